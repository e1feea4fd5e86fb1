// Stand-in for the Bukkit API.
package org.bukkit.potion;

public class PotionEffectType {
    /**
     * Only NIGHT_VISION exists here.
     */
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

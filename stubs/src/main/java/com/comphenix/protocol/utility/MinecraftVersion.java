// Stand-in for ProtocolLib.
package com.comphenix.protocol.utility;

public class MinecraftVersion implements Comparable<MinecraftVersion> {
    private final int[] parts = new int[3];

    public MinecraftVersion(String version) {
        String[] split = version.split("\\.");
        for (int i = 0; i < split.length && i < parts.length; i++) {
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    @Override
    public int compareTo(MinecraftVersion other) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != other.parts[i]) {
                return Integer.compare(parts[i], other.parts[i]);
            }
        }
        return 0;
    }
}

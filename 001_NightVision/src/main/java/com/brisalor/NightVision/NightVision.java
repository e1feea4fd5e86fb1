/*
 * Adds the /NV command. Players with nv.use switch night vision on or off for themselves with On
 * or Off, and senders with nv.op can do the same to another online player by naming them first.
 * onCommand tests the argument patterns in a fixed order, and each branch replies to the sender in
 * chat. The effect's length comes from the duration-in-ticks config key, which onEnable makes sure
 * exists on disk.
 */
package com.brisalor.NightVision;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class NightVision extends JavaPlugin {
    @Override
    public void onEnable() {
        // Writes the bundled config.yml to the plugin folder only when no file is there yet, so an
        // edited duration survives restarts.
        saveDefaultConfig();
    }

    @Override
    public void onDisable() {

    }

    /**
     * Evaluated once, when the plugin object is constructed, so the value stays fixed while the
     * plugin runs; at 20 ticks per second, 6000 gives five minutes.
     */
    public int duration = this.getConfig().getInt("duration-in-ticks");

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Branches are tried top to bottom, and this first one takes the no-argument case, so
        // every later branch can read args[0] without going out of bounds.
        if (cmd.getName().equalsIgnoreCase("NV") && args.length == 0) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else if(sender.hasPermission("nv.use")) {
                sender.sendMessage(ChatColor.BLUE + "Please Use /NV" + ChatColor.GREEN + " On" + ChatColor.BLUE + "/" + ChatColor.RED + "Off");
            } else if (!sender.hasPermission("nv.use")) {
                sender.sendMessage("You do not have permission!");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("NV") && args[0].equalsIgnoreCase("On")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                if (sender.hasPermission("nv.use")) {
                    Player player = (Player)sender;
                    sender.sendMessage(ChatColor.BLUE + "Night Vision" + ChatColor.GREEN + " Enabled");

                    // Amplifier 10 is passed along with the configured duration; any night vision
                    // the player already has is not checked first.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration, 10));
                    return true;
                } else if (!sender.hasPermission("nv.use")) {
                    sender.sendMessage("You do not have permission!");
                }
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("NV") && args[0].equalsIgnoreCase("Off")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                if (sender.hasPermission("nv.use")) {
                    Player player = (Player)sender;
                    player.sendMessage(ChatColor.BLUE + "Night Vision" + ChatColor.RED + " Disabled");
                    player.removePotionEffect(PotionEffectType.NIGHT_VISION);
                } else if (!sender.hasPermission("nv.use")) {
                    sender.sendMessage("You do not have permission!");
                }
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("NV") && args.length >= 2 && args[1].equalsIgnoreCase("On")) {
            if (sender.hasPermission("nv.op")) {

                // getPlayer looks among online players and returns null when none matches, which
                // the next check reports back to the sender.
                Player player = Bukkit.getServer().getPlayer(args[0]);
                if (player == null) {
                    sender.sendMessage(ChatColor.BLUE + args[0] + " Is not an online player.");
                } else if (player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
                    sender.sendMessage(ChatColor.BLUE + args[0] + " already has nightvision enabled.");
                } else if (!player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
                    sender.sendMessage(ChatColor.BLUE + "Night Vision for " + ChatColor.DARK_PURPLE + args[0] + ChatColor.GREEN + " Enabled");
                    player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration, 10));
                }
                        } else if (!sender.hasPermission("nv.op")) {
                sender.sendMessage("You do not have permission!");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("NV") && args.length >= 2 && args[1].equalsIgnoreCase("Off")) {
            if (sender.hasPermission("nv.op")) {

                Player player = Bukkit.getServer().getPlayer(args[0]);
                if (player == null) {
                    sender.sendMessage(ChatColor.BLUE + args[0] + " Is not an online player.");
                } else if (player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
                    sender.sendMessage(ChatColor.BLUE + "Night Vision for " + ChatColor.DARK_PURPLE + args[0] + ChatColor.RED + " Disabled");
                    player.removePotionEffect(PotionEffectType.NIGHT_VISION);
                } else sender.sendMessage(ChatColor.BLUE + args[0] + " does not have nightvision enabled.");

                        } else if (!sender.hasPermission("nv.op")) {
                sender.sendMessage("You do not have permission!");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("NV") && args.length == 1 && !args[0].equalsIgnoreCase("Off") && !args[0].equalsIgnoreCase("on")) {
            if(sender.hasPermission("nv.use")) {
                sender.sendMessage(ChatColor.BLUE + "'" + args[0] + "' is not a correct argument. Use /NV" + ChatColor.GREEN + " On" + ChatColor.BLUE + "/" + ChatColor.RED + "Off" + ChatColor.BLUE + " or /NV [" + ChatColor.DARK_PURPLE + "Playername" + ChatColor.BLUE + "]" + ChatColor.GREEN + " On" + ChatColor.BLUE + "/" + ChatColor.RED + "Off" + ChatColor.BLUE + "(Default OP)");
            } else if (!sender.hasPermission("nv.use")) {
                sender.sendMessage("You do not have permission!");
            }
        } else if (cmd.getName().equalsIgnoreCase("NV") && args.length > 2) {
            if (sender.hasPermission("nv.use")) {
                sender.sendMessage(ChatColor.RED + "Too many arguments!");
                             } else if (!sender.hasPermission("nv.use")) {
                sender.sendMessage("You do not have permission!");
            }
            return true;
        }
        // Two arguments whose second is neither On nor Off, such as /NV a b, match no branch and
        // end here.
        return false;
    }

}

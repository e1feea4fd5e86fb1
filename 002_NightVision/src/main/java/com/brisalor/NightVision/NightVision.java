/*
 * Gives players the night vision potion effect through the /NV command and rewrites outgoing
 * entity metadata packets through ProtocolLib. onEnable registers a listener that, depending on
 * the configured particles mode, writes 0 into the potion metadata entry either only in packets a
 * player receives about themselves ("Local") or in every metadata packet ("Global").
 * modifyWatchable, getWatchable and hasIndex perform that rewrite on a cloned packet. onCommand
 * matches its arguments against a chain of branches, checked in order, for self and target on/off,
 * with an optional tick count. Both config values are read into fields when the instance is
 * constructed.
 */
package com.brisalor.NightVision;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.utility.MinecraftVersion;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class NightVision extends JavaPlugin {
	
	/**
	 * Compared against the running server version: a server reporting exactly 1.6.0 compares equal
	 * and still uses index 8, while 1.6.1 or later uses 7.
	 */
	private static final MinecraftVersion POTION_CHANGE = new MinecraftVersion("1.6.0");

    @Override
    public void onEnable() {
    	saveDefaultConfig();
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        
        // Index of the potion effect entry in the entity metadata, depending on the server version
        final int POTION_INDEX = manager.getMinecraftVersion().compareTo(POTION_CHANGE) <= 0 ? 8 : 7;

        // The adapter runs once for each ENTITY_METADATA packet the server sends to each receiving
        // player.
        manager.addPacketListener(new PacketAdapter(this,
        		PacketType.Play.Server.ENTITY_METADATA) {
        	@Override
        	public void onPacketSending(PacketEvent event){
        		// Resolves the first entity field of the packet, the entity whose metadata is
        		// described, using the event's context.
        		Entity entity = event.getPacket()
        				.getEntityModifier(event)
				        .read(0);
        		// In Local mode only packets whose subject is the receiving player are rewritten,
        		// so other players' packets reach clients unchanged.
        		if(event.getPlayer().equals(entity)){
					if(particles.equalsIgnoreCase("Local")){
        		modifyWatchable(event, POTION_INDEX, 0);
					}
        	}
			// Global rewrites every metadata packet whatever its subject. "On" and any other value
			// leave the packet as sent.
			if(particles.equalsIgnoreCase("Global")){
				modifyWatchable(event, POTION_INDEX, 0);
			} else if(particles.equalsIgnoreCase("On")){
				
			}
        	}
});
        }
    
    /**
     * Field initializers run in the constructor, before onEnable, so this value is read once and
     * stays fixed while the plugin runs.
     */
    String particles = getConfig().getString("particles");
				
    /**
     * Does nothing when the packet has no entry at the given index, so packets carrying other
     * metadata are passed on unmodified.
     */
    private void modifyWatchable(PacketEvent event, int index, Object value) {
        // Perform the modification
        if (hasIndex(getWatchable(event), index)) {
            // Avoid affecting other players
            event.setPacket(event.getPacket().deepClone());
            
            // Write the changes
            for (WrappedWatchableObject object : getWatchable(event)) {
                if (object.getIndex() == index) {
                    object.setValue(value);
                }
            }
        }
    }

    /**
     * Returns the first watchable collection of whatever packet the event currently holds, which
     * is the clone once modifyWatchable has swapped it in.
     */
    private List<WrappedWatchableObject> getWatchable(PacketEvent event) {
		return event.getPacket().getWatchableCollectionModifier().read(0);
    }
    
    /**
     * Linear scan that stops at the first matching index. An empty list yields false.
     */
    private boolean hasIndex(List<WrappedWatchableObject> list, int index) {
        for (WrappedWatchableObject object : list) {
            if (object.getIndex() == index) {
                return true;
            }
        }
        return false;
    }


	
	@Override
    public void onDisable() {

    }
   /**
    * Default length in ticks, used by /NV On and /NV <player> On when no tick count is given. Like
    * particles, it is read once at construction.
    */
   public
	int duration = getConfig().getInt("duration-in-ticks");
@Override
public
	boolean onCommand(CommandSender sender, Command cmd,String label,String[] args) {
		// The zero-argument case always returns here, so later conditions can read args[0] without
		// an index error.
		if (cmd.getName().equalsIgnoreCase("NV")&& args.length == 0) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("[NV] This command can only be run by a player.");
			}else if(sender.hasPermission("nv.use")){
				sender.sendMessage(ChatColor.BLUE+"[NV] Please Use /NV"+ChatColor.GREEN+ " On"+ChatColor.BLUE+"/"+ChatColor.RED+"Off"); return true;
			}else if(!sender.hasPermission("nv.use")){
				sender.sendMessage("You do not have permission!");
			}
			return true;
		}if(cmd.getName().equalsIgnoreCase("NV") && args[0].equalsIgnoreCase("On") && args.length == 1){
			if(!(sender instanceof Player)){
				sender.sendMessage("[NV] This command can only be run by a player.");
			}else{if(sender.hasPermission("nv.use")){
				Player player = (Player)sender;
				if(player.hasPotionEffect(PotionEffectType.NIGHT_VISION)==true){
					sender.sendMessage(ChatColor.BLUE+"[NV] Timer reset to defualt length!");
					player.removePotionEffect(PotionEffectType.NIGHT_VISION);
					player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration, 10));
				}else{
				sender.sendMessage(ChatColor.BLUE+"[NV] Night Vision"+ChatColor.GREEN+" Enabled");
				player.removePotionEffect(PotionEffectType.NIGHT_VISION); 
				player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration, 10));
				}return true;
			}else if(!sender.hasPermission("nv.use")){
				sender.sendMessage("You do not have permission!");
			}	
			}return true;
		}if(cmd.getName().equalsIgnoreCase("NV") && args[0].equalsIgnoreCase("On") && args.length == 2){
			if(!(sender instanceof Player)){
				sender.sendMessage("[NV] This command can only be run by a player.");
			}else{try{
				if(sender.hasPermission("nv.use")){
					int Cduration = Integer.parseInt(args[1]);
				Player player = (Player)sender;
				if(player.hasPotionEffect(PotionEffectType.NIGHT_VISION)==true){
					sender.sendMessage(ChatColor.BLUE+"[NV] NightVision length set to "+ChatColor.GREEN+args[1]);
					player.removePotionEffect(PotionEffectType.NIGHT_VISION);
					player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Cduration, 10));		
				}else{
					sender.sendMessage(ChatColor.BLUE+"[NV] Night Vision"+ChatColor.GREEN+" Enabled"+ChatColor.BLUE+" for "+ChatColor.GREEN+args[1]+ChatColor.BLUE+" Ticks");
					player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Cduration, 10));
				}
				}
				}catch(NumberFormatException nfe){
					sender.sendMessage(ChatColor.RED+"[NV]  '"+args[1]+"' Is not a number! Maybe you meant /NV "+args[1]+ " On? ");
				}
			}return true;
		}if (!sender.hasPermission("nv.use")) {
				sender.sendMessage("You do not have permission!");
				return true;
		}if (cmd.getName().equalsIgnoreCase("NV") && args[0].equalsIgnoreCase("Off")) {
			if(!(sender instanceof Player)){
				sender.sendMessage("[NV] This command can only be run by a player.");
			}else{if(sender.hasPermission("nv.use")){
			Player player = (Player)sender;
			player.sendMessage(ChatColor.BLUE+"[NV] Night Vision"+ChatColor.RED+" Disabled");
			player.removePotionEffect(PotionEffectType.NIGHT_VISION); 
			}else if(!sender.hasPermission("nv.use")){
				sender.sendMessage("You do not have permission!");
			}
			}return true;
		}if(cmd.getName().equalsIgnoreCase("NV") && args.length == 2 && args[1].equalsIgnoreCase("On")){
			if(sender.hasPermission("nv.op")){
			Player player = Bukkit.getServer().getPlayer(args[0]);
			if(player == null){
				sender.sendMessage(ChatColor.BLUE+"[NV] "+args[0]+" Is not an online player.");
			}else if(player.hasPotionEffect(PotionEffectType.NIGHT_VISION)==true){
				sender.sendMessage(ChatColor.BLUE+"[NV] "+args[0]+" already has nightvision enabled.");
			}else if(player.hasPotionEffect(PotionEffectType.NIGHT_VISION)==false){
				sender.sendMessage(ChatColor.BLUE+"[NV] Night Vision for "+ChatColor.DARK_PURPLE+args[0]+ChatColor.GREEN+" Enabled");
				player.removePotionEffect(PotionEffectType.NIGHT_VISION); 
				player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration, 10));	
			}
			}else if(!sender.hasPermission("nv.op")){
				sender.sendMessage("You do not have permission!");
			}
		return true;
		}if(cmd.getName().equalsIgnoreCase("NV")&& args.length == 3 && args[1].equalsIgnoreCase("On")){
			if(sender.hasPermission("nv.op")){
			Player player = Bukkit.getServer().getPlayer(args[0]);
			if(player == null){
				sender.sendMessage(ChatColor.BLUE+"[NV] "+args[0]+" Is not an online player.");
			}else if(player.hasPotionEffect(PotionEffectType.NIGHT_VISION)==false | player.hasPotionEffect(PotionEffectType.NIGHT_VISION)==true){
				try{
				int Cduration = Integer.parseInt(args[2]);
				sender.sendMessage(ChatColor.BLUE+"[NV] Night Vision for "+ChatColor.DARK_PURPLE+args[0]+ChatColor.GREEN+" Enabled"+ChatColor.BLUE+" for "+ChatColor.GREEN+args[2]+ChatColor.BLUE+" Ticks");
				player.removePotionEffect(PotionEffectType.NIGHT_VISION); 
				player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Cduration, 10));	
				}catch(NumberFormatException nfe){
					sender.sendMessage(ChatColor.RED+"[NV] '"+args[2]+"' Is not a number!");
				}
			}
			}else if(!sender.hasPermission("nv.op")){
				sender.sendMessage("You do not have permission!");
			}
		return true;
			
		}if(cmd.getName().equalsIgnoreCase("NV")&& args.length == 2 && args[1].equalsIgnoreCase("Off")){
			if(sender.hasPermission("nv.op")){
			Player player = Bukkit.getServer().getPlayer(args[0]);
			if(player == null){
				sender.sendMessage(ChatColor.BLUE+"[NV] "+args[0]+" Is not an online player.");
			}else if(player.hasPotionEffect(PotionEffectType.NIGHT_VISION)){
				sender.sendMessage(ChatColor.BLUE+"[NV] Night Vision for "+ChatColor.DARK_PURPLE+args[0]+ChatColor.RED+" Disabled");
				player.removePotionEffect(PotionEffectType.NIGHT_VISION);
			}else{
				sender.sendMessage(ChatColor.BLUE+"[NV] "+args[0]+" does not have nightvision enabled.");
			}
			}else if(!sender.hasPermission("nv.op")){
				sender.sendMessage("You do not have permission!");
			}
		return true;
			
		}else if(cmd.getName().equalsIgnoreCase("NV") && args.length == 1 && !args[0].equalsIgnoreCase("Off") && !args[0].equalsIgnoreCase("on")){
			if(sender.hasPermission("nv.use")){
	sender.sendMessage(ChatColor.BLUE+"[NV] '"+args[0]+"' is not a correct argument. Use /NV"+ChatColor.GREEN+" On"+ChatColor.BLUE+"/"+ChatColor.RED+"Off"+ChatColor.BLUE+" or /NV ["+ChatColor.DARK_PURPLE+"Playername"+ChatColor.BLUE+"]"+ChatColor.GREEN+" On"+ChatColor.BLUE+"/"+ChatColor.RED+"Off"+ChatColor.BLUE+"(Default OP)");
			}else if(!sender.hasPermission("nv.use")){
				sender.sendMessage("You do not have permission!");
			}
	}else if(cmd.getName().equalsIgnoreCase("NV") && args.length > 2){
		if(sender.hasPermission("nv.use")){
		sender.sendMessage(ChatColor.RED+"[NV] Too many arguments!");
		}else if(!sender.hasPermission("nv.use")){
			sender.sendMessage("You do not have permission!");
		}return true;
	}else if(cmd.getName().equalsIgnoreCase("NV") && args.length == 2 && !args[0].equalsIgnoreCase("Off") && !args[1].equalsIgnoreCase("Off") && !args[0].equalsIgnoreCase("on") && !args[1].equalsIgnoreCase("On")){
		sender.sendMessage(ChatColor.RED+"[NV] Please check your command, you might be missing 'On' or 'Off' ");
		return true;
	}
	
	// Reached by the unknown single-argument branch and by commands other than NV. Bukkit then
	// shows the command's usage text.
	return false;		
	}
	
	
}

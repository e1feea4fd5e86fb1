// Stand-in for a Bukkit server with ProtocolLib: loads plug-ins and runs typed lines, printing what happens.
package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.utility.MinecraftVersion;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, ProtocolManager {
    public File dataFolder; // of the plug-in being constructed
    private final File folder;
    private final MinecraftVersion version;
    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<PacketListener> listeners = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            // Every check passes for the console here; Bukkit treats it as an operator, so a
            // permission whose default is false still fails.
            return true;
        }
    };

    public StandInServer(File folder, String version, PrintStream out) {
        this.folder = folder;
        this.version = new MinecraftVersion(version);
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), "1.7.10", System.out);
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.type(line);
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        dataFolder = new File(folder, "plugins/" + description.get("name"));
        dataFolder.mkdirs();
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
            commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), plugin, (String) command.getValue().get("usage")));
        }
        Map<String, Map<String, Object>> declaredPermissions = (Map<String, Map<String, Object>>) description.get("permissions");
        for (Map.Entry<String, Map<String, Object>> permission : declaredPermissions.entrySet()) {
            permissionDefaults.put(permission.getKey(), permission.getValue().get("default"));
        }
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    public void type(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join")) {
            players.put(words[1].toLowerCase(), new StandInPlayer(words[1]));
        } else if (words[0].equals("op")) {
            ops.add(words[1].toLowerCase());
        } else if (words[0].equals("perm")) {
            permissions.put(words[1].toLowerCase() + " " + words[2], Boolean.valueOf(words[3]));
        } else if (words[0].endsWith(":")) {
            String name = words[0].substring(0, words[0].length() - 1);
            Player player = getPlayer(name);
            if (player == null) {
                console.sendMessage(name + " is not online");
            } else {
                dispatch(player, line.trim().substring(words[0].length()).trim());
            }
        } else {
            dispatch(console, line.trim());
        }
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            if (!command.owner.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.usage.replace("<command>", words[0]));
            }
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(out);
        }
    }

    private boolean hasPermission(String player, String permission) {
        Boolean set = permissions.get(player.toLowerCase() + " " + permission);
        if (set != null) {
            return set;
        }
        boolean op = ops.contains(player.toLowerCase());
        switch (String.valueOf(permissionDefaults.get(permission)).toLowerCase().replaceAll("[^a-z!]", "")) {
            case "true":
                return true;
            case "false":
                return false;
            case "notop":
            case "!op":
                return !op;
            default:
                return op;
        }
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches; Bukkit's getPlayer also accepts a name
        // prefix and returns the closest online match.
        return players.get(name.toLowerCase());
    }

    @Override
    public MinecraftVersion getMinecraftVersion() {
        return version;
    }

    @Override
    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    public void send(Player receiver, PacketContainer packet) {
        PacketEvent event = new PacketEvent(packet, receiver);
        // Every listener sees every packet here, whatever types its adapter named; ProtocolLib
        // only passes a listener the packet types it registered for.
        for (PacketListener listener : listeners) {
            listener.onPacketSending(event);
        }
        Map<Integer, Object> values = new LinkedHashMap<>();
        for (WrappedWatchableObject object : event.getPacket().getWatchableCollectionModifier().read(0)) {
            values.put(object.getIndex(), object.getValue());
        }
        StandInPlayer about = (StandInPlayer) event.getPacket().getEntityModifier(event).read(0);
        out.println("> " + ((StandInPlayer) receiver).name + " receives " + PacketType.Play.Server.ENTITY_METADATA + " of " + about.name + " " + values);
    }

    private static class PluginCommand extends Command {
        private final JavaPlugin owner;
        private final String usage;

        PluginCommand(String name, JavaPlugin owner, String usage) {
            super(name);
            this.owner = owner;
            this.usage = usage;
        }
    }

    private class StandInPlayer implements Player {
        private final String name;
        private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();

        StandInPlayer(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return StandInServer.this.hasPermission(name, permission);
        }

        @Override
        public boolean addPotionEffect(PotionEffect effect) {
            if (effects.containsKey(effect.getType())) {
                return false;
            }
            effects.put(effect.getType(), effect);
            out.println("* " + name + " gets " + effect.getType().getName() + " for " + effect.getDuration() + " ticks at amplifier " + effect.getAmplifier());
            sendMetadata();
            return true;
        }

        @Override
        public void removePotionEffect(PotionEffectType type) {
            if (effects.remove(type) != null) {
                out.println("* " + name + " loses " + type.getName());
                sendMetadata();
            }
        }

        @Override
        public boolean hasPotionEffect(PotionEffectType type) {
            return effects.containsKey(type);
        }

        private void sendMetadata() {
            int colour = effects.isEmpty() ? 0 : 0x1F1FA1; // NIGHT_VISION's colour
            PacketContainer packet = new PacketContainer(this, Collections.singletonList(new WrappedWatchableObject(7, colour)));
            for (Player receiver : players.values()) {
                send(receiver, packet);
            }
        }
    }
}

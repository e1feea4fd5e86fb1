// Stand-in for ProtocolLib: ENTITY_METADATA is the only packet type the stand-in server sends.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    public PacketAdapter(Plugin plugin, PacketType... types) {
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }
}

// Stand-in for ProtocolLib.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.utility.MinecraftVersion;

/**
 * Declares just two of ProtocolLib's methods.
 */
public interface ProtocolManager {
    MinecraftVersion getMinecraftVersion();

    void addPacketListener(PacketListener listener);
}

// Stand-in for ProtocolLib: the stand-in server is the protocol manager.
package com.comphenix.protocol;

import org.bukkit.Bukkit;

public class ProtocolLibrary {
    public static ProtocolManager getProtocolManager() {
        return (ProtocolManager) Bukkit.getServer();
    }
}

// Stand-in: the game server's static API, handing each call to the running stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    private Bukkit() {}

    public static BukkitScheduler getScheduler() { return server; }

    public static PluginManager getPluginManager() { return server; }

    public static ServicesManager getServicesManager() { return server; }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static Player getPlayer(String name) { return server.getPlayer(name); }

    public static Player getPlayer(UUID uuid) { return server.getPlayer(uuid); }

    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
}

// Stand-in: an online player of the stand-in server; what they receive is printed with their name in front.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class Player extends OfflinePlayer implements CommandSender {

    private final Server server;
    private final Set<String> permissions;
    private Location location;
    private boolean online = true;

    public Player(Server server, String name, Set<String> permissions, Location location) {
        super(name);
        this.server = server;
        this.permissions = permissions;
        this.location = location;
    }

    @Override
    public void sendMessage(String message) { server.print("[" + getName() + "] " + message); }

    @Override
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public boolean isOnline() { return online; }

    public Location getLocation() { return location; }

    public void setLocation(Location location) { this.location = location; }

    /** As on the server, a player is never hidden from or shown to themselves. */
    public void hidePlayer(Plugin plugin, Player player) { if (player != this) server.print("[" + getName() + "] (gizlendi: " + player.getName() + ")"); }

    public void showPlayer(Plugin plugin, Player player) { if (player != this) server.print("[" + getName() + "] (gösterildi: " + player.getName() + ")"); }

    public void kickPlayer(String message) {
        server.print("[" + getName() + "] (atıldı: " + message + ")");
        server.quit(this);
    }

    /** Set by the server once the player has left. */
    public void setOffline() { online = false; }
}

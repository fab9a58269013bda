// Stand-in: a plugin loaded by the game server.
package org.bukkit.plugin;

public interface Plugin {
}

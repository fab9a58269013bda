// Stand-in: marks a class whose @EventHandler methods the game server calls.
package org.bukkit.event;

public interface Listener {
}

// Stand-in: the game server's event fired when a player moves, after their new place is set.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {

    public PlayerMoveEvent(Player player) { super(player); }
}

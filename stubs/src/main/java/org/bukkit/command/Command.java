// Stand-in: a command of the game server, named in a plugin's plugin.yml.
package org.bukkit.command;

public abstract class Command {
}

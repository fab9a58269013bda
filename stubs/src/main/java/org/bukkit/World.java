// Stand-in: a world of the game server, known by its name only.
package org.bukkit;

public class World {

    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }
}

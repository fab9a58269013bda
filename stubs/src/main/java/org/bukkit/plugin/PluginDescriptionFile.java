// Stand-in: what a plugin's plugin.yml says of it: name, version, main class and commands.
package org.bukkit.plugin;

import java.util.Map;
import java.util.Set;

public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }

    public String getName() { return (String) yml.get("name"); }

    public String getVersion() { return String.valueOf(yml.get("version")); }

    public String getMain() { return (String) yml.get("main"); }

    public Set<String> getCommands() {
        Object commands = yml.get("commands");
        return commands instanceof Map<?, ?> map ? ((Map<String, ?>) map).keySet() : Set.of();
    }
}

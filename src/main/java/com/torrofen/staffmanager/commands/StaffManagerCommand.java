/*
 * Runs the plugin's admin command, which either reloads the configuration and refreshes the cached
 * staff groups or prints a short info block with the plugin version and usage. Both execution and
 * tab completion require the staffmanager.admin permission, and a sender without it gets only a
 * denial message or no suggestions. onCommand returns true on every path, so Bukkit never prints
 * the command's usage text itself.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class StaffManagerCommand implements CommandExecutor, TabCompleter {

    private final StaffManagerPlugin plugin;

    public StaffManagerCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        if (!sender.hasPermission("staffmanager.admin")) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            return true;
        }

        if (args.length == 0) {
            gosterBilgi(sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            // Yetkili grupları cache'i de yenile
            plugin.getYetkiliManager().reloadCache();
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&aConfig ve yetkili grupları yeniden yüklendi."));
            plugin.getLogger().info("Config " + sender.getName() + " tarafından yeniden yüklendi.");
        } else {
            // Any argument other than reload, in any case, falls back to the same info block
            // instead of reporting an unknown subcommand.
            gosterBilgi(sender);
        }

        return true;
    }

    private void gosterBilgi(CommandSender sender) {
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bStaffManager &8&m----"));
        sender.sendMessage(StaffManagerPlugin.colorize("&7Sürüm: &f" + plugin.getDescription().getVersion() + "  &7Yazar: &fornekyazar"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/staffmanager reload &8→ Config'i yeniden yükle"));
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----------------------------"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("staffmanager.admin")) return List.of();
        if (args.length == 1) return filterWith(args[0], List.of("reload"));
        return List.of();
    }

    /**
     * Only the input is lowercased, not the options, so options must be written in lowercase to
     * match; for example "REL" becomes "rel" and matches "reload".
     */
    private List<String> filterWith(String input, List<String> options) {
        return options.stream()
                .filter(o -> o.startsWith(input.toLowerCase()))
                .toList();
    }
}

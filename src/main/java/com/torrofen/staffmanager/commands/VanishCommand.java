/*
 * Toggles a player's vanish state through the AFK manager, which holds that state: isVanished is
 * read and vanishPlayer is called with the opposite value. The staffmanager.vanish permission is
 * required. A sender who also holds staffmanager.admin may name another online player, and any
 * other sender toggles themselves, so a console must name a target.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VanishCommand implements CommandExecutor {

    private final StaffManagerPlugin plugin;

    public VanishCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        if (!sender.hasPermission("staffmanager.vanish")) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            return true;
        }

        Player hedef;
        // A non-admin's argument is ignored, and the toggle applies to the sender.
        if (args.length > 0 && sender.hasPermission("staffmanager.admin")) {
            // Only online players are found; an offline name gets the "not found" message.
            hedef = Bukkit.getPlayer(args[0]);
            if (hedef == null) {
                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cOyuncu bulunamadı: " + args[0]));
                return true;
            }
        } else {
            if (!(sender instanceof Player)) {
                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cKonsoldan hedef oyuncu belirtin."));
                return true;
            }
            hedef = (Player) sender;
        }

        // The current state decides the direction: a vanished target becomes visible, and any
        // other target is vanished.
        boolean vanishDurumu = plugin.getAfkManager().isVanished(hedef);
        if (vanishDurumu) {
            plugin.getAfkManager().vanishPlayer(hedef, false);
            hedef.sendMessage(prefix + StaffManagerPlugin.colorize("&aGörünür moda geçtiniz."));
            // The target is always told. The sender gets a second message only when they toggled
            // someone else, so toggling yourself sends a single message.
            if (!hedef.equals(sender)) {
                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + hedef.getName() + " &agörünür moda alındı."));
            }
        } else {
            plugin.getAfkManager().vanishPlayer(hedef, true);
            hedef.sendMessage(prefix + StaffManagerPlugin.colorize("&7Görünmez moda geçtiniz."));
            if (!hedef.equals(sender)) {
                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + hedef.getName() + " &7görünmez moda alındı."));
            }
        }

        return true;
    }
}

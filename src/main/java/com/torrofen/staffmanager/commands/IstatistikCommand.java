/*
 * Shows a staff member's statistics for /istatistik, combining counts from IstatistikManager, the
 * point total from PointManager and the active season name from SezonManager. Without arguments, a
 * staff player sees their own figures; naming a player requires staffmanager.admin. Online targets
 * are shown at once, while other names are resolved off the main thread and then displayed back on
 * it.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;
import com.torrofen.staffmanager.managers.IstatistikManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * IstatistikCommand - Detaylı yetkili istatistikleri
 * Komut: /istatistik [oyuncu]
 */
public class IstatistikCommand implements CommandExecutor, TabCompleter {

    private final StaffManagerPlugin plugin;
    /**
     * Taken from the plugin in the constructor, so the plugin must build its IstatistikManager
     * before creating this command.
     */
    private final IstatistikManager istatistikManager;

    public IstatistikCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        this.istatistikManager = plugin.getIstatistikManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        if (args.length == 0) {
            // /istatistik → kendi istatistiği (yetkili değilse engelle)
            if (sender instanceof Player player) {
                // Players who are not staff are refused even when viewing only themselves. The
                // console must always name a player.
                if (!plugin.getYetkiliManager().isStaff(player)) {
                    player.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
                    return true;
                }
                gosterIstatistik(sender, player.getUniqueId(), player.getName());
                return true;
            }
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cOyuncu adı belirtin."));
            return true;
        }

        // /istatistik <oyuncu> → başkasının istatistiği (sadece admin)
        if (!sender.hasPermission("staffmanager.admin")) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            return true;
        }

        // Çevrimiçi önce, yoksa çevrimdışı
        Player hedef = Bukkit.getPlayer(args[0]);
        // An online match is shown immediately under the player's current name.
        if (hedef != null) {
            gosterIstatistik(sender, hedef.getUniqueId(), hedef.getName());
        } else {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&7Çevrimdışı oyuncu aranıyor..."));
            // Bukkit.getOfflinePlayer by name can block on a profile lookup, so it runs in an
            // async task. runTask then moves the manager reads and messages back onto the main
            // thread.
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                // getOfflinePlayer returns an object for any name, so a UUID is always produced,
                // and the name as typed is used for the heading.
                UUID uuid = Bukkit.getOfflinePlayer(args[0]).getUniqueId();
                Bukkit.getScheduler().runTask(plugin, () ->
                        gosterIstatistik(sender, uuid, args[0])
                );
            });
        }

        return true;
    }

    private void gosterIstatistik(CommandSender sender, UUID uuid, String isim) {
        // Online time is kept as a long and turned into readable text only for display, by
        // formatSure.
        long onlineSure = istatistikManager.getToplamOnline(uuid);
        int afkSayisi = istatistikManager.getAfkSayisi(uuid);
        int bonusSayisi = istatistikManager.getBonusSayisi(uuid);
        int gorevTamamlama = istatistikManager.getGorevTamamlama(uuid);
        int puan = plugin.getPointManager().getPuan(uuid);

        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &b" + isim + " İstatistikleri &8&m----"));
        sender.sendMessage(StaffManagerPlugin.colorize("&7⏱ Toplam Online  : &f" + istatistikManager.formatSure(onlineSure)));
        sender.sendMessage(StaffManagerPlugin.colorize("&7💤 AFK Sayısı     : &c" + afkSayisi + " kez"));
        sender.sendMessage(StaffManagerPlugin.colorize("&7🏆 Bonus Aldı     : &a" + bonusSayisi + " kez"));
        sender.sendMessage(StaffManagerPlugin.colorize("&7📋 Görev Tamamladı: &6" + gorevTamamlama + " adet"));
        sender.sendMessage(StaffManagerPlugin.colorize("&7⭐ Mevcut Puan    : &a" + puan));

        // The season line appears only while a season is active.
        if (plugin.getSezonManager().sezonAktifMi()) {
            sender.sendMessage(StaffManagerPlugin.colorize("&7🏁 Sezon          : &f" + plugin.getSezonManager().getSezonAdi()));
        }

        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----------------------------------"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-admins get no suggestions, since they can only view their own statistics.
        if (!sender.hasPermission("staffmanager.admin")) return List.of();

        if (args.length == 1) {
            List<String> oyuncular = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    oyuncular.add(p.getName());
                }
            }
            return oyuncular;
        }
        return List.of();
    }
}

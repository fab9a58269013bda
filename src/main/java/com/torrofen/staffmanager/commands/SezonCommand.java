/*
 * Handles the season admin command: with no arguments or "durum"/"info" it prints season status,
 * "baslat" starts a season and broadcasts it, "bitir" ends it with an optional reason, and
 * "sifirla" clears points and statistics while leaving the season running. Every path, bare status
 * included, first requires the staffmanager.admin permission. All season state is read from and
 * changed through the plugin's SezonManager, while "sifirla" goes to the point and statistics
 * managers directly. Tab completion offers the four Turkish sub-command names to the same
 * permission.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;
import com.torrofen.staffmanager.managers.SezonManager;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class SezonCommand implements CommandExecutor, TabCompleter {

    private final StaffManagerPlugin plugin;
    /**
     * Captured once in the constructor, so the plugin's season manager must already exist when
     * this command is built, and a manager swapped in later would not be seen here.
     */
    private final SezonManager sezonManager;

    public SezonCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        this.sezonManager = plugin.getSezonManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        if (!sender.hasPermission("staffmanager.admin")) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            return true;
        }

        // A bare command falls through to the status view rather than to help.
        if (args.length == 0) {
            gosterDurum(sender);
            return true;
        }

        // Lowercasing lets "BASLAT" or "Start" match, and each case lists its aliases.
        switch (args[0].toLowerCase()) {
            case "baslat", "start" -> {
                // Everything after the sub-command becomes the name, so "/sezon baslat Yaz Sezonu"
                // gives "Yaz Sezonu"; with no name and a season number of 3 it becomes "Sezon 3",
                // read before baslat is called.
                String ad = args.length > 1
                        ? String.join(" ", Arrays.copyOfRange(args, 1, args.length))
                        : "Sezon " + sezonManager.getSezonNumarasi();

                // A false return is reported with the current season name and skips the broadcast.
                if (!sezonManager.baslat(ad)) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                            "&eZaten aktif bir sezon var: &f" + sezonManager.getSezonAdi()));
                    return true;
                }
                // Sezon baslat duyurusu
                String duyuru = StaffManagerPlugin.colorize(
                        "&8&m----&r &6&l" + sezonManager.getSezonAdi() + " Başladı! &8&m----\n" +
                        "&fTüm puanlar sıfırlandı. Başarılar!");
                Bukkit.broadcastMessage(duyuru);
                sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                        "&aSezon başlatıldı: &f" + sezonManager.getSezonAdi()));
            }
            case "bitir", "end", "kapat" -> {
                // The reason is joined the same way as the name, and an empty string is still
                // passed when none is given.
                String sebep = args.length > 1
                        ? String.join(" ", Arrays.copyOfRange(args, 1, args.length))
                        : "";
                // A false return means no season was open; nothing is broadcast in that case.
                if (!sezonManager.bitir(sebep)) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&eAktif sezon bulunamadı."));
                    return true;
                }
                // Sezon bitir duyurusu
                String duyuru = StaffManagerPlugin.colorize(
                        "&8&m----&r &c&lSezon Sona Erdi! &8&m----\n" +
                        "&fFinal sıralaması Discord'a gönderildi.");
                Bukkit.broadcastMessage(duyuru);
                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cSezon kapatıldı."));
            }
            case "durum", "info" -> gosterDurum(sender);
            case "sifirla" -> {
                // Sadece puanları sıfırla, sezonu başlatma
                if (!sezonManager.sezonAktifMi()) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&eAktif sezon yok."));
                    return true;
                }
                // PointManager üzerinden sıfırla (çevrimdışı olanlar dahil)
                plugin.getPointManager().tumunuSifirla();
                plugin.getIstatistikManager().tumunuSifirla();
                // Broadcast to everyone online, not only to the sender.
                Bukkit.broadcastMessage(StaffManagerPlugin.colorize(prefix + "&eTüm puanlar sıfırlandı!"));
            }
            // Any unrecognised first word shows the help list instead of an error.
            default -> gosterYardim(sender);
        }
        return true;
    }

    private void gosterDurum(CommandSender sender) {
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bSezon Durumu &8&m----"));
        if (sezonManager.sezonAktifMi()) {
            sender.sendMessage(StaffManagerPlugin.colorize("&7Durum: &aAktif ✔"));
            sender.sendMessage(StaffManagerPlugin.colorize("&7Ad: &f" + sezonManager.getSezonAdi()));
            sender.sendMessage(StaffManagerPlugin.colorize("&7Başlangıç: &f" + sezonManager.getSezonBaslangic()));
            sender.sendMessage(StaffManagerPlugin.colorize("&7Sezon No: &f#" + sezonManager.getSezonNumarasi()));
        } else {
            sender.sendMessage(StaffManagerPlugin.colorize("&7Durum: &cPasif"));
            // While no season is active the same number is labelled as the next season's number.
            sender.sendMessage(StaffManagerPlugin.colorize("&7Sonraki Sezon No: &f#" + sezonManager.getSezonNumarasi()));
            sender.sendMessage(StaffManagerPlugin.colorize("&7Başlatmak için: &f/sezon baslat [isim]"));
        }
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----------------------------"));
    }

    private void gosterYardim(CommandSender sender) {
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bSezon Komutları &8&m----"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/sezon baslat &f[isim]  &8→ Yeni sezon başlat (puanlar sıfırlanır)"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/sezon bitir &f[sebep]  &8→ Sezonu kapat (Discord'a final sıralaması gider)"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/sezon sifirla  &8→ Puanları sıfırla (sezonu kapatmadan)"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/sezon durum  &8→ Aktif sezon bilgisi"));
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m-------------------------------"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("staffmanager.admin")) return List.of();
        // Only the first argument is completed, and aliases such as "start" or "info" are never
        // suggested.
        if (args.length == 1) return filterWith(args[0], List.of("baslat", "bitir", "sifirla", "durum"));
        return List.of();
    }

    private List<String> filterWith(String input, List<String> options) {
        // Only the typed text is lowercased, which works because every option is already
        // lowercase: "Bi" becomes "bi" and yields "bitir".
        return options.stream().filter(o -> o.startsWith(input.toLowerCase())).toList();
    }
}

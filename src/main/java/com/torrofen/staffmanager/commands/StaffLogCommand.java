/*
 * Serves the staff log admin command: it shows a day's log lines, optionally for one player, lists
 * log files, deletes old files and searches today's log. The dates passed to the log manager are
 * strings in TARIH_FMT. Showing a log sends the header first, reads the lines on an async task,
 * then hops back to the main thread to send them. Cleanup runs the same way. Search and file
 * listing read the log manager on the thread running the command. Every path, and tab completion,
 * needs the staffmanager.admin permission.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;
import com.torrofen.staffmanager.managers.StaffLogManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class StaffLogCommand implements CommandExecutor, TabCompleter {

    /**
     * Four-digit year, month, day joined by dashes; the same pattern is used for today, yesterday
     * and the search day.
     */
    private static final DateTimeFormatter TARIH_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final StaffManagerPlugin plugin;
    private final StaffLogManager logManager;

    public StaffLogCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        this.logManager = plugin.getStaffLogManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        if (!sender.hasPermission("staffmanager.admin")) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            return true;
        }

        if (args.length == 0) {
            // An empty player name means no player filter, and the header then shows only the
            // date.
            gosterLog(sender, "", LocalDate.now().format(TARIH_FMT), 20);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "goster", "bak" -> {
                if (args.length < 2) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                            "&cKullanım: /stafflog goster <oyuncu> [tarih]"));
                    return true;
                }
                String oyuncu = args[1];
                // A date typed by the user is passed through as given, with no parsing or
                // validation.
                String tarih = args.length > 2 ? args[2] : LocalDate.now().format(TARIH_FMT);
                gosterLog(sender, oyuncu, tarih, 30);
            }
            case "bugun" -> {
                String oyuncu = args.length > 1 ? args[1] : "";
                gosterLog(sender, oyuncu, LocalDate.now().format(TARIH_FMT), 25);
            }
            case "dun" -> {
                String oyuncu = args.length > 1 ? args[1] : "";
                // Yesterday comes from minusDays(1) on the local date, so it rolls across month
                // and year boundaries correctly.
                String dun = LocalDate.now().minusDays(1).format(TARIH_FMT);
                gosterLog(sender, oyuncu, dun, 25);
            }
            case "dosyalar", "liste" -> {
                List<String> dosyalar = logManager.getLogDosyalari();
                sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bLog Dosyaları &8&m----"));
                if (dosyalar.isEmpty()) {
                    sender.sendMessage(StaffManagerPlugin.colorize("  &7Henüz log dosyası yok."));
                } else {
                    for (String d : dosyalar) {
                        sender.sendMessage(StaffManagerPlugin.colorize("  &7▸ &f" + d));
                    }
                }
                sender.sendMessage(StaffManagerPlugin.colorize("&8&m------------------------------"));
            }
            case "temizle" -> {
                int gun = 30;
                if (args.length > 1) {
                    // A non-numeric day count is ignored and the default 30 is kept.
                    try { gun = Integer.parseInt(args[1]); } catch (NumberFormatException ignored) {}
                }
                // Copied into a final local so the lambda can capture it after the try may have
                // reassigned gun.
                final int finalGun = gun;
                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                    int silinen = logManager.eskiLogTemizle(finalGun);
                    // File deletion runs off the main thread; the result message is scheduled back
                    // onto it before reaching the sender.
                    Bukkit.getScheduler().runTask(plugin, () ->
                        sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                                "&a" + silinen + " eski log dosyası silindi (" + finalGun + " günden önce).")));
                });
            }
            case "ara" -> {
                if (args.length < 2) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                            "&cKullanım: /stafflog ara <kelime>"));
                    return true;
                }
                // Joined and lowercased once, so "/stafflog ara Kick Ahmet" searches every line
                // for "kick ahmet" regardless of case.
                String arama = String.join(" ", Arrays.copyOfRange(args, 1, args.length)).toLowerCase();
                // Bugünün logunda ara
                String bugun = LocalDate.now().format(TARIH_FMT);
                // Up to 500 lines of today's log are fetched for all players, and only those are
                // searched.
                List<String> tumLog = logManager.getLogs("", bugun, 500);
                sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bArama: &f" + arama + " &8&m----"));
                int bulunan = 0;
                for (String satir : tumLog) {
                    if (satir.toLowerCase().contains(arama)) {
                        // Output stops after 20 matching lines; the rest are only counted.
                        if (++bulunan <= 20) sender.sendMessage(StaffManagerPlugin.colorize("&7" + satir));
                    }
                }
                // With 25 matches, 20 are shown and this trailer reports 5 more.
                if (bulunan >= 20) sender.sendMessage(StaffManagerPlugin.colorize("&8... +" + (bulunan - 20) + " sonuç daha"));
                if (bulunan == 0) sender.sendMessage(StaffManagerPlugin.colorize("  &7Sonuç bulunamadı."));
                sender.sendMessage(StaffManagerPlugin.colorize("&8&m--------------------------------------"));
            }
            // Any other first word is taken as a player name, so "/stafflog Ahmet" shows up to 25
            // of today's lines for Ahmet.
            default -> gosterLog(sender, args[0], LocalDate.now().format(TARIH_FMT), 25);
        }
        return true;
    }

    private void gosterLog(CommandSender sender, String oyuncu, String tarih, int maxSatir) {
        // Sent before the async fetch, so the header always arrives ahead of the lines.
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bStaff Log &8[&f" + tarih +
                (oyuncu.isEmpty() ? "" : " | " + oyuncu) + "&8] &8&m----"));

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            List<String> satirlar = logManager.getLogs(oyuncu, tarih, maxSatir);
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (satirlar.isEmpty()) {
                    sender.sendMessage(StaffManagerPlugin.colorize("  &7Bu tarih için log bulunamadı."));
                } else {
                    // The list is printed from its last element to its first.
                    for (int i = satirlar.size() - 1; i >= 0; i--) {
                        sender.sendMessage(StaffManagerPlugin.colorize(renklendir(satirlar.get(i))));
                    }
                    sender.sendMessage(StaffManagerPlugin.colorize("&8Toplam &f" + satirlar.size() + " &8kayıt gösterildi."));
                }
                sender.sendMessage(StaffManagerPlugin.colorize("&8&m--------------------------------------"));
            });
        });
    }

    /**
     * Tags are tested in order and the first match wins, so a line holding both "[LOGIN]" and
     * "[KOMUT]" turns green.
     */
    private String renklendir(String satir) {
        if (satir.contains("[LOGIN]"))        return "&a" + satir;
        if (satir.contains("[LOGOUT]"))       return "&c" + satir;
        if (satir.contains("[KOMUT]"))        return "&e" + satir;
        if (satir.contains("[AFK_GIRIS]"))    return "&6" + satir;
        if (satir.contains("[AFK_CIKIS]"))    return "&2" + satir;
        if (satir.contains("[PUAN]"))         return "&b" + satir;
        if (satir.contains("[GOREV]"))        return "&d" + satir;
        if (satir.contains("[SEZON]"))        return "&6" + satir;
        if (satir.contains("[VANISH]"))       return "&7" + satir;
        if (satir.contains("[KICK]"))         return "&4" + satir;
        return "&f" + satir;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("staffmanager.admin")) return List.of();
        if (args.length == 1) {
            // Sub-command names come first, followed by online players whose names already match
            // the typed prefix.
            List<String> subCmds = new ArrayList<>(List.of("goster", "bugun", "dun", "dosyalar", "temizle", "ara"));
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(args[0].toLowerCase()))
                    subCmds.add(p.getName());
            }
            // The filter narrows the sub-command names, and the player names it gets have already
            // passed the same prefix test.
            return filterWith(args[0], subCmds);
        }
        // The second argument is completed with online names only for the sub-commands that take a
        // player.
        if (args.length == 2 && (args[0].equalsIgnoreCase("goster") || args[0].equalsIgnoreCase("bak") || args[0].equalsIgnoreCase("bugun") || args[0].equalsIgnoreCase("dun"))) {
            List<String> oyuncular = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(args[1].toLowerCase()))
                    oyuncular.add(p.getName());
            }
            return oyuncular;
        }
        return List.of();
    }

    private List<String> filterWith(String input, List<String> opts) {
        return opts.stream().filter(o -> o.toLowerCase().startsWith(input.toLowerCase())).toList();
    }
}

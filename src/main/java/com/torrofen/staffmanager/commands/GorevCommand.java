/*
 * Handles /gorev for staff tasks by parsing subcommands and delegating storage to the GorevManager
 * taken from the plugin at construction. With no arguments, a player sees their own task and the
 * console sees every active task. Assigning, completing, cancelling and listing need the
 * staffmanager.admin permission, and only assigning also checks that the target is staff. Targets
 * must be online, since lookups go through Bukkit.getPlayer by name. Tab completion offers
 * subcommands according to permission, and online player names for the second argument.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;
import com.torrofen.staffmanager.managers.GorevManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * GorevCommand - Yetkili görev sistemi
 * Komut: /gorev [ata|tamamla|iptal|liste] [oyuncu] [görev...]
 *
 * Handles assigning, confirming, cancelling and listing staff tasks. There is at most one active
 * task per player.
 */
public class GorevCommand implements CommandExecutor, TabCompleter {

    private final StaffManagerPlugin plugin;
    /**
     * Captured once in the constructor, so it is non-null only if the plugin built its
     * GorevManager before creating this command.
     */
    private final GorevManager gorevManager;

    public GorevCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        this.gorevManager = plugin.getGorevManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Read once per command so every message in this call uses the same prefix.
        String prefix = plugin.prefix();

        if (args.length == 0) {
            // /gorev → kendi görevini göster
            if (sender instanceof Player player) {
                gosterKendiGorev(player);
                return true;
            } else {
                gosterTumGorevler(sender);
                return true;
            }
        }

        // Subcommands match case-insensitively, so 'ATA' and 'ata' both assign. Each arrow case
        // has its own block and none falls through.
        switch (args[0].toLowerCase()) {

            case "ata", "ver" -> {
                if (!sender.hasPermission("staffmanager.admin")) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cYetkiniz yok."));
                    return true;
                }
                // At least four arguments are required: subcommand, player, reward, and the text.
                // "/gorev ata Ali 10 Devriye" has four and gets the default description.
                if (args.length < 4) {
                    // /gorev ata <oyuncu> <odul> <ad...> | <aciklama...>
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                            "&cKullanım: /gorev ata <oyuncu> <ödül> <ad> | <açıklama>"
                    ));
                    return true;
                }

                // Only online players are found; a null result ends the command with a message
                // repeating the typed name.
                Player hedef = Bukkit.getPlayer(args[1]);
                if (hedef == null) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                            "&cOyuncu çevrimiçi değil: " + args[1]
                    ));
                    return true;
                }

                if (!plugin.getYetkiliManager().isStaff(hedef)) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu oyuncu yetkili değil."));
                    return true;
                }

                int odul;
                try {
                    odul = Integer.parseInt(args[2]);
                    // Zero and negative values are thrown as NumberFormatException so they share
                    // the message given for text like 'abc'. '10' passes, while '0' and '-5' do
                    // not.
                    if (odul <= 0) throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cGeçerli bir ödül miktarı girin."));
                    return true;
                }

                // "ad | açıklama" ayrımı
                String tamMetin = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                // Everything after the reward is rejoined with spaces and split at the first '|'
                // only. For example, 'Devriye yap | Spawn | gez' gives the name 'Devriye yap' and
                // the description 'Spawn | gez'.
                String[] bolum = tamMetin.split("\\|", 2);

                String ad = bolum[0].trim();
                // Without a '|', the whole text becomes the name and the description falls back to
                // a fixed placeholder text.
                String aciklama = bolum.length > 1 ? bolum[1].trim() : "Açıklama belirtilmedi.";

                // The sender's name is stored as the assigner. A false result is reported as the
                // target already holding an active task.
                boolean eklendi = gorevManager.gorevAta(hedef, ad, aciklama, odul, sender.getName());
                if (!eklendi) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                            "&e" + hedef.getName() + " zaten aktif bir göreve sahip. Önce iptal edin."
                    ));
                    return true;
                }

                sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                        "&aGörev atandı: &f" + hedef.getName() + " → " + ad
                ));
            }

            case "tamamla", "onayla" -> {
                if (!sender.hasPermission("staffmanager.admin")) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cYetkiniz yok."));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cKullanım: /gorev tamamla <oyuncu>"));
                    return true;
                }

                Player hedef = Bukkit.getPlayer(args[1]);
                if (hedef == null) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cOyuncu çevrimiçi değil."));
                    return true;
                }

                // The sender's name is passed as the approver. No points are added in this
                // command; the success message relies on gorevTamamla having done so, and false is
                // reported as the target having no active task.
                boolean tamam = gorevManager.gorevTamamla(hedef, sender.getName());
                if (!tamam) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                            "&e" + hedef.getName() + " adında aktif görev yok."
                    ));
                    return true;
                }

                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&aGörev tamamlandı ve ödül verildi."));
            }

            case "iptal" -> {
                if (!sender.hasPermission("staffmanager.admin")) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cYetkiniz yok."));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cKullanım: /gorev iptal <oyuncu>"));
                    return true;
                }

                Player hedef = Bukkit.getPlayer(args[1]);
                if (hedef == null) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cOyuncu çevrimiçi değil."));
                    return true;
                }

                // Unlike completion, cancelling passes no sender name. On success, both the sender
                // and the target are told.
                boolean iptal = gorevManager.gorevIptal(hedef);
                if (!iptal) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&eAktif görev bulunamadı."));
                    return true;
                }

                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cGörev iptal edildi: " + hedef.getName()));
                hedef.sendMessage(prefix + StaffManagerPlugin.colorize("&cGöreviniz iptal edildi."));
            }

            case "liste" -> {
                if (!sender.hasPermission("staffmanager.admin")) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cYetkiniz yok."));
                    return true;
                }
                gosterTumGorevler(sender);
            }

            // An unknown subcommand is handled like the no-argument case for players, while the
            // console gets the help text instead of the task list.
            default -> {
                if (sender instanceof Player player) {
                    gosterKendiGorev(player);
                } else {
                    gosterYardim(sender);
                }
            }
        }

        return true;
    }

    private void gosterKendiGorev(Player player) {
        // A null task means the player currently holds none.
        GorevManager.Gorev gorev = gorevManager.getAktifGorev(player);
        String prefix = plugin.prefix();

        if (gorev == null) {
            player.sendMessage(prefix + StaffManagerPlugin.colorize("&7Aktif göreviniz yok."));
            return;
        }

        player.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &6Aktif Göreviniz &8&m----"));
        player.sendMessage(StaffManagerPlugin.colorize("&e▶ &f" + gorev.ad));
        player.sendMessage(StaffManagerPlugin.colorize("&7" + gorev.aciklama));
        player.sendMessage(StaffManagerPlugin.colorize("&7Ödül: &a+" + gorev.odul + " puan"));
        player.sendMessage(StaffManagerPlugin.colorize("&7Atan: &f" + gorev.atan));
        // The stored date is printed exactly as the manager keeps it, with no formatting here.
        player.sendMessage(StaffManagerPlugin.colorize("&7Tarih: &f" + gorev.tarih));
        player.sendMessage(StaffManagerPlugin.colorize("&8&m-------------------------------"));
    }

    private void gosterTumGorevler(CommandSender sender) {
        // Entries are keyed by player UUID, so each player appears at most once in the list.
        Map<UUID, GorevManager.Gorev> gorevler = gorevManager.getAktifGorevler();

        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bAktif Görevler &8&m----"));

        if (gorevler.isEmpty()) {
            sender.sendMessage(StaffManagerPlugin.colorize("  &7Aktif görev yok."));
        } else {
            for (Map.Entry<UUID, GorevManager.Gorev> entry : gorevler.entrySet()) {
                Player p = Bukkit.getPlayer(entry.getKey());
                // For offline players, the first eight characters of the UUID are shown instead of
                // a name, so '123e4567-e89b-...' shows as '123e4567'.
                String isim = p != null ? p.getName() : entry.getKey().toString().substring(0, 8);
                GorevManager.Gorev g = entry.getValue();
                sender.sendMessage(StaffManagerPlugin.colorize(
                        " &6" + isim + " &8→ &f" + g.ad + " &8[&a+" + g.odul + "&8]"
                ));
            }
        }

        sender.sendMessage(StaffManagerPlugin.colorize("&8&m------------------------------"));
    }

    private void gosterYardim(CommandSender sender) {
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bGörev Komutları &8&m----"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/gorev  &8→ Kendi görevini göster"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/gorev ata &f<oyuncu> <ödül> <ad> | <açıklama>"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/gorev tamamla &f<oyuncu>  &8→ Görevi onayla ve ödül ver"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/gorev iptal &f<oyuncu>  &8→ Görevi iptal et"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/gorev liste  &8→ Tüm aktif görevler"));
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m-------------------------------"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // For the first argument, 'liste' is offered to everyone and the other subcommands only
        // with staffmanager.admin. The aliases 'ver' and 'onayla' are accepted by onCommand but
        // never suggested.
        if (args.length == 1) {
            List<String> opts = new ArrayList<>(List.of("liste"));
            if (sender.hasPermission("staffmanager.admin")) {
                opts.addAll(List.of("ata", "tamamla", "iptal"));
            }
            return filterWith(args[0], opts);
        }
        // For the second argument, admins get online names whose lowercase form starts with the
        // lowercased input, so 'al' matches 'Ali'.
        if (args.length == 2 && sender.hasPermission("staffmanager.admin")) {
            List<String> oyuncular = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                    oyuncular.add(p.getName());
                }
            }
            return oyuncular;
        }
        // An empty list gives no suggestions for any other argument position, including the second
        // one for non-admins.
        return List.of();
    }

    private List<String> filterWith(String input, List<String> opts) {
        // Only the input is lowercased, because the options are already lowercase, so 'TA' matches
        // 'tamamla'.
        return opts.stream().filter(o -> o.startsWith(input.toLowerCase())).toList();
    }
}

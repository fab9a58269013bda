/*
 * Runs the admin-only /yetkili command, which adds, removes and lists the staff groups kept by
 * YetkiliManager, and supplies its tab completion. onCommand checks the staffmanager.admin
 * permission and then dispatches on the first argument to ekleGrup, kaldir or gosterListe; a
 * missing or unknown subcommand shows the help menu. A successful add or remove is confirmed to
 * the sender and also announced through DiscordManager. Tab completion suggests subcommand names
 * first, then LuckPerms groups for an add or already registered groups for a remove, filtered by a
 * case-insensitive prefix.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;
import com.torrofen.staffmanager.managers.YetkiliManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * /yetkili komutunu yönetir.
 *
 * Kullanım:
 *   /yetkili ekle <grup>    — Grubu listeye ekle
 *   /yetkili kaldir <grup>  — Grubu listeden çıkar
 *   /yetkili liste          — Kayıtlı grupları göster
 */
public class YetkiliCommand implements CommandExecutor, TabCompleter {

    private final StaffManagerPlugin plugin;
    private final YetkiliManager yetkiliManager;

    public YetkiliCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        // The manager reference is fetched once here and never refreshed, so the plugin must
        // already return it when this command object is built.
        this.yetkiliManager = plugin.getYetkiliManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        // This single check covers every subcommand, including the read-only liste, and applies to
        // the console as well as players.
        if (!sender.hasPermission("staffmanager.admin")) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            return true;
        }

        if (args.length == 0) {
            gosterYardim(sender);
            return true;
        }

        // Each subcommand accepts several aliases, for example ekle or add, and cikar, kaldir or
        // remove.
        switch (args[0].toLowerCase()) {
            case "ekle", "add" -> {
                // Only args[1] is used as the group name, so anything after it is ignored; a
                // missing name prints usage and leaves the manager untouched.
                if (args.length < 2) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cKullanım: /yetkili ekle <grup>"));
                    return true;
                }
                ekleGrup(sender, args[1]);
            }

            case "cikar", "kaldir", "remove" -> {
                if (args.length < 2) {
                    sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cKullanım: /yetkili kaldir <grup>"));
                    return true;
                }
                kaldir(sender, args[1]);
            }

            case "liste", "list" -> gosterListe(sender);

            default -> gosterYardim(sender);
        }
        // Always returning true means Bukkit never prints the command's usage text, since every
        // path sends its own message.
        return true;
    }

    /** Grubu yetkili listesine ekle */
    private void ekleGrup(CommandSender sender, String grupAdi) {
        // With LuckPerms enabled, a name that grupVarMi rejects is refused before ekle is called.
        // Without LuckPerms, any name is passed through.
        String prefix = plugin.prefix();

        // LuckPerms varsa grubun gerçekten var olup olmadığını kontrol et
        if (yetkiliManager.isLuckPermsEnabled() && !yetkiliManager.grupVarMi(grupAdi)) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&cLuckPerms'de \"&f" + grupAdi + "&c\" adında bir grup bulunamadı."));
            sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&7Tüm grupları görmek için: &f/yetkili liste"));
            return;
        }

        // A false result from ekle is reported as the group already being listed, and in that case
        // nothing is sent to Discord.
        boolean eklendi = yetkiliManager.ekle(grupAdi);
        if (eklendi) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&a\"&f" + grupAdi + "&a\" grubu yetkili listesine eklendi."));
            sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&7Bu gruptaki oyuncular AFK ve puan takibine dahil edilecek."));
            // The Discord notice includes sender.getName(), so a console add is attributed to the
            // console's name.
            plugin.getDiscordManager().ozelMesajGonder(
                    "⚙️ Yetkili Grubu Eklendi",
                    "**" + grupAdi + "** grubu staff listesine eklendi.\nEkleyen: " + sender.getName(),
                    "3447003"
            );
        } else {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&e\"&f" + grupAdi + "&e\" grubu zaten listede mevcut."));
        }
    }

    /** Grubu listeden çıkar */
    private void kaldir(CommandSender sender, String grupAdi) {
        String prefix = plugin.prefix();
        // Removal skips the LuckPerms existence check, so a group that no longer exists in
        // LuckPerms can still be taken off the list.
        boolean kaldirildi = yetkiliManager.kaldir(grupAdi);
        if (kaldirildi) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&c\"&f" + grupAdi + "&c\" grubu yetkili listesinden kaldırıldı."));
            plugin.getDiscordManager().ozelMesajGonder(
                    "⚙️ Yetkili Grubu Kaldırıldı",
                    "**" + grupAdi + "** grubu staff listesinden kaldırıldı.\nKaldıran: " + sender.getName(),
                    "15158332"
            );
        } else {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&e\"&f" + grupAdi + "&e\" grubu listede bulunamadı."));
        }
    }

    /** Kayıtlı grupları göster */
    private void gosterListe(CommandSender sender) {
        var kayitliGruplar = yetkiliManager.getKayitliGruplar();

        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bYetkili Grupları &8&m----"));

        if (yetkiliManager.isLuckPermsEnabled()) {
            sender.sendMessage(StaffManagerPlugin.colorize("&7LuckPerms: &aAktif ✔"));
        } else {
            sender.sendMessage(StaffManagerPlugin.colorize("&7LuckPerms: &cBulunamadı &8(staffmanager.staff yetkisi kullanılıyor)"));
        }

        sender.sendMessage(StaffManagerPlugin.colorize("&7Kayıtlı Gruplar &8(" + kayitliGruplar.size() + "):"));
        if (kayitliGruplar.isEmpty()) {
            sender.sendMessage(StaffManagerPlugin.colorize("  &8Henüz grup eklenmemiş."));
            sender.sendMessage(StaffManagerPlugin.colorize("  &7Ekle: &f/yetkili ekle <grup>"));
        } else {
            // Numbering is one-based for display, so index 0 prints as "1. <group>".
            for (int i = 0; i < kayitliGruplar.size(); i++) {
                sender.sendMessage(StaffManagerPlugin.colorize("  &a" + (i + 1) + ". &f" + kayitliGruplar.get(i)));
            }
        }

        // LuckPerms gruplarını da göster (bilgi amaçlı)
        if (yetkiliManager.isLuckPermsEnabled()) {
            // The full LuckPerms group list is shown only for reference, joined with grey
            // separators; nothing is printed when the list is empty.
            List<String> tumGruplar = yetkiliManager.getLuckPermsGruplari();
            if (!tumGruplar.isEmpty()) {
                sender.sendMessage(StaffManagerPlugin.colorize(
                        "&7LuckPerms Grupları: &8" + String.join("&7, &8", tumGruplar)));
            }
        }

        sender.sendMessage(StaffManagerPlugin.colorize("&8&m------------------------------"));
    }

    /** Yardım menüsü */
    private void gosterYardim(CommandSender sender) {
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bYetkili Grup Komutları &8&m----"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/yetkili ekle &f<grup>  &8→ Grubu yetkili listesine ekle"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/yetkili kaldir &f<grup>  &8→ Grubu listeden kaldır"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/yetkili liste  &8→ Kayıtlı grupları göster"));
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m--------------------------------------"));
    }

    /** Tab tamamlama */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Players without admin permission get no suggestions, which matches onCommand refusing
        // them.
        if (!sender.hasPermission("staffmanager.admin")) return List.of();

        if (args.length == 1) {
            // Only the Turkish subcommand names are offered here, even though onCommand also
            // accepts the English aliases.
            return filterWith(args[0], Arrays.asList("ekle", "kaldir", "liste"));
        }

        if (args.length == 2) {
            // Second-argument suggestions depend on the subcommand: an add suggests LuckPerms
            // groups, a remove suggests registered groups, and liste gets none.
            if (args[0].equalsIgnoreCase("ekle") || args[0].equalsIgnoreCase("add")) {
                // LuckPerms gruplarını öner
                return filterWith(args[1], yetkiliManager.getLuckPermsGruplari());
            }
            if (args[0].equalsIgnoreCase("kaldir") || args[0].equalsIgnoreCase("cikar")
                    || args[0].equalsIgnoreCase("remove")) {
                // Zaten kayıtlı grupları öner
                return filterWith(args[1], yetkiliManager.getKayitliGruplar());
            }
        }
        return List.of();
    }

    /**
     * Keeps options whose lowercase form starts with the lowercase input, preserving their
     * original case and order; an empty input keeps all of them. For example, input "Mo" against
     * ["moderator", "Admin"] yields ["moderator"].
     */
    private List<String> filterWith(String input, List<String> options) {
        List<String> sonuc = new ArrayList<>();
        for (String opt : options) {
            if (opt.toLowerCase(Locale.ROOT).startsWith(input.toLowerCase(Locale.ROOT))) sonuc.add(opt);
        }
        return sonuc;
    }
}

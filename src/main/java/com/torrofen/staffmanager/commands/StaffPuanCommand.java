/*
 * Handles the staff points command: admins add, subtract, reset and look up points and view the
 * leaderboard, while other senders see only their own points or, if the config allows, the
 * leaderboard. For online targets the point manager is called with the Player directly. For names
 * that are not online, the UUID is resolved with getOfflinePlayer on an async task, points are
 * read or written by UUID there, and the confirmation is scheduled back on the main thread.
 * Aliases share one handler, unknown subcommands show the help list, and every path returns true.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;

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

public class StaffPuanCommand implements CommandExecutor, TabCompleter {

    private final StaffManagerPlugin plugin;

    public StaffPuanCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        if (!sender.hasPermission("staffmanager.admin")) {
            // The public leaderboard flag defaults to true when the key is missing, so non-admins
            // can use "siralama" unless the config turns it off.
            boolean herkesAcik = plugin.getConfig().getBoolean("puan.herkese-acik-siralama", true);
            if (args.length > 0 && args[0].equalsIgnoreCase("siralama") && herkesAcik) {
                gosterSiralama(sender);
                return true;
            }
            // A non-admin player who gives any other arguments, or none, just sees their own
            // points; a console without the permission gets the denial message.
            if (sender instanceof Player p) {
                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&fPuanınız: &a" + plugin.getPointManager().getPuan(p)));
            } else {
                sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            }
            return true;
        }

        // An admin with no arguments sees the help list.
        if (args.length == 0) { gosterYardim(sender); return true; }

        // Lowercasing lets "EKLE" and "ekle" match the same case, and each case also accepts a
        // second word such as ver, al, gor or top.
        switch (args[0].toLowerCase()) {
            case "ekle", "ver" -> {
                if (args.length < 3) { sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cKullanım: /staffpuan ekle <oyuncu> <miktar>")); return true; }
                puanIslem(sender, args[1], args[2], true);
            }
            case "cikar", "al" -> {
                if (args.length < 3) { sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cKullanım: /staffpuan cikar <oyuncu> <miktar>")); return true; }
                puanIslem(sender, args[1], args[2], false);
            }
            case "sifirla" -> {
                if (args.length < 2) { sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cKullanım: /staffpuan sifirla <oyuncu>")); return true; }
                puanSifirla(sender, args[1]);
            }
            case "bak", "gor" -> {
                // With no name given, a player sees their own score, while the console has to name
                // a player.
                if (args.length < 2) {
                    if (sender instanceof Player p)
                        sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + p.getName() + " &8→ &a" + plugin.getPointManager().getPuan(p) + " puan"));
                    else
                        sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cOyuncu adı belirtin."));
                    return true;
                }
                puanBak(sender, args[1]);
            }
            case "siralama", "top" -> gosterSiralama(sender);
            default -> gosterYardim(sender);
        }
        return true;
    }

    private void puanIslem(CommandSender sender, String oyuncuAdi, String miktarStr, boolean ekle) {
        String prefix = plugin.prefix();
        int miktar;
        try {
            // parseInt rejects non-numbers and values outside the int range. Throwing for zero or
            // negative values sends them to the same catch, so "0", "-5" and "abc" all produce the
            // one error message.
            miktar = Integer.parseInt(miktarStr);
            if (miktar <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cGeçerli bir pozitif sayı girin."));
            return;
        }

        Player hedef = Bukkit.getPlayer(oyuncuAdi);
        if (hedef != null) {
            // Subtraction is passed as a negative delta: "cikar Ali 30" calls puanDegistir with
            // -30 and a reason that names the sender.
            int gercekMiktar = ekle ? miktar : -miktar;
            String sebep = sender.getName() + " tarafından manuel " + (ekle ? "eklendi" : "çıkarıldı");
            plugin.getPointManager().puanDegistir(hedef, gercekMiktar, sebep);
            String degisimStr = ekle ? "&a+" + miktar : "&c-" + miktar;
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + hedef.getName() + " &fpuanı " + degisimStr + " &fgüncellendi."));
        } else {
            // Offline oyuncuyu async olarak çözümle, sonra ana thread'e dön
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&7Çevrimdışı oyuncu aranıyor..."));
            int finalMiktar = miktar;
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                // The name lookup can block, so it runs on the async task and not on the main
                // thread.
                UUID uuid = Bukkit.getOfflinePlayer(oyuncuAdi).getUniqueId();
                int gercekMiktar = ekle ? finalMiktar : -finalMiktar;
                int eskiPuan = plugin.getPointManager().getPuan(uuid);
                // The offline path computes the new value itself and clamps it at zero instead of
                // calling puanDegistir, so no reason string is passed. For example, 20 points
                // minus 50 gives max(0, -30) = 0.
                int yeniPuan = Math.max(0, eskiPuan + gercekMiktar);
                plugin.getPointManager().setPuan(uuid, yeniPuan);
                String finalDegisim = ekle ? "&a+" + finalMiktar : "&c-" + finalMiktar;
                // Hop back to the main thread before messaging the sender. The name is echoed as
                // typed, not normalized from the profile.
                Bukkit.getScheduler().runTask(plugin, () ->
                        sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + oyuncuAdi + " &fpuanı " + finalDegisim + " &fgüncellendi &8(çevrimdışı).")));
            });
        }
    }

    private void puanSifirla(CommandSender sender, String oyuncuAdi) {
        String prefix = plugin.prefix();
        Player hedef = Bukkit.getPlayer(oyuncuAdi);
        // The starting value (default 100) is read here only for the messages; the value actually
        // stored is left to sifirla.
        int baslangic = plugin.getConfig().getInt("puan.baslangic-puan", 100);
        if (hedef != null) {
            plugin.getPointManager().sifirla(hedef.getUniqueId());
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + hedef.getName() + " &fpuanı &a" + baslangic + " &folarak sıfırlandı."));
            // An online target is told about the reset as well, while the offline path informs
            // only the sender.
            hedef.sendMessage(prefix + StaffManagerPlugin.colorize("&fPuanınız &a" + baslangic + " &folarak sıfırlandı."));
        } else {
            // Offline UUID async olarak çözümle
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&7Çevrimdışı oyuncu aranıyor..."));
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                UUID uuid = Bukkit.getOfflinePlayer(oyuncuAdi).getUniqueId();
                plugin.getPointManager().sifirla(uuid);
                Bukkit.getScheduler().runTask(plugin, () ->
                        sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + oyuncuAdi + " &fpuanı &a" + baslangic + " &folarak sıfırlandı &8(çevrimdışı).")));
            });
        }
    }

    /**
     * Unlike adding and resetting, the offline lookup here sends no "searching" notice first; the
     * sender sees only the final line, which is sent from the main thread.
     */
    private void puanBak(CommandSender sender, String oyuncuAdi) {
        String prefix = plugin.prefix();
        Player hedef = Bukkit.getPlayer(oyuncuAdi);
        if (hedef != null) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + hedef.getName() + " &8→ &a" + plugin.getPointManager().getPuan(hedef) + " puan"));
        } else {
            // Offline UUID async olarak çözümle
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                UUID uuid = Bukkit.getOfflinePlayer(oyuncuAdi).getUniqueId();
                int puan = plugin.getPointManager().getPuan(uuid);
                Bukkit.getScheduler().runTask(plugin, () ->
                        sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + oyuncuAdi + " &8→ &a" + puan + " puan &8(çevrimdışı)")));
            });
        }
    }

    private void gosterSiralama(CommandSender sender) {
        // Ranks are numbered in the map's iteration order, so the order getSiralama returns is
        // exactly the order shown.
        Map<String, Integer> siralama = plugin.getPointManager().getSiralama();
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bYetkili Puan Sıralaması &8&m----"));
        if (!siralama.isEmpty()) {
            int sira = 1;
            for (Map.Entry<String, Integer> entry : siralama.entrySet()) {
                // Output stops after ten entries; with 15 entries only ranks 1 to 10 are printed.
                if (sira > 10) break;
                // Only ranks 1 to 3 get their own colour and badge; from rank 4 onward the line is
                // white with no badge.
                String renk = sira == 1 ? "&6" : sira == 2 ? "&7" : sira == 3 ? "&c" : "&f";
                String rozet = sira == 1 ? " 👑" : sira == 2 ? " 🥈" : sira == 3 ? " 🥉" : "";
                sender.sendMessage(StaffManagerPlugin.colorize(" " + renk + sira + ". &f" + entry.getKey() + " &8— &a" + entry.getValue() + " puan" + rozet));
                sira++;
            }
        } else {
            sender.sendMessage(StaffManagerPlugin.colorize("  &7Henüz kayıtlı puan yok."));
        }
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m--------------------------"));
    }

    private void gosterYardim(CommandSender sender) {
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bStaffPuan Komutları &8&m----"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/staffpuan ekle &f<oyuncu> <miktar>"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/staffpuan cikar &f<oyuncu> <miktar>"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/staffpuan sifirla &f<oyuncu>"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/staffpuan bak &f[oyuncu]"));
        sender.sendMessage(StaffManagerPlugin.colorize("&b/staffpuan siralama"));
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m-------------------------------"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The first argument is completed from the five main subcommand names only, so the alias
        // words are never suggested.
        if (args.length == 1) {
            List<String> alt = Arrays.asList("ekle", "cikar", "sifirla", "bak", "siralama");
            return filterWith(args[0], alt);
        }
        // The second argument suggests online player names whose lowercase form starts with the
        // lowercase input. Offline names are not offered, although the handlers accept them.
        if (args.length == 2) {
            List<String> oyuncular = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers())
                if (p.getName().toLowerCase().startsWith(args[1].toLowerCase()))
                    oyuncular.add(p.getName());
            return oyuncular;
        }
        return List.of();
    }

    /**
     * Both sides are lowercased here, so options of any case match; "SIR" matches "sifirla" and
     * "siralama".
     */
    private List<String> filterWith(String input, List<String> options) {
        List<String> sonuc = new ArrayList<>();
        for (String opt : options)
            if (opt.toLowerCase().startsWith(input.toLowerCase()))
                sonuc.add(opt);
        return sonuc;
    }
}

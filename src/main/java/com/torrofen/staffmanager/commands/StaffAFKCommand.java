/*
 * Lets admins see which players are AFK and pull a staff member out of AFK. With no argument or
 * "liste" it walks the online players and lists each one the AFK manager marks as AFK, with their
 * AFK time and vanish flag. With a name it resolves an online player, requires them to be staff,
 * then either forces them out of AFK and notifies both sides or reports that they are not AFK
 * along with the time figure. Every path needs the staffmanager.admin permission, and AFK state
 * lives entirely in the plugin's AFK manager.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class StaffAFKCommand implements CommandExecutor, TabCompleter {

    private final StaffManagerPlugin plugin;

    public StaffAFKCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        if (!sender.hasPermission("staffmanager.admin")) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            return true;
        }

        // /staffafk veya /staffafk liste → AFK olan yetkililer
        if (args.length == 0 || args[0].equalsIgnoreCase("liste")) {
            gosterAFKListesi(sender);
            return true;
        }

        // /staffafk <oyuncu> → AFK durumunu sıfırla
        Player hedef = Bukkit.getPlayer(args[0]);
        // A null result means no online player matched, so offline staff cannot be targeted.
        if (hedef == null) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cOyuncu çevrimiçi değil: &f" + args[0]));
            return true;
        }

        // The staff check runs before the AFK check, so a non-staff player is rejected even if the
        // AFK manager tracks them.
        if (!plugin.getYetkiliManager().isStaff(hedef)) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&c" + hedef.getName() + " &cyetkili grubunda değil."));
            return true;
        }

        if (plugin.getAfkManager().isAFK(hedef)) {
            // The target is told who removed their AFK state, and the sender gets a separate
            // confirmation.
            plugin.getAfkManager().forceAFKCikis(hedef);
            hedef.sendMessage(prefix + StaffManagerPlugin.colorize("&a" + sender.getName() + " sizi AFK durumundan çıkardı."));
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&f" + hedef.getName() + " &aAFK durumundan çıkarıldı."));
        } else {
            // Shown with an "s ... ago" label as time since last movement for a player who is not
            // AFK.
            long afkSuresi = plugin.getAfkManager().getAFKSuresi(hedef);
            sender.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&f" + hedef.getName() + " &7AFK değil. &8(Son hareket: &f" + afkSuresi + "s &8önce)"));
        }

        return true;
    }

    private void gosterAFKListesi(CommandSender sender) {
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m----&r &bAFK Yetkililer &8&m----"));
        // Tracks whether any line was printed, so the "nobody AFK" line appears only when the loop
        // matched no one.
        boolean bireyVar = false;

        for (Player player : Bukkit.getOnlinePlayers()) {
            // The list depends only on the AFK manager and does not re-check staff membership.
            if (plugin.getAfkManager().isAFK(player)) {
                long sure = plugin.getAfkManager().getAFKSuresi(player);
                boolean vanish = plugin.getAfkManager().isVanished(player);
                sender.sendMessage(StaffManagerPlugin.colorize(
                        " &c● &f" + player.getName() + " &8[&7" + sure + "s" +
                        (vanish ? " | Vanish" : "") + "&8]"));
                bireyVar = true;
            }
        }

        if (!bireyVar) {
            sender.sendMessage(StaffManagerPlugin.colorize("  &7Şu an AFK olan yetkili yok."));
        }
        sender.sendMessage(StaffManagerPlugin.colorize("&8&m------------------------------"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("staffmanager.admin")) return List.of();
        if (args.length == 1) {
            List<String> sonuc = new ArrayList<>();
            // "liste" is always offered first, whatever the player has typed.
            sonuc.add("liste");
            for (Player p : Bukkit.getOnlinePlayers()) {
                // A name is offered if the player is AFK or staff and it starts with the typed
                // text ignoring case, so "ah" matches "Ahmet".
                if ((plugin.getAfkManager().isAFK(p) || plugin.getYetkiliManager().isStaff(p))
                        && p.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    sonuc.add(p.getName());
                }
            }
            return sonuc;
        }
        return List.of();
    }
}

/*
 * Provides staff chat: "/sc message" sends one message, and a bare "/sc" toggles a mode in which
 * the player's normal chat goes to staff. Only online players who pass the staff check may use it.
 * gonderMesaj builds the line from a configurable format and delivers it to every online staff
 * member or admin and to the console, and to Discord when a config flag is on. Other code can
 * query the toggle set through isScModu and clear a player through removePlayer.
 */
package com.torrofen.staffmanager.commands;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffChatCommand implements CommandExecutor {

    private final StaffManagerPlugin plugin;
    /**
     * Held only in this object's memory, so toggles are lost when it is recreated.
     */
    private final Set<UUID> scModu = new HashSet<>(); // SC modunda olan oyuncular

    public StaffChatCommand(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.prefix();

        // Console senders are refused because the toggle is keyed by a player UUID.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komut sadece oyuncular için."));
            return true;
        }

        if (!plugin.getYetkiliManager().isStaff(player)) {
            player.sendMessage(prefix + StaffManagerPlugin.colorize("&cBu komutu kullanma yetkiniz yok."));
            return true;
        }

        // /sc <mesaj> → tek seferlik mesaj
        if (args.length > 0) {
            // Arguments are rejoined with single spaces, so runs of spaces in the typed text
            // collapse.
            String mesaj = String.join(" ", args);
            gonderMesaj(player, mesaj);
            return true;
        }

        // /sc → mod toggle
        UUID uuid = player.getUniqueId();
        // Calling the command again flips the mode back, so repeated calls alternate.
        if (scModu.contains(uuid)) {
            scModu.remove(uuid);
            player.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&cStaff Chat modu &4kapatıldı&c."));
        } else {
            scModu.add(uuid);
            player.sendMessage(prefix + StaffManagerPlugin.colorize(
                    "&aStaff Chat modu &2açıldı&a. Normal yazdığınız her şey yetkiliye gider."));
        }

        return true;
    }

    /**
     * Staff Chat mesajını gönder.
     */
    public void gonderMesaj(Player gonderen, String mesaj) {
        String format = plugin.getConfig().getString("staff-chat.format",
                "&8[&4SC&8] &c{oyuncu}&8: &f{mesaj}");

        // The player name is substituted before the message, so "{oyuncu}" typed inside a message
        // stays literal; the message then goes through colorize together with the format.
        String formatliMesaj = StaffManagerPlugin.colorize(format
                .replace("{oyuncu}", gonderen.getName())
                .replace("{mesaj}", mesaj));

        int alanSayisi = 0;
        for (Player p : Bukkit.getOnlinePlayers()) {
            // The sender receives their own message when they are staff, and alanSayisi counts
            // every delivery for the debug line.
            if (plugin.getYetkiliManager().isStaff(p) || p.hasPermission("staffmanager.admin")) {
                p.sendMessage(formatliMesaj);
                alanSayisi++;
            }
        }

        // Konsol de görsün
        Bukkit.getConsoleSender().sendMessage(formatliMesaj);

        // Discord'a gönder (isteğe bağlı)
        if (plugin.getConfig().getBoolean("discord.olaylar.staff-chat", false)) {
            plugin.getDiscordManager().ozelMesajGonder("💬 Staff Chat",
                "**" + gonderen.getName() + "**: " + mesaj, "9807270");
        }

        plugin.debug("Staff Chat: " + gonderen.getName() + ": " + mesaj + " (" + alanSayisi + " alıcı)");
    }

    // ─────────────────────────────────────────────────────────
    //  ERIŞIMLER
    // ─────────────────────────────────────────────────────────

    public boolean isScModu(UUID uuid) { return scModu.contains(uuid); }
    /**
     * Removing a UUID that is not in the set does nothing.
     */
    public void removePlayer(UUID uuid) { scModu.remove(uuid); }
}

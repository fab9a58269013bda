package com.torrofen.staffmanager.listeners;

import com.torrofen.staffmanager.StaffManagerPlugin;
import com.torrofen.staffmanager.managers.StaffLogManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Oyuncu olaylarını manager'lara iletir: giriş/çıkış, hareket, sohbet ve komutlar.
 */
public class PlayerListener implements Listener {

    private final StaffManagerPlugin plugin;

    public PlayerListener(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (!plugin.getYetkiliManager().isStaff(player)) return;
        plugin.getAfkManager().registerPlayer(player);
        plugin.getIstatistikManager().oturumBaslat(player.getUniqueId());
        plugin.getStaffLogManager().log(player, StaffLogManager.LogTip.LOGIN, "Sunucuya girdi");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (plugin.getYetkiliManager().isStaff(player)) {
            plugin.getStaffLogManager().log(player, StaffLogManager.LogTip.LOGOUT, "Sunucudan çıktı");
            plugin.getIstatistikManager().oturumBitir(player.getUniqueId());
        }
        plugin.getAfkManager().unregisterPlayer(player);
        plugin.getStaffChatCommand().removePlayer(player.getUniqueId());
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        plugin.getAfkManager().onPlayerMove(event.getPlayer());
    }

    /** Staff Chat modundaki oyuncunun yazdığı her şey yetkililere gider. */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        if (!plugin.getStaffChatCommand().isScModu(event.getPlayer().getUniqueId())) return;
        event.setCancelled(true);
        plugin.getStaffChatCommand().gonderMesaj(event.getPlayer(), event.getMessage());
    }

    @EventHandler
    public void onKomut(PlayerCommandPreprocessEvent event) {
        if (plugin.getYetkiliManager().isStaff(event.getPlayer())) {
            plugin.getStaffLogManager().logKomut(event.getPlayer().getName(), event.getMessage());
        }
    }
}

/*
 * Periodically gives bonus points to online staff who are not AFK or vanished, optionally only to
 * those on duty. start reads the config and schedules dagitBonus as a repeating task on the server
 * thread. restart cancels the task and schedules it again so that changed interval settings take
 * effect. Each run checks the season, then awards bonus.miktar points through PointManager and
 * records each award in the statistics.
 */
package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Aktif yetkililere periyodik bonus puan dağıtır.
 * AFK veya vanish olmayan yetkililere (ayara göre yalnızca duty'de olanlara)
 * otomatik puan verir.
 */
public class BonusManager {

    private final StaffManagerPlugin plugin;
    private BukkitTask bonusTask;

    public BonusManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // When the feature is disabled no task is created, and stop then has nothing to cancel.
        if (!plugin.getConfig().getBoolean("bonus.etkin", true)) return;

        int aralikDakika = plugin.getConfig().getInt("bonus.aralik-dakika", 10);
        // The 60L forces long arithmetic; for example, 10 minutes gives 10 × 60 × 20 = 12000
        // ticks. The first payout comes one full interval after start, not immediately.
        long tick = aralikDakika * 60L * 20L;

        bonusTask = Bukkit.getScheduler().runTaskTimer(plugin,
                this::dagitBonus, tick, tick);
        plugin.debug("Bonus görevi başlatıldı (" + aralikDakika + " dk aralık).");
    }

    public void stop() {
        if (bonusTask != null && !bonusTask.isCancelled()) bonusTask.cancel();
    }

    private void dagitBonus() {
        // While no season is active, each tick of the timer does nothing, but the timer itself
        // keeps running.
        if (!plugin.getSezonManager().sezonAktifMi()) return;

        int bonusMiktar = plugin.getConfig().getInt("bonus.miktar", 2);
        int bonusVerildi = 0;

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!plugin.getYetkiliManager().isStaff(player)) continue;
            if (plugin.getAfkManager().isAFK(player)) continue;
            if (plugin.getAfkManager().isVanished(player)) continue;
            // bonus.sadece-duty açıksa sadece duty'de olanlara bonus
            boolean dutyGerekli = plugin.getConfig().getBoolean("bonus.sadece-duty", false);
            if (dutyGerekli && !plugin.getDutyManager().isDutyAktif(player)) continue;

            plugin.getPointManager().puanDegistir(player, bonusMiktar, "Aktif kalma bonusu");
            plugin.getIstatistikManager().bonusKaydet(player.getUniqueId());
            bonusVerildi++;
        }

        plugin.debug("Aktif bonus dağıtıldı: " + bonusVerildi + " yetkili +" + bonusMiktar + " puan aldı.");
    }

    public void restart() {
        stop();
        start();
    }
}

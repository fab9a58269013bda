/*
 * Tracks which players are on duty as an in-memory set of UUIDs. toggle flips a player's
 * membership and returns the new state, and BonusManager queries isDutyAktif when
 * bonus.sadece-duty is enabled.
 */
package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Yetkililerin duty durumunu takip eder.
 */
public class DutyManager {

    private final StaffManagerPlugin plugin;
    private final Set<UUID> dutyPlayers = new HashSet<>();

    public DutyManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean toggle(Player player) {
        UUID uuid = player.getUniqueId();
        if (dutyPlayers.contains(uuid)) {
            dutyPlayers.remove(uuid);
            return false; // Duty kapatıldı
        } else {
            dutyPlayers.add(uuid);
            return true; // Duty açıldı
        }
    }

    public boolean isDutyAktif(Player player) {
        return dutyPlayers.contains(player.getUniqueId());
    }

    /**
     * Returns the live set itself, so any change a caller makes to it changes duty state directly.
     */
    public Set<UUID> getDutyPlayers() {
        return dutyPlayers;
    }
}

package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Yetkili görevlerini yönetir. Her yetkilinin en fazla bir aktif görevi olur.
 * Görevler gorevler.yml dosyasında saklanır.
 */
public class GorevManager {

    private static final DateTimeFormatter TARIH_FMT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    public static class Gorev {
        public final String ad;
        public final String aciklama;
        public final int odul;
        public final String atan;
        public final String tarih;

        public Gorev(String ad, String aciklama, int odul, String atan, String tarih) {
            this.ad = ad;
            this.aciklama = aciklama;
            this.odul = odul;
            this.atan = atan;
            this.tarih = tarih;
        }
    }

    private final StaffManagerPlugin plugin;
    private final File dosya;
    private final Map<UUID, Gorev> aktifGorevler = new LinkedHashMap<>();

    public GorevManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        this.dosya = new File(plugin.getDataFolder(), "gorevler.yml");
        YamlConfiguration data = YamlConfiguration.loadConfiguration(dosya);
        for (String key : data.getKeys(false)) {
            aktifGorevler.put(UUID.fromString(key), new Gorev(
                    data.getString(key + ".ad", ""),
                    data.getString(key + ".aciklama", ""),
                    data.getInt(key + ".odul", 0),
                    data.getString(key + ".atan", ""),
                    data.getString(key + ".tarih", "")));
        }
    }

    /**
     * @return false oyuncunun zaten aktif görevi varsa
     */
    public boolean gorevAta(Player player, String ad, String aciklama, int odul, String atan) {
        if (aktifGorevler.containsKey(player.getUniqueId())) return false;
        aktifGorevler.put(player.getUniqueId(), new Gorev(ad, aciklama, odul, atan, LocalDateTime.now().format(TARIH_FMT)));
        player.sendMessage(plugin.prefix() + StaffManagerPlugin.colorize(
                "&6Yeni görev: &f" + ad + " &8[&a+" + odul + " puan&8] &7(/gorev)"));
        return true;
    }

    /**
     * Görevi onaylar, ödülü verir ve görevi kaldırır.
     * @return false aktif görev yoksa
     */
    public boolean gorevTamamla(Player player, String onaylayan) {
        Gorev gorev = aktifGorevler.remove(player.getUniqueId());
        if (gorev == null) return false;
        plugin.getPointManager().puanDegistir(player, gorev.odul, "Görev: " + gorev.ad);
        plugin.getIstatistikManager().gorevKaydet(player.getUniqueId());
        plugin.getStaffLogManager().log(player, StaffLogManager.LogTip.GOREV,
                "Görev tamamlandı: " + gorev.ad + " (+" + gorev.odul + ") | Onaylayan: " + onaylayan);
        player.sendMessage(plugin.prefix() + StaffManagerPlugin.colorize(
                "&aGöreviniz onaylandı: &f" + gorev.ad + " &a+" + gorev.odul + " puan"));
        return true;
    }

    /** @return false aktif görev yoksa */
    public boolean gorevIptal(Player player) {
        return aktifGorevler.remove(player.getUniqueId()) != null;
    }

    public Gorev getAktifGorev(Player player) {
        return aktifGorevler.get(player.getUniqueId());
    }

    public Map<UUID, Gorev> getAktifGorevler() {
        return aktifGorevler;
    }

    public void saveData() {
        YamlConfiguration data = new YamlConfiguration();
        aktifGorevler.forEach((uuid, g) -> {
            data.set(uuid + ".ad", g.ad);
            data.set(uuid + ".aciklama", g.aciklama);
            data.set(uuid + ".odul", g.odul);
            data.set(uuid + ".atan", g.atan);
            data.set(uuid + ".tarih", g.tarih);
        });
        try {
            data.save(dosya);
        } catch (IOException e) {
            plugin.getLogger().warning("Görevler kaydedilemedi: " + e.getMessage());
        }
    }
}

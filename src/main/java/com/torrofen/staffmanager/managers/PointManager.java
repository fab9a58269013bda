package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Yetkili puanlarını tutar.
 * Puanlar puanlar.yml dosyasında saklanır; kaydı olmayan oyuncu başlangıç puanındadır.
 */
public class PointManager {

    private final StaffManagerPlugin plugin;
    private final File dosya;

    // Çevrimdışı oyuncular için async görevlerden de okunup yazılır
    private final Map<UUID, Integer> puanlar = new ConcurrentHashMap<>();
    // Sıralamada gösterilecek isimler
    private final Map<UUID, String> isimler = new HashMap<>();

    public PointManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        this.dosya = new File(plugin.getDataFolder(), "puanlar.yml");
        YamlConfiguration data = YamlConfiguration.loadConfiguration(dosya);
        for (String key : data.getKeys(false)) {
            UUID uuid = UUID.fromString(key);
            puanlar.put(uuid, data.getInt(key + ".puan", baslangicPuan()));
            String isim = data.getString(key + ".isim", null);
            if (isim != null) isimler.put(uuid, isim);
        }
    }

    // ─────────────────────────────────────────────────────────
    // Puan işlemleri
    // ─────────────────────────────────────────────────────────

    /**
     * Puanı miktar kadar değiştirir (negatif miktar düşer); puan 0'ın altına inmez.
     */
    public void puanDegistir(Player player, int miktar, String sebep) {
        UUID uuid = player.getUniqueId();
        isimler.put(uuid, player.getName());
        int yeniPuan = Math.max(0, getPuan(uuid) + miktar);
        puanlar.put(uuid, yeniPuan);
        plugin.getStaffLogManager().log(player, StaffLogManager.LogTip.PUAN,
                (miktar >= 0 ? "+" : "") + miktar + " puan (" + sebep + ") → " + yeniPuan);
    }

    public int getPuan(Player player) {
        return getPuan(player.getUniqueId());
    }

    public int getPuan(UUID uuid) {
        return puanlar.getOrDefault(uuid, baslangicPuan());
    }

    public void setPuan(UUID uuid, int puan) {
        puanlar.put(uuid, puan);
    }

    public void sifirla(UUID uuid) {
        puanlar.put(uuid, baslangicPuan());
    }

    /** Kayıtlı her puanı başlangıç puanına döndürür (yeni sezon). */
    public void tumunuSifirla() {
        puanlar.replaceAll((uuid, puan) -> baslangicPuan());
    }

    /**
     * İsim → puan, en yüksekten en düşüğe.
     * İsmi bilinmeyen oyuncu UUID'sinin ilk 8 karakteriyle gösterilir.
     */
    public Map<String, Integer> getSiralama() {
        Map<String, Integer> siralama = new LinkedHashMap<>();
        puanlar.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .forEach(e -> siralama.put(isimler.getOrDefault(e.getKey(), e.getKey().toString().substring(0, 8)), e.getValue()));
        return siralama;
    }

    // ─────────────────────────────────────────────────────────
    // Kayıt
    // ─────────────────────────────────────────────────────────
    public void shutdown() {
        YamlConfiguration data = new YamlConfiguration();
        puanlar.forEach((uuid, puan) -> {
            data.set(uuid + ".puan", puan);
            data.set(uuid + ".isim", isimler.get(uuid));
        });
        try {
            data.save(dosya);
        } catch (IOException e) {
            plugin.getLogger().warning("Puanlar kaydedilemedi: " + e.getMessage());
        }
    }

    private int baslangicPuan() {
        return plugin.getConfig().getInt("puan.baslangic-puan", 100);
    }
}

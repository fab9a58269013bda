package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Yetkili istatistiklerini tutar: toplam online süre, AFK, bonus ve görev sayıları.
 * Veriler istatistikler.yml dosyasında saklanır.
 */
public class IstatistikManager {

    /** Bir oyuncunun istatistikleri; online süre milisaniyedir. */
    private static class Istatistik {
        long online;
        int afk;
        int bonus;
        int gorev;
    }

    // Kaydı olmayan oyuncu için sıfırlar
    private static final Istatistik BOS = new Istatistik();

    private final StaffManagerPlugin plugin;
    private final File dosya;
    // Çevrimdışı oyuncular async görevlerden de okunur
    private final Map<UUID, Istatistik> istatistikler = new ConcurrentHashMap<>();
    // Süren online oturumların başlangıç zamanı
    private final Map<UUID, Long> oturumlar = new ConcurrentHashMap<>();

    public IstatistikManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        this.dosya = new File(plugin.getDataFolder(), "istatistikler.yml");
        YamlConfiguration data = YamlConfiguration.loadConfiguration(dosya);
        for (String key : data.getKeys(false)) {
            Istatistik ist = get(UUID.fromString(key));
            ist.online = data.getLong(key + ".online", 0);
            ist.afk = data.getInt(key + ".afk", 0);
            ist.bonus = data.getInt(key + ".bonus", 0);
            ist.gorev = data.getInt(key + ".gorev", 0);
        }
    }

    // ─────────────────────────────────────────────────────────
    // Kayıt
    // ─────────────────────────────────────────────────────────
    public void afkKaydet(UUID uuid) { get(uuid).afk++; }

    public void bonusKaydet(UUID uuid) { get(uuid).bonus++; }

    public void gorevKaydet(UUID uuid) { get(uuid).gorev++; }

    /** Yetkili girişinde online oturumu başlatır. */
    public void oturumBaslat(UUID uuid) {
        oturumlar.put(uuid, System.currentTimeMillis());
    }

    /** Yetkili çıkışında oturum süresini toplama ekler. */
    public void oturumBitir(UUID uuid) {
        Long baslangic = oturumlar.remove(uuid);
        if (baslangic != null) get(uuid).online += System.currentTimeMillis() - baslangic;
    }

    // ─────────────────────────────────────────────────────────
    // Okuma
    // ─────────────────────────────────────────────────────────

    /** Toplam online süre (ms), süren oturum dahil. */
    public long getToplamOnline(UUID uuid) {
        Long baslangic = oturumlar.get(uuid);
        return istatistikler.getOrDefault(uuid, BOS).online + (baslangic == null ? 0 : System.currentTimeMillis() - baslangic);
    }

    public int getAfkSayisi(UUID uuid) { return istatistikler.getOrDefault(uuid, BOS).afk; }

    public int getBonusSayisi(UUID uuid) { return istatistikler.getOrDefault(uuid, BOS).bonus; }

    public int getGorevTamamlama(UUID uuid) { return istatistikler.getOrDefault(uuid, BOS).gorev; }

    /** Milisaniyeyi "1sa 5dk 3sn" biçimine çevirir. */
    public String formatSure(long ms) {
        long saniye = ms / 1000;
        return (saniye / 3600) + "sa " + (saniye % 3600 / 60) + "dk " + (saniye % 60) + "sn";
    }

    /** Tüm istatistikleri siler; süren oturumlar şu andan sayılır. */
    public void tumunuSifirla() {
        istatistikler.clear();
        long simdi = System.currentTimeMillis();
        oturumlar.replaceAll((uuid, baslangic) -> simdi);
    }

    public void saveData() {
        // Süren oturumlar toplama eklenir ve şu andan yeniden başlar
        long simdi = System.currentTimeMillis();
        oturumlar.replaceAll((uuid, baslangic) -> {
            get(uuid).online += simdi - baslangic;
            return simdi;
        });

        YamlConfiguration data = new YamlConfiguration();
        istatistikler.forEach((uuid, ist) -> {
            data.set(uuid + ".online", ist.online);
            data.set(uuid + ".afk", ist.afk);
            data.set(uuid + ".bonus", ist.bonus);
            data.set(uuid + ".gorev", ist.gorev);
        });
        try {
            data.save(dosya);
        } catch (IOException e) {
            plugin.getLogger().warning("İstatistikler kaydedilemedi: " + e.getMessage());
        }
    }

    private Istatistik get(UUID uuid) {
        return istatistikler.computeIfAbsent(uuid, k -> new Istatistik());
    }
}

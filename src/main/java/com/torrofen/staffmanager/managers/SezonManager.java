package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Sezonları yönetir. Sezon bilgisi sezon.yml dosyasında tutulur ve her değişiklikte kaydedilir.
 * Sezon numarası, sezon aktifken o sezonun, değilse bir sonrakinin numarasıdır.
 */
public class SezonManager {

    private static final DateTimeFormatter TARIH_FMT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    private final StaffManagerPlugin plugin;
    private final File dosya;

    private boolean aktif;
    private String ad;
    private String baslangic;
    private int numara;

    public SezonManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        this.dosya = new File(plugin.getDataFolder(), "sezon.yml");
        YamlConfiguration data = YamlConfiguration.loadConfiguration(dosya);
        aktif = data.getBoolean("aktif", false);
        ad = data.getString("ad", "");
        baslangic = data.getString("baslangic", "");
        numara = data.getInt("numara", 1);
    }

    /**
     * Yeni sezon başlatır ve tüm puanları sıfırlar.
     * @return false zaten aktif bir sezon varsa
     */
    public boolean baslat(String ad) {
        if (aktif) return false;
        this.aktif = true;
        this.ad = ad;
        this.baslangic = LocalDateTime.now().format(TARIH_FMT);
        plugin.getPointManager().tumunuSifirla();
        kaydet();
        return true;
    }

    /**
     * Sezonu kapatır ve final sıralamasını Discord'a gönderir.
     * @return false aktif sezon yoksa
     */
    public boolean bitir(String sebep) {
        if (!aktif) return false;

        StringBuilder siralama = new StringBuilder();
        int sira = 1;
        for (Map.Entry<String, Integer> entry : plugin.getPointManager().getSiralama().entrySet()) {
            if (sira > 10) break;
            siralama.append("\n").append(sira++).append(". **").append(entry.getKey()).append("** — ").append(entry.getValue()).append(" puan");
        }
        plugin.getDiscordManager().ozelMesajGonder(
                "🏁 " + ad + " Sona Erdi",
                (sebep.isEmpty() ? "" : "Sebep: " + sebep + "\n") + "Final sıralaması:"
                        + (siralama.length() == 0 ? "\nKayıtlı puan yok." : siralama),
                "15844367"
        );

        aktif = false;
        numara++;
        kaydet();
        return true;
    }

    public boolean sezonAktifMi() { return aktif; }

    public String getSezonAdi() { return ad; }

    public String getSezonBaslangic() { return baslangic; }

    public int getSezonNumarasi() { return numara; }

    private void kaydet() {
        YamlConfiguration data = new YamlConfiguration();
        data.set("aktif", aktif);
        data.set("ad", ad);
        data.set("baslangic", baslangic);
        data.set("numara", numara);
        try {
            data.save(dosya);
        } catch (IOException e) {
            plugin.getLogger().warning("Sezon kaydedilemedi: " + e.getMessage());
        }
    }
}

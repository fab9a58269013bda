/*
 * Records staff activity as timestamped lines in one text file per day under the plugin's logs
 * folder, and reads, lists and prunes those files. log and logKomut check the config switches in
 * isEtkin, build the line on the calling thread and queue the append on an async scheduler task.
 * The synchronized yazDosyaya appends each line. getLogs reads a day's file backwards to return
 * its newest lines. eskiLogTemizle and getLogDosyalari both depend on the stafflog-yyyy-MM-dd.txt
 * naming that the writer produces.
 */
package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Admin/Mod aktivite loglarını yönetir.
 * Dosyalar eklenti veri klasöründe logs/stafflog-YYYY-MM-DD.txt formatında saklanır.
 *
 * Desteklenen log tipleri:
 *   LOGIN, LOGOUT, KOMUT, AFK_GIRIS, AFK_CIKIS, PUAN, GOREV,
 *   SEZON, VANISH, KICK, GENEL
 */
public class StaffLogManager {

    /**
     * Categories of log entries, used by isEtkin to build the config key and by log for the line
     * tag and Discord filtering.
     */
    public enum LogTip {
        LOGIN       ("&a[GİRİŞ]  "),
        LOGOUT      ("&c[ÇIKIŞ]  "),
        KOMUT       ("&e[KOMUT]  "),
        AFK_GIRIS   ("&6[AFK▶]   "),
        AFK_CIKIS   ("&a[◀AFK]   "),
        PUAN        ("&b[PUAN]   "),
        GOREV       ("&d[GÖREV]  "),
        SEZON       ("&6[SEZON]  "),
        VANISH      ("&7[VANISH] "),
        KICK        ("&c[KICK]   "),
        GENEL       ("&f[GENEL]  ");

        /**
         * Label with '&' colour codes, with trailing spaces so that every label is nine characters
         * wide.
         */
        public final String renkliEtiket;

        LogTip(String renkliEtiket) {
            this.renkliEtiket = renkliEtiket;
        }
    }

    private final StaffManagerPlugin plugin;
    private File logDir;

    private static final DateTimeFormatter SAAT_FMT  = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter TARIH_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TAM_FMT   = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    public StaffLogManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        // All reads, writes and cleanup resolve file names against this folder, so it is created
        // up front.
        this.logDir = new File(plugin.getDataFolder(), "logs");
        if (!logDir.exists()) logDir.mkdirs();
    }

    // ─────────────────────────────────────────────────────────
    // Log yazma
    // ─────────────────────────────────────────────────────────

    /**
     * Aktivite loguna yaz.
     * @param player Oyuncu
     * @param tip    LogTip kategorisi
     * @param mesaj  Açıklama
     */
    public void log(Player player, LogTip tip, String mesaj) {
        if (!isEtkin(tip)) return;

        // The time and date are taken here, before the async hand-off, so a line queued just
        // before midnight still goes into that day's file.
        String zaman = LocalDateTime.now().format(SAAT_FMT);
        String tarih = LocalDate.now().format(TARIH_FMT);
        String satir = "[" + zaman + "] [" + tip.name() + "] " + player.getName() + " » " + mesaj;

        // The disk write runs off the calling thread; the lambda captures only the finished
        // strings.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () ->
                yazDosyaya(tarih, satir)
        );

        // Discord log — sadece KICK ve SEZON gibi önemli olaylar (config'e bağlı)
        if (plugin.getConfig().getBoolean("discord.olaylar.staff-log", false)) {
            // Only these five types reach Discord, and only while discord.olaylar.staff-log is
            // true; other types still go to the file and the debug output.
            boolean discordGonder = tip == LogTip.KICK || tip == LogTip.SEZON
                    || tip == LogTip.GOREV || tip == LogTip.LOGIN || tip == LogTip.LOGOUT;
            if (discordGonder) {
                plugin.getDiscordManager().ozelMesajGonder(
                        tip.name() + " — " + player.getName(),
                        mesaj + "\n🕐 " + LocalDateTime.now().format(TAM_FMT),
                        "9807270" // gri renk
                );
            }
        }

        plugin.debug("LOG [" + tip.name() + "] " + player.getName() + ": " + mesaj);
    }

    /**
     * Kısayol — KOMUT tipi için
     */
    public void logKomut(String oyuncuAdi, String komut) {
        // Same line format as log but takes a plain name, and never sends to Discord or writes
        // debug output.
        if (!isEtkin(LogTip.KOMUT)) return;

        String zaman = LocalDateTime.now().format(SAAT_FMT);
        String tarih = LocalDate.now().format(TARIH_FMT);
        String satir = "[" + zaman + "] [KOMUT] " + oyuncuAdi + " » " + komut;

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () ->
                yazDosyaya(tarih, satir)
        );
    }

    // ─────────────────────────────────────────────────────────
    // Dosyaya yazma
    // ─────────────────────────────────────────────────────────
    private synchronized void yazDosyaya(String tarih, String satir) {
        // Concurrent async tasks all arrive here; synchronized keeps their appends from
        // interleaving within one file.
        File dosya = new File(logDir, "stafflog-" + tarih + ".txt");
        try {
            if (!dosya.exists()) dosya.createNewFile();
            // Opened in append mode with UTF-8, so the Turkish characters in entries survive and
            // getLogs can decode them.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(dosya, StandardCharsets.UTF_8, true))) {
                writer.write(satir);
                writer.newLine();
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Log yazılamadı: " + e.getMessage());
        }
    }

    // ─────────────────────────────────────────────────────────
    // Log okuma
    // ─────────────────────────────────────────────────────────
    public List<String> getLogs(String oyuncuAdi, String tarih, int maxSatir) {
        File dosya = new File(logDir, "stafflog-" + tarih + ".txt");
        List<String> sonuc = new ArrayList<>();
        if (!dosya.exists()) return sonuc;

        try (RandomAccessFile raf = new RandomAccessFile(dosya, "r")) {
            long uzunluk = raf.length();
            if (uzunluk == 0) return sonuc;

            StringBuilder satir = new StringBuilder();
            List<String> tumSatirlar = new ArrayList<>();

            // Dosya sondan başa okunur; karakterler başa eklendiği için satır zaten doğru sıradadır
            for (long pozisyon = uzunluk - 1; pozisyon >= 0 && tumSatirlar.size() < maxSatir * 3; pozisyon--) {
                raf.seek(pozisyon);
                // read() returns a single byte, so each char holds one raw byte of a possibly
                // multi-byte UTF-8 character until utf8 rebuilds the text.
                char c = (char) raf.read();
                if (c == '\n') {
                    // trim also strips a trailing '\r', and blank lines are dropped.
                    String s = utf8(satir).trim();
                    if (!s.isEmpty()) tumSatirlar.add(s);
                    satir = new StringBuilder();
                } else {
                    satir.insert(0, c);
                }
            }
            // The first line of the file has no preceding newline, so it is flushed here after the
            // loop reaches position 0.
            if (satir.length() > 0) {
                String s = utf8(satir).trim();
                if (!s.isEmpty()) tumSatirlar.add(s);
            }

            for (String s : tumSatirlar) {
                // An empty name returns every line. Otherwise the name must sit between "] " and "
                // »", which matches the player field and not text inside the message. Results stay
                // newest first and stop at maxSatir.
                if (oyuncuAdi.isEmpty() || s.contains("] " + oyuncuAdi + " »")) {
                    sonuc.add(s);
                    if (sonuc.size() >= maxSatir) break;
                }
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Log okunamadı: " + e.getMessage());
        }

        return sonuc;
    }

    /** Her karakteri bir bayt olarak okunan satırı UTF-8 metne çevirir. */
    private static String utf8(StringBuilder baytlar) {
        // ISO-8859-1 maps each char 0–255 back to the same byte, so the original byte sequence is
        // restored and then decoded as UTF-8.
        return new String(baytlar.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    // ─────────────────────────────────────────────────────────
    // Temizlik
    // ─────────────────────────────────────────────────────────
    public int eskiLogTemizle(int gunSayisi) {
        if (logDir == null || !logDir.exists()) return 0;
        File[] dosyalar = logDir.listFiles((d, n) -> n.startsWith("stafflog-") && n.endsWith(".txt"));
        if (dosyalar == null) return 0;
        // isBefore is strict, so with gunSayisi 7 a file dated exactly 7 days ago is kept and one
        // dated 8 days ago is removed.
        LocalDate sinir = LocalDate.now().minusDays(gunSayisi);
        int silinen = 0;
        for (File f : dosyalar) {
            try {
                // Names that fail to parse as yyyy-MM-dd throw, are caught below and are left in
                // place.
                String tarihStr = f.getName().replace("stafflog-", "").replace(".txt", "");
                LocalDate tarih = LocalDate.parse(tarihStr, TARIH_FMT);
                // Counts each file whose date falls before the limit.
                if (tarih.isBefore(sinir)) { f.delete(); silinen++; }
            } catch (Exception ignored) {}
        }
        return silinen;
    }

    public List<String> getLogDosyalari() {
        List<String> liste = new ArrayList<>();
        if (logDir == null || !logDir.exists()) return liste;
        File[] dosyalar = logDir.listFiles((d, n) -> n.startsWith("stafflog-") && n.endsWith(".txt"));
        if (dosyalar == null) return liste;
        for (File f : dosyalar) liste.add(f.getName());
        // Sorts descending; the shared prefix and the yyyy-MM-dd format make string order match
        // date order, so the newest day comes first.
        liste.sort((a, b) -> b.compareTo(a));
        return liste;
    }

    // ─────────────────────────────────────────────────────────
    // Yardımcı
    // ─────────────────────────────────────────────────────────
    private boolean isEtkin(LogTip tip) {
        // Ana log sistemi kapalıysa hiçbir şey yazma
        if (!plugin.getConfig().getBoolean("log.etkin", true)) return false;
        // Tipe özel kontrol: log.tipler.<tip-adı-lowercase>
        // Örn: log.tipler.login: false → LOGIN loglanmaz
        String key = "log.tipler." + tip.name().toLowerCase().replace("_", "-");
        // Both switches default to true when missing; for example AFK_GIRIS is checked under
        // log.tipler.afk-giris.
        return plugin.getConfig().getBoolean(key, true);
    }
}

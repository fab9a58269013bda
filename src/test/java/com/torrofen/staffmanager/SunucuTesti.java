package com.torrofen.staffmanager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Eklentiyi stand-in sunucuda, sunucunun yaptığı gibi (plugin.yml, veri klasörü, onEnable) açar
 * ve konsol satırlarıyla sürer.
 */
abstract class SunucuTesti {

    @TempDir
    File klasor;
    Server server;
    StaffManagerPlugin plugin;
    final List<String> cikti = new CopyOnWriteArrayList<>();

    @BeforeEach
    void baslat() throws Exception {
        baslat(null);
    }

    /** Sunucuyu aynı klasörde açar; gruplar verilirse önce LuckPerms stand-in'i yüklenir. */
    void baslat(String luckPermsGruplari) throws Exception {
        server = new Server(klasor, cikti::add);
        if (luckPermsGruplari != null) {
            File dosya = new File(klasor, "groups.yml");
            Files.writeString(dosya.toPath(), luckPermsGruplari);
            server.enableLuckPerms(dosya);
        }
        plugin = (StaffManagerPlugin) server.load(getClass().getClassLoader());
    }

    void yenidenBaslat(String luckPermsGruplari) throws Exception {
        server.stop();
        baslat(luckPermsGruplari);
    }

    @AfterEach
    void durdur() {
        server.stop();
    }

    /** Her satırı, görevlerinin çalışacağı tiklerle birlikte işler; basılan satırları döndürür. */
    String yaz(String... satirlar) {
        cikti.clear();
        for (String satir : satirlar) {
            server.line(satir);
            // runTask queues for the next tick, so three ticks let such a task, and two more that
            // it queues in turn, finish before the next line.
            tikla(3);
        }
        return String.join("\n", cikti);
    }

    void tikla(int tik) {
        for (int i = 0; i < tik; i++) server.tick();
    }

    void ayarla(String yol, Object deger) {
        // Changes the plugin's in-memory config directly, so it takes effect the next time the
        // plugin reads that path.
        plugin.getConfig().set(yol, deger);
    }

    static void bekle(BooleanSupplier kosul) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s in all, and returns without failing if the
        // condition never holds.
        for (int i = 0; i < 100 && !kosul.getAsBoolean(); i++) Thread.sleep(50);
    }
}

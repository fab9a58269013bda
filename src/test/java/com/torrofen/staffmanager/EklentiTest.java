package com.torrofen.staffmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class EklentiTest extends SunucuTesti {

    @Test
    void kapatilipAcilincaVerilerKalir() throws Exception {
        assertTrue(cikti.contains("[INFO] [StaffManager] StaffManager v1.0.0 aktif! | Author: exampleauthor"));
        yaz("join Ali staffmanager.staff", "sezon baslat Kış", "staffpuan ekle Ali 20", "gorev ata Ali 10 Devriye | Spawn");
        ayarla("afk.sure", 0);
        tikla(20);
        server.stop();
        assertTrue(cikti.contains("[INFO] [StaffManager] StaffManager devre dışı bırakıldı."));

        baslat();
        assertTrue(yaz("staffpuan bak Ali").contains("Ali → 115 puan (çevrimdışı)"));
        assertTrue(yaz("istatistik Ali").contains("AFK Sayısı     : 1 kez"));
        assertTrue(yaz("sezon durum").contains("Ad: Kış"));
        yaz("join Ali staffmanager.staff");
        assertTrue(yaz("gorev liste").contains(" Ali → Devriye [+10]"));
    }

    @Test
    void bilgiVeReload() throws Exception {
        assertTrue(yaz("staffmanager").contains("Sürüm: 1.0.0  Yazar: ornekyazar"));
        assertTrue(yaz("join Ali", "cmd Ali staffmanager").contains("[Ali] [StaffManager] Bu komutu kullanma yetkiniz yok."));

        Path config = new File(plugin.getDataFolder(), "config.yml").toPath();
        Files.writeString(config, Files.readString(config)
                .replace("&bStaffManager", "&bSM").replace("yetkili-gruplar: []", "yetkili-gruplar: [mod]"));
        assertTrue(yaz("staffmanager reload").contains("Config ve yetkili grupları yeniden yüklendi."));
        assertTrue(yaz("cmd Ali staffmanager").contains("[Ali] [SM] Bu komutu kullanma yetkiniz yok."));
        assertTrue(yaz("yetkili liste").contains("1. mod"));
    }

    @Test
    void tabTamamlamaYetkiyeGore() {
        yaz("join Ali staffmanager.staff", "join Admin staffmanager.admin");
        assertEquals("tab: ekle, cikar, sifirla, bak, siralama", yaz("tab console staffpuan "));
        assertEquals("tab: liste, Ali", yaz("tab console staffafk "));
        assertEquals("tab: goster", yaz("tab console stafflog g"));
        assertEquals("[Admin] tab: liste, ata, tamamla, iptal", yaz("tab Admin gorev "));
        assertEquals("[Ali] tab: liste", yaz("tab Ali gorev "));
        assertEquals("[Ali] tab: ", yaz("tab Ali yetkili "));
        assertEquals("[Admin] tab: Admin", yaz("tab Admin istatistik Ad"));
        assertFalse(yaz("tab Ali sezon ").contains("baslat"));
    }
}

package com.torrofen.staffmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AfkTest extends SunucuTesti {

    @Test
    void uyariVanishCezaVeDonus() throws Exception {
        ayarla("afk.sure", 1);
        ayarla("afk.uyarilar.sure", 0);
        yaz("join Ali staffmanager.staff", "join Veli", "join Admin staffmanager.vanish");
        cikti.clear();
        tikla(20);
        assertEquals("[Ali] [Uyarı] 10 saniye içinde AFK sayılacaksınız!", String.join("\n", cikti));

        Thread.sleep(1000);
        cikti.clear();
        tikla(40);
        assertTrue(cikti.contains("[Veli] (gizlendi: Ali)"));
        assertTrue(cikti.contains("[Ali] [AFK] Görünmez moda alındınız. Hareket edince geri dönersiniz."));
        assertFalse(cikti.contains("[Admin] (gizlendi: Ali)"));
        String ist = yaz("istatistik Ali");
        assertTrue(ist.contains("AFK Sayısı     : 1 kez") && ist.contains("Mevcut Puan    : 95"));

        assertEquals("", yaz("move Ali 0.05 64 0"));
        String donus = yaz("move Ali 5 64 5");
        assertTrue(donus.contains("[Veli] (gösterildi: Ali)") && donus.contains("[Ali] [AFK] Görünür moda döndünüz!"));

        // Dünya değiştirmek de hareket sayılır
        Thread.sleep(1000);
        tikla(40);
        assertTrue(yaz("move Ali 5 64 5 world_nether").contains("[Ali] [AFK] Görünür moda döndünüz!"));
    }

    @Test
    void kickEylemi() {
        ayarla("afk.sure", 0);
        ayarla("afk.eylem", "kick");
        yaz("join Ali staffmanager.staff", "join Veli");
        cikti.clear();
        tikla(21);
        assertTrue(cikti.contains("[Ali] (atıldı: AFK kaldığınız için sunucudan atıldınız.)"));
        assertNull(server.getPlayer("Ali"));
        assertFalse(cikti.contains("[Veli] (gizlendi: Ali)"));
    }

    @Test
    void staffAfkListeVeZorlaCikis() {
        assertTrue(yaz("staffafk").contains("Şu an AFK olan yetkili yok."));
        yaz("join Ali staffmanager.staff", "join Veli");
        ayarla("afk.sure", 0);
        tikla(20);
        ayarla("afk.sure", 300);
        assertTrue(yaz("staffafk liste").contains(" ● Ali [0s | Vanish]"));
        assertTrue(yaz("staffafk Veli").contains("Veli yetkili grubunda değil."));
        assertTrue(yaz("staffafk Yok").contains("Oyuncu çevrimiçi değil: Yok"));
        String cikis = yaz("staffafk Ali");
        assertTrue(cikis.contains("[Ali] [StaffManager] CONSOLE sizi AFK durumundan çıkardı."));
        assertTrue(cikis.contains("[Veli] (gösterildi: Ali)") && cikis.contains("Ali AFK durumundan çıkarıldı."));
        assertTrue(yaz("staffafk Ali").contains("Ali AFK değil."));
    }

    @Test
    void vanishKendiVeBaskasi() {
        yaz("join Ali staffmanager.vanish", "join Veli", "join Mod staffmanager.vanish");
        String gizli = yaz("cmd Ali vanish");
        assertTrue(gizli.contains("[Ali] [StaffManager] Görünmez moda geçtiniz.") && gizli.contains("[Veli] (gizlendi: Ali)"));
        assertFalse(gizli.contains("[Mod] (gizlendi"));
        assertTrue(yaz("cmd Ali vanish").contains("[Veli] (gösterildi: Ali)"));
        // Admin olmayanın hedefi yok sayılır
        assertTrue(yaz("cmd Ali vanish Veli").contains("[Ali] [StaffManager] Görünmez moda geçtiniz."));

        assertTrue(yaz("vanish").contains("Konsoldan hedef oyuncu belirtin."));
        String hedef = yaz("vanish Veli");
        assertTrue(hedef.contains("[Veli] [StaffManager] Görünmez moda geçtiniz.") && hedef.contains("Veli görünmez moda alındı."));
        assertTrue(yaz("vanish Yok").contains("Oyuncu bulunamadı: Yok"));
        assertTrue(yaz("cmd Veli vanish").contains("[Veli] [StaffManager] Bu komutu kullanma yetkiniz yok."));
    }

    @Test
    void staffChatMesajVeMod() {
        yaz("join Ali staffmanager.staff", "join Veli", "join Admin staffmanager.admin");
        String mesaj = yaz("cmd Ali sc merhaba");
        assertTrue(mesaj.contains("[Ali] [SC] Ali: merhaba") && mesaj.contains("[Admin] [SC] Ali: merhaba"));
        assertTrue(cikti.contains("[SC] Ali: merhaba"));
        assertFalse(mesaj.contains("[Veli]"));

        yaz("cmd Ali sc");
        String sohbet = yaz("chat Ali selam");
        assertTrue(sohbet.contains("[Admin] [SC] Ali: selam"));
        assertFalse(sohbet.contains("<Ali>"));
        // Çıkış modu kapatır
        yaz("quit Ali", "join Ali staffmanager.staff");
        assertTrue(yaz("chat Ali selam").contains("[Veli] <Ali> selam"));

        assertTrue(yaz("sc x").contains("Bu komut sadece oyuncular için."));
    }
}

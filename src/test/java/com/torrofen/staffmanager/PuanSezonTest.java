/*
 * Drives the points and season commands through console lines and checks the printed text. It
 * covers adding, removing and resetting points for an online player and a never-joined one, the
 * ranking and who may see it, and the season lifecycle with its numbering and point resets. It
 * also covers the timed bonus that only active staff earn while a season runs. Each test starts on
 * a fresh server from SunucuTesti, so points begin at 100 and no season is active.
 */
package com.torrofen.staffmanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PuanSezonTest extends SunucuTesti {

    @Test
    void staffPuanCevrimiciVeCevrimdisi() {
        yaz("join Ali staffmanager.staff");
        // Ali starts at 100, so +15 shows 115 below.
        assertTrue(yaz("staffpuan ekle Ali 15").contains("Ali puanı +15 güncellendi."));
        assertTrue(yaz("staffpuan bak Ali").contains("Ali → 115 puan"));
        // Removing 500 from 115 stops at 0 rather than going negative.
        yaz("staffpuan cikar Ali 500");
        assertTrue(yaz("staffpuan bak Ali").contains("Ali → 0 puan"));
        assertTrue(yaz("staffpuan ekle Ali 0").contains("Geçerli bir pozitif sayı girin."));
        assertTrue(yaz("staffpuan sifirla Ali").contains("[Ali] [StaffManager] Puanınız 100 olarak sıfırlandı."));

        // Veli never joins, so the command works on his stored data and each reply carries the
        // offline suffix; he too starts at 100.
        assertTrue(yaz("staffpuan ekle Veli 5").contains("Veli puanı +5 güncellendi (çevrimdışı)."));
        assertTrue(yaz("staffpuan bak Veli").contains("Veli → 105 puan (çevrimdışı)"));
        yaz("staffpuan cikar Veli 500");
        assertTrue(yaz("staffpuan bak Veli").contains("Veli → 0 puan (çevrimdışı)"));
        assertTrue(yaz("staffpuan sifirla Veli").contains("Veli puanı 100 olarak sıfırlandı (çevrimdışı)."));
        assertTrue(yaz("staffpuan bak Veli").contains("Veli → 100 puan (çevrimdışı)"));
    }

    @Test
    void siralamaVeYetkisizGorunum() {
        // Veli ends at 100+30=130 and Ali at 100-10=90, so the ranking lists Veli first.
        yaz("join Ali staffmanager.staff", "join Veli staffmanager.staff", "staffpuan ekle Veli 30", "staffpuan cikar Ali 10");
        String siralama = yaz("staffpuan siralama");
        assertTrue(siralama.contains(" 1. Veli — 130 puan 👑\n 2. Ali — 90 puan 🥈"));
        assertTrue(yaz("cmd Ali staffpuan siralama").contains("[Ali]  1. Veli — 130 puan 👑"));
        // Holding only the staff permission, Ali is refused and shown his own score, still 90.
        assertTrue(yaz("cmd Ali staffpuan ekle Ali 50").contains("[Ali] [StaffManager] Puanınız: 90"));
        ayarla("puan.herkese-acik-siralama", false);
        // With the public ranking switched off, the same request falls back to showing Ali his own
        // points.
        assertTrue(yaz("cmd Ali staffpuan siralama").contains("[Ali] [StaffManager] Puanınız: 90"));
    }

    @Test
    void sezonBaslatBitirSifirla() {
        String pasif = yaz("sezon durum");
        assertTrue(pasif.contains("Durum: Pasif") && pasif.contains("Sonraki Sezon No: #1"));
        assertTrue(yaz("sezon bitir").contains("Aktif sezon bulunamadı."));
        assertTrue(yaz("sezon sifirla").contains("Aktif sezon yok."));

        yaz("join Ali staffmanager.staff", "staffpuan ekle Ali 50");
        String baslat = yaz("sezon baslat");
        // Starting a season resets points, so Ali's 150 drops back to 100.
        assertTrue(baslat.contains("[Ali] ---- Sezon 1 Başladı! ----") && baslat.contains("Sezon başlatıldı: Sezon 1"));
        assertTrue(yaz("staffpuan bak Ali").contains("Ali → 100 puan"));
        assertTrue(yaz("sezon baslat Yaz").contains("Zaten aktif bir sezon var: Sezon 1"));
        assertTrue(yaz("sezon durum").contains("Sezon No: #1"));

        yaz("staffpuan ekle Ali 5", "staffpuan ekle Veli 5");
        // The reset covers offline Veli as well as online Ali.
        assertTrue(yaz("sezon sifirla").contains("Tüm puanlar sıfırlandı!"));
        assertTrue(yaz("staffpuan bak Ali").contains("Ali → 100 puan"));
        assertTrue(yaz("staffpuan bak Veli").contains("Veli → 100 puan (çevrimdışı)"));

        assertTrue(yaz("sezon bitir test").contains("Sezon kapatıldı."));
        assertTrue(yaz("sezon durum").contains("Sonraki Sezon No: #2"));
        // All words after baslat form the season name, spaces included.
        assertTrue(yaz("sezon baslat Kış Sezonu").contains("Sezon başlatıldı: Kış Sezonu"));
        // Season commands need more than the staff permission Ali holds.
        assertTrue(yaz("cmd Ali sezon durum").contains("[Ali] [StaffManager] Bu komutu kullanma yetkiniz yok."));
    }

    @Test
    void bonusYalnizcaSezondaVeAktiflere() {
        yaz("join Ali staffmanager.staff", "join Veli staffmanager.staff", "join Uyuyan staffmanager.staff",
                "join Gizli staffmanager.staff staffmanager.vanish", "join Oyuncu");
        // afk.sure is zero for 20 ticks and then back to 300; after that only Ali, Veli and Gizli
        // move, Uyuyan stays still and Gizli turns vanished.
        ayarla("afk.sure", 0);
        tikla(20);
        ayarla("afk.sure", 300);
        yaz("move Ali 9 64 9", "move Veli 9 64 9", "move Gizli 9 64 9", "cmd Gizli vanish");

        // 12000 ticks are ten minutes at 20 ticks a second, and with no season running nobody gets
        // a bonus.
        tikla(12000);
        assertTrue(yaz("istatistik Ali").contains("Bonus Aldı     : 0 kez"));

        yaz("sezon baslat");
        tikla(12000);
        assertTrue(yaz("istatistik Ali").contains("Bonus Aldı     : 1 kez"));
        // The still, vanished and non-staff players each get no bonus.
        assertTrue(yaz("istatistik Uyuyan").contains("Bonus Aldı     : 0 kez"));
        assertTrue(yaz("istatistik Gizli").contains("Bonus Aldı     : 0 kez"));
        assertTrue(yaz("istatistik Oyuncu").contains("Bonus Aldı     : 0 kez"));

        ayarla("bonus.sadece-duty", true);
        plugin.getDutyManager().toggle(server.getPlayer("Ali"));
        tikla(12000);
        String ali = yaz("istatistik Ali");
        // With bonus.sadece-duty on and Ali's duty toggled, only Ali earns a second bonus; from
        // the season-start 100, his two bonuses add 4.
        assertTrue(ali.contains("Bonus Aldı     : 2 kez") && ali.contains("Mevcut Puan    : 104"));
        assertTrue(yaz("istatistik Veli").contains("Bonus Aldı     : 1 kez"));
    }
}

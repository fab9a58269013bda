package com.torrofen.staffmanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GorevIstatistikTest extends SunucuTesti {

    @Test
    void gorevAtaTamamlaIptal() {
        yaz("join Ali staffmanager.staff", "join Veli");
        assertTrue(yaz("gorev ata Ali 10").contains("Kullanım: /gorev ata <oyuncu> <ödül> <ad> | <açıklama>"));
        assertTrue(yaz("gorev ata Veli 10 Devriye | Spawn").contains("Bu oyuncu yetkili değil."));
        assertTrue(yaz("gorev ata Ali on Devriye | Spawn").contains("Geçerli bir ödül miktarı girin."));
        String ata = yaz("gorev ata Ali 10 Devriye | Spawn");
        assertTrue(ata.contains("[Ali] [StaffManager] Yeni görev: Devriye") && ata.contains("Görev atandı: Ali → Devriye"));
        assertTrue(yaz("gorev ata Ali 5 Başka | x").contains("Ali zaten aktif bir göreve sahip. Önce iptal edin."));

        String kendi = yaz("cmd Ali gorev");
        assertTrue(kendi.contains("[Ali] ▶ Devriye\n[Ali] Spawn\n[Ali] Ödül: +10 puan\n[Ali] Atan: CONSOLE"));
        assertTrue(yaz("gorev liste").contains(" Ali → Devriye [+10]"));

        assertTrue(yaz("gorev tamamla Ali").contains("Görev tamamlandı ve ödül verildi."));
        String ist = yaz("istatistik Ali");
        assertTrue(ist.contains("Görev Tamamladı: 1 adet") && ist.contains("Mevcut Puan    : 110"));
        assertTrue(yaz("gorev tamamla Ali").contains("Ali adında aktif görev yok."));

        String iptal = yaz("gorev ata Ali 3 Yeni | y", "gorev iptal Ali");
        assertTrue(iptal.contains("Görev iptal edildi: Ali") && iptal.contains("[Ali] [StaffManager] Göreviniz iptal edildi."));
        assertTrue(yaz("gorev iptal Ali").contains("Aktif görev bulunamadı."));
        assertTrue(yaz("cmd Ali gorev").contains("[Ali] [StaffManager] Aktif göreviniz yok."));
        assertTrue(yaz("cmd Ali gorev ata Ali 1 a | b").contains("[Ali] [StaffManager] Yetkiniz yok."));
    }

    @Test
    void istatistikKendiVeBaskasi() throws Exception {
        yaz("join Ali staffmanager.staff", "join Veli");
        Thread.sleep(1000);
        String kendi = yaz("cmd Ali istatistik");
        assertTrue(kendi.contains("[Ali] ---- Ali İstatistikleri ----") && kendi.contains("Toplam Online  : 0sa 0dk 1sn"));
        assertTrue(yaz("cmd Veli istatistik").contains("[Veli] [StaffManager] Bu komutu kullanma yetkiniz yok."));
        assertTrue(yaz("cmd Ali istatistik Veli").contains("[Ali] [StaffManager] Bu komutu kullanma yetkiniz yok."));
        assertTrue(yaz("istatistik").contains("Oyuncu adı belirtin."));

        yaz("quit Ali");
        Thread.sleep(1000);
        String cevrimdisi = yaz("sezon baslat Kış", "istatistik Ali");
        assertTrue(cevrimdisi.contains("Çevrimdışı oyuncu aranıyor...") && cevrimdisi.contains("Toplam Online  : 0sa 0dk 1sn"));
        assertTrue(cevrimdisi.contains("Sezon          : Kış"));
    }
}

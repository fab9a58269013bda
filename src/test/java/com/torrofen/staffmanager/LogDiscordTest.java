package com.torrofen.staffmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import standin.WebhookReceiver;

class LogDiscordTest extends SunucuTesti {

    @Test
    void aktiviteLoguVeOyuncuSuzgeci() throws Exception {
        yaz("join Ali staffmanager.staff", "join Alice staffmanager.staff", "cmd Ali sc günaydın", "cmd Alice sc selam");
        String ali = yaz("stafflog goster Ali");
        assertTrue(ali.indexOf("[LOGIN] Ali » Sunucuya girdi") < ali.indexOf("[KOMUT] Ali » /sc günaydın"));
        assertFalse(ali.contains("Alice"));
        assertTrue(ali.contains("Toplam 2 kayıt gösterildi."));
        assertTrue(yaz("stafflog Alice").contains("Toplam 2 kayıt gösterildi."));
        assertTrue(yaz("stafflog bugun").contains("Toplam 4 kayıt gösterildi."));
        assertTrue(yaz("stafflog dun Ali").contains("Bu tarih için log bulunamadı."));
        String ara = yaz("stafflog ara günaydın");
        assertTrue(ara.contains("[KOMUT] Ali » /sc günaydın") && !ara.contains("Alice"));

        ayarla("log.tipler.komut", false);
        yaz("cmd Ali sc yok");
        assertFalse(yaz("stafflog goster Ali").contains("/sc yok"));

        File logs = new File(plugin.getDataFolder(), "logs");
        assertTrue(new File(logs, "stafflog-2020-01-01.txt").createNewFile());
        assertTrue(yaz("stafflog dosyalar").contains("▸ stafflog-" + LocalDate.now() + ".txt\n  ▸ stafflog-2020-01-01.txt"));
        assertTrue(yaz("stafflog temizle").contains("1 eski log dosyası silindi (30 günden önce)."));
        assertFalse(new File(logs, "stafflog-2020-01-01.txt").exists());
    }

    @Test
    void discordBildirimleri() throws Exception {
        List<String> govdeler = new CopyOnWriteArrayList<>();
        HttpServer alici = WebhookReceiver.start(0, govdeler::add);
        try {
            ayarla("discord.webhook-url", "http://127.0.0.1:" + alici.getAddress().getPort() + "/");
            yaz("yetkili ekle mod");
            ayarla("discord.etkin", true);
            yaz("yetkili kaldir mod", "sezon baslat", "sezon bitir \"test\"");
            bekle(() -> govdeler.size() == 2);
            assertEquals(2, govdeler.size());
            assertTrue(govdeler.contains("{\"embeds\":[{\"title\":\"⚙️ Yetkili Grubu Kaldırıldı\",\"description\":\"**mod** grubu staff"
                    + " listesinden kaldırıldı.\\u000aKaldıran: CONSOLE\",\"color\":15158332}]}"));
            assertTrue(govdeler.stream().anyMatch(g -> g.contains("\"description\":\"Sebep: \\\"test\\\"\\u000aFinal sıralaması:")));
        } finally {
            alici.stop(0);
        }
        yaz("yetkili ekle mod");
        bekle(() -> cikti.stream().anyMatch(s -> s.contains("Discord webhook gönderilemedi")));
        assertTrue(cikti.stream().anyMatch(s -> s.startsWith("[WARNING] [StaffManager] Discord webhook gönderilemedi")));
    }
}

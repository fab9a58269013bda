package com.torrofen.staffmanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class YetkiliTest extends SunucuTesti {

    /**
     * Groups admin, mod and vip exist; Ali is in mod and Veli in vip.
     */
    static final String GRUPLAR = "gruplar: [admin, mod, vip]\noyuncular: {Ali: [mod], Veli: [vip]}\n";

    @Test
    void luckPermsYokkenGrupListesi() {
        assertTrue(yaz("yetkili ekle Mod").contains("\"Mod\" grubu yetkili listesine eklendi."));
        // Names are stored lower-cased, so "mod" duplicates the "Mod" added above and the list
        // shows "mod".
        assertTrue(yaz("yetkili ekle mod").contains("\"mod\" grubu zaten listede mevcut."));
        String liste = yaz("yetkili liste");
        assertTrue(liste.contains("LuckPerms: Bulunamadı") && liste.contains("1. mod"));
        // Removal ignores case too.
        assertTrue(yaz("yetkili kaldir MOD").contains("\"MOD\" grubu yetkili listesinden kaldırıldı."));
        assertTrue(yaz("yetkili kaldir mod").contains("\"mod\" grubu listede bulunamadı."));
        assertTrue(yaz("join Ali", "cmd Ali yetkili liste").contains("[Ali] [StaffManager] Bu komutu kullanma yetkiniz yok."));
    }

    @Test
    void luckPermsIleGrupEkleme() throws Exception {
        yenidenBaslat(GRUPLAR);
        String liste = yaz("yetkili liste");
        assertTrue(liste.contains("LuckPerms: Aktif") && liste.contains("LuckPerms Grupları: admin, mod, vip"));
        assertTrue(yaz("yetkili ekle yok").contains("LuckPerms'de \"yok\" adında bir grup bulunamadı."));
        // The trailing space leaves an empty argument to complete, so ekle is offered every
        // LuckPerms group but kaldir only the listed ones.
        assertTrue(yaz("tab console yetkili ekle ").contains("tab: admin, mod, vip"));
        assertTrue(yaz("yetkili ekle mod").contains("\"mod\" grubu yetkili listesine eklendi."));
        assertTrue(yaz("tab console yetkili kaldir ").contains("tab: mod"));
        // Türkçe yerel ayarda "I" küçültülünce "ı" olmamalı
        Locale yerel = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            assertTrue(yaz("tab console yetkili ekle VI").contains("tab: vip"));
            assertTrue(yaz("yetkili ekle VIP").contains("\"VIP\" grubu yetkili listesine eklendi."));
        } finally {
            Locale.setDefault(yerel);
        }
    }

    @Test
    void kimYetkili() throws Exception {
        // Kacak holds the staff permission, but the bypass permission still keeps him out of staff
        // chat.
        yaz("join Ali staffmanager.staff", "join Veli", "join Kacak staffmanager.staff staffmanager.bypass");
        assertTrue(yaz("cmd Ali sc a").contains("[Ali] [SC] Ali: a"));
        assertTrue(yaz("cmd Veli sc a").contains("[Veli] [StaffManager] Bu komutu kullanma yetkiniz yok."));
        assertTrue(yaz("cmd Kacak sc a").contains("[Kacak] [StaffManager] Bu komutu kullanma yetkiniz yok."));

        // LuckPerms var ama grup kayıtlı değil: izin karar verir
        yenidenBaslat(GRUPLAR);
        yaz("join Ali", "join Veli staffmanager.staff");
        assertTrue(yaz("cmd Veli sc a").contains("[Veli] [SC] Veli: a"));
        assertTrue(yaz("cmd Ali sc a").contains("[Ali] [StaffManager] Bu komutu kullanma yetkiniz yok."));

        // Kayıtlı grup varsa yalnızca grup karar verir
        yaz("yetkili ekle mod");
        assertTrue(yaz("cmd Ali sc a").contains("[Ali] [SC] Ali: a"));
        assertTrue(yaz("cmd Veli sc a").contains("[Veli] [StaffManager] Bu komutu kullanma yetkiniz yok."));
    }
}

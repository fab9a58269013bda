/*
 * Decides whether an online player counts as staff, either by membership in LuckPerms groups
 * listed in config or by the staffmanager.staff permission. The constructor looks up the LuckPerms
 * service once and loads the lower-cased group list from the yetkili-gruplar config key into a
 * cache. isStaff reads only that cache. ekle and kaldir write a changed copy back to config, save
 * it, and then swap the cache reference. The group check is used only when LuckPerms is available
 * and the cached list is non-empty; otherwise the permission decides.
 */
package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.NodeType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Yetkili (staff) gruplarını merkezi olarak yönetir.
 *
 * Öncelik sırası:
 *   1. LuckPerms varsa ve grup kayıtlıysa → kayıtlı gruplar üzerinden kontrol
 *   2. Aksi halde → staffmanager.staff izni (staffmanager.bypass her zaman hariç tutar)
 *
 * Gruplar config.yml üzerinden yönetilir.
 */
public class YetkiliManager {

    private final StaffManagerPlugin plugin;
    /**
     * Set only when the service registration is found; stays null whenever luckPermsEnabled is
     * false.
     */
    private LuckPerms luckPerms;
    private boolean luckPermsEnabled = false;
    // Cache: config'teki gruplar (her istekte config okumayalım)
    private List<String> gruplarCache = new ArrayList<>();

    public YetkiliManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
        setupLuckPerms();
        reloadCache();
    }

    // ─────────────────────────────────────────────────────────
    // LuckPerms setup
    // ─────────────────────────────────────────────────────────
    private void setupLuckPerms() {
        if (Bukkit.getPluginManager().getPlugin("LuckPerms") != null) {
            RegisteredServiceProvider<LuckPerms> provider =
                    Bukkit.getServicesManager().getRegistration(LuckPerms.class);
            if (provider != null) {
                luckPerms = provider.getProvider();
                luckPermsEnabled = true;
                plugin.getLogger().info("LuckPerms entegrasyonu aktif.");
                return;
            }
            plugin.getLogger().warning("LuckPerms bulundu fakat servise erişilemedi.");
        } else {
            plugin.getLogger().info("LuckPerms bulunamadı → staffmanager.staff yetkisi kullanılacak.");
        }
    }

    /** Config'ten grupları yükler. */
    public void reloadCache() {
        // Replaces the cache with the current config contents. Calling it again, for example after
        // the config is reloaded, picks up edits made outside ekle and kaldir.
        this.gruplarCache = new ArrayList<>(readGruplarFromConfig());
        plugin.debug("Yetkili grup cache güncellendi: " + gruplarCache);
    }

    // ─────────────────────────────────────────────────────────
    // Yetki kontrolü
    // ─────────────────────────────────────────────────────────

    /**
     * Oyuncunun yetkili olup olmadığını kontrol eder.
     * Öncelik: bypass → LuckPerms grup → staffmanager.staff izni
     */
    public boolean isStaff(Player player) {
        // A bypass holder is never staff, even when they are in a listed group or hold
        // staffmanager.staff.
        if (player == null || !player.isOnline()) return false;
        // Bypass her zaman öncelikli
        if (player.hasPermission("staffmanager.bypass")) return false;

        // An empty group list means group mode is off and the check uses the permission instead.
        if (luckPermsEnabled && !gruplarCache.isEmpty()) {
            return isPlayerInAnyGroup(player, gruplarCache);
        }

        // Fallback: staffmanager.staff permission
        return player.hasPermission("staffmanager.staff");
    }

    /**
     * Oyuncunun herhangi bir kayıtlı grupta olup olmadığını kontrol eder.
     */
    private boolean isPlayerInAnyGroup(Player player, List<String> gruplar) {
        try {
            User user = luckPerms.getPlayerAdapter(Player.class).getUser(player);
            if (user == null) return false;

            // Matches direct inheritance nodes against listed names ignoring case, so a node for
            // group Admin matches a cached "admin".
            return user.getNodes(NodeType.INHERITANCE).stream()
                    .anyMatch(node -> gruplar.stream()
                            .anyMatch(g -> g.equalsIgnoreCase(node.getGroupName())));
        } catch (Exception e) {
            plugin.debug("LuckPerms grup kontrolü hatası: " + e.getMessage());
            // Güvenli fallback
            return player.hasPermission("staffmanager.staff");
        }
    }

    // ─────────────────────────────────────────────────────────
    // CRUD
    // ─────────────────────────────────────────────────────────

    /** Belirtilen grubun LuckPerms'te var olup olmadığını kontrol eder. */
    public boolean grupVarMi(String grupAdi) {
        // Without LuckPerms any name passes, so ekle then stores it unchecked.
        if (!luckPermsEnabled) return true; // LuckPerms yoksa doğrulama yapma
        Group group =
                luckPerms.getGroupManager().getGroup(grupAdi.toLowerCase(Locale.ROOT));
        return group != null;
    }

    /**
     * Gruba ekler.
     * @return true başarılı, false zaten var veya geçersiz grup
     */
    public boolean ekle(String grupAdi) {
        if (luckPermsEnabled && !grupVarMi(grupAdi)) return false;

        List<String> gruplar = new ArrayList<>(gruplarCache);
        String normalizedAd = grupAdi.toLowerCase(Locale.ROOT);
        // Duplicates are detected after lower-casing, so adding "Mod" when "mod" is listed returns
        // false and changes nothing.
        if (gruplar.contains(normalizedAd)) return false;

        gruplar.add(normalizedAd);
        // Config is written and saved before the cache is swapped, so both hold the same list once
        // the call returns.
        kaydet(gruplar);
        this.gruplarCache = Collections.unmodifiableList(gruplar);
        return true;
    }

    /**
     * Gruptan kaldırır.
     * @return true başarılı, false bulunamadı
     */
    public boolean kaldir(String grupAdi) {
        List<String> gruplar = new ArrayList<>(gruplarCache);
        // The name is lower-cased before removal, so it matches however it was typed; config is
        // saved only if something was removed.
        boolean kaldirildi = gruplar.remove(grupAdi.toLowerCase(Locale.ROOT));
        if (kaldirildi) {
            kaydet(gruplar);
            this.gruplarCache = Collections.unmodifiableList(gruplar);
        }
        return kaldirildi;
    }

    /** Config'te kayıtlı grupları döndürür (salt okunur). */
    public List<String> getKayitliGruplar() {
        return Collections.unmodifiableList(gruplarCache);
    }

    // ─────────────────────────────────────────────────────────
    // Config okuma / yazma
    // ─────────────────────────────────────────────────────────

    private List<String> readGruplarFromConfig() {
        // Non-string entries are skipped and the rest are lower-cased; for example [Admin, 5, mod]
        // becomes [admin, mod]. A missing key gives an empty list, which puts isStaff into
        // permission mode.
        List<?> raw = plugin.getConfig().getList("yetkili-gruplar");
        List<String> sonuc = new ArrayList<>();
        if (raw != null) {
            for (Object o : raw) {
                if (o instanceof String) sonuc.add(((String) o).toLowerCase(Locale.ROOT));
            }
        }
        return sonuc;
    }

    private void kaydet(List<String> gruplar) {
        plugin.getConfig().set("yetkili-gruplar", new ArrayList<>(gruplar));
        plugin.saveConfig();
    }

    // ─────────────────────────────────────────────────────────
    // Yardımcı
    // ─────────────────────────────────────────────────────────
    public boolean isLuckPermsEnabled() { return luckPermsEnabled; }

    /** LuckPerms'te yüklü grupların adlarını sıralı döndürür. */
    public List<String> getLuckPermsGruplari() {
        if (!luckPermsEnabled) return Collections.emptyList();
        try {
            // Returns the names of loaded groups sorted in natural string order. A failure is
            // logged at debug level and yields an empty list, the same as when LuckPerms is
            // absent.
            return luckPerms.getGroupManager().getLoadedGroups().stream()
                    .map(Group::getName)
                    .sorted()
                    .toList();
        } catch (Exception e) {
            plugin.debug("LuckPerms grup listesi alınamadı: " + e.getMessage());
            return Collections.emptyList();
        }
    }
}

package com.torrofen.staffmanager.managers;

import com.torrofen.staffmanager.StaffManagerPlugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * AFK sistemini yönetir.
 * Yetkili oyuncular belirli süre hareket etmezse otomatik olarak
 * vanish moduna alınır veya sunucudan atılır.
 */
public class AFKManager {

    private final StaffManagerPlugin plugin;

    // Her oyuncunun son hareket tarihini tutar
    private final Map<UUID, Long> lastMoveTime = new HashMap<>();

    // Her oyuncunun son konumunu tutar (küçük hareketleri yakalamak için)
    private final Map<UUID, Location> lastLocation = new HashMap<>();

    // AFK olan oyuncular
    private final Set<UUID> afkPlayers = new HashSet<>();

    // Vanish olan oyuncular
    private final Set<UUID> vanishedPlayers = new HashSet<>();

    // Gönderilen uyarılar ("uuid:eşik" anahtarları, her uyarıyı bir kez gönder)
    private final Set<String> warnedPlayers = new HashSet<>();

    private BukkitTask afkTask;

    public AFKManager(StaffManagerPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * AFK kontrol görevini başlatır.
     * Her saniye tüm yetkilileri kontrol eder.
     */
    public void startAFKTask() {
        // Her 20 tikte (1 saniye) bir AFK kontrolü yap
        afkTask = Bukkit.getScheduler().runTaskTimer(plugin, this::checkAFKPlayers, 20L, 20L);
        plugin.debug("AFK kontrol görevi başlatıldı.");
    }

    /**
     * AFK görevini durdurur.
     */
    public void stopAFKTask() {
        if (afkTask != null && !afkTask.isCancelled()) {
            afkTask.cancel();
        }
    }

    /**
     * Tüm online yetkilileri kontrol eder ve AFK durumunu kontrol eder.
     */
    private void checkAFKPlayers() {
        // Settings are read on every run, so config changes apply without restarting the task. The
        // defaults mark a player AFK after 300 s and warn from 240 s.
        int afkSure = plugin.getConfig().getInt("afk.sure", 300);
        int uyariSure = plugin.getConfig().getInt("afk.uyarilar.sure", 240);
        boolean uyariEtkin = plugin.getConfig().getBoolean("afk.uyarilar.etkin", true);

        long simdi = System.currentTimeMillis();

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Sadece staff oyuncularını kontrol et
            if (!plugin.getYetkiliManager().isStaff(player)) continue;

            UUID uuid = player.getUniqueId();
            // A player with no recorded movement counts as just active. So a staff member with no
            // stored time is never warned or marked AFK.
            long sonHareket = lastMoveTime.getOrDefault(uuid, simdi);
            // Whole seconds, rounded down: 2999 ms counts as 2.
            long gecenSure = (simdi - sonHareket) / 1000; // saniyeye çevir

            // Zaten AFK ise atla
            if (afkPlayers.contains(uuid)) continue;

            // Uyarı gönder
            if (uyariEtkin && gecenSure >= uyariSure && gecenSure < afkSure) {
                // With the defaults, the remaining time falls from 60 to 1 during the warning
                // window. getUyariEsik maps 31–60 to 60, 11–30 to 30 and 1–10 to 10. So at most
                // three warnings go out: at 240 s, 270 s and 290 s.
                long kalanSure = afkSure - gecenSure;
                // Her kalan süre eşiğinde bir uyarı gönder
                String uyariKey = uuid + ":" + getUyariEsik(kalanSure);
                // Keys include the threshold, so each threshold fires once per player until
                // movement clears the keys. -1 means more than 60 s remain, and then nothing is
                // sent.
                if (!uyariKey.endsWith(":-1") && !warnedPlayers.contains(uyariKey)) {

                    long esik = getUyariEsik(kalanSure);
                    if (esik > 0) {
                        warnedPlayers.add(uyariKey);
                        String uyariMesaj = plugin.getConfig().getString(
                                "afk.uyarilar.mesaj",
                                "&e[Uyarı] &f{sure} saniye içinde AFK sayılacaksınız!");
                        player.sendMessage(StaffManagerPlugin.colorize(
                                uyariMesaj.replace("{sure}", String.valueOf(esik))));
                    }
                }
            }

            // AFK süresini aştıysa
            if (gecenSure >= afkSure) {
                // This runs once per AFK episode, because the player is then in afkPlayers and
                // skipped above. The point penalty is therefore applied once, not every second.
                handleAFK(player);
            }
        }
    }

    /**
     * Uyarı eşiğini döndürür (sıradaki uyarı kaçta olacak?)
     */
    private long getUyariEsik(long kalanSure) {
        if (kalanSure <= 10) return 10;
        if (kalanSure <= 30) return 30;
        if (kalanSure <= 60) return 60;
        return -1; // Henüz uyarı gerekmiyor
    }

    /**
     * AFK oyuncuyla ilgili eylemi gerçekleştirir (vanish veya kick).
     */
    private void handleAFK(Player player) {
        if (!player.isOnline()) return;

        // The action is matched case-insensitively. Any value other than KICK, including a
        // misspelled one, results in vanish.
        String eylem = plugin.getConfig().getString("afk.eylem", "VANISH").toUpperCase();

        // AFK listesine ekle
        afkPlayers.add(player.getUniqueId());

        // Puan cezası uygula
        int kesinti = plugin.getConfig().getInt("puan.afk-kesinti", 5);
        // The configured penalty is negated, so the default 5 becomes -5.
        plugin.getPointManager().puanDegistir(player, -kesinti, "AFK kalma cezası");

        // Discord bildirimi
        plugin.getDiscordManager().afkGirisGonder(player);

        // İstatistik kaydet
        plugin.getIstatistikManager().afkKaydet(player.getUniqueId());

        // Log kaydı
        plugin.getStaffLogManager().log(player, StaffLogManager.LogTip.AFK_GIRIS,
                "AFK'ya düştü. Eylem: " + eylem + " | Konum: " + locStr(player.getLocation()));

        if (eylem.equals("KICK")) {
            // Sunucudan at
            String kickMesaj = plugin.getConfig().getString(
                    "afk.kick-mesaj",
                    "&cAFK kaldığınız için sunucudan atıldınız.");
            plugin.getDiscordManager().kickGonder(player);
            plugin.getStaffLogManager().log(player, StaffLogManager.LogTip.KICK, "AFK nedeniyle kicklendi.");
            // Kick işlemini bir sonraki tikte yap
            Bukkit.getScheduler().runTask(plugin, () -> {
                // The kick runs in a later tick, and by then the player may already have left.
                if (player.isOnline()) {
                    player.kickPlayer(StaffManagerPlugin.colorize(kickMesaj));
                }
            });
        } else {
            // Vanish yap
            vanishPlayer(player, true);

            String vanishMesaj = plugin.getConfig().getString(
                    "afk.vanish-giris-mesaj",
                    "&7[AFK] &fGörünmez moda alındınız. Hareket edince geri dönersiniz.");
            player.sendMessage(StaffManagerPlugin.colorize(vanishMesaj));
        }

        plugin.debug(player.getName() + " AFK durumuna alındı. Eylem: " + eylem);
    }

    /**
     * Oyuncu hareket ettiğinde çağrılır.
     * AFK ise çıkar, vanish ise geri al.
     */
    public void onPlayerMove(Player player) {
        if (!plugin.getYetkiliManager().isStaff(player)) return;

        UUID uuid = player.getUniqueId();

        // Küçük hareketleri yoksay (hareket-esigi)
        double esikKare = plugin.getConfig().getDouble("afk.hareket-esigi", 0.1);
        // Example: 0.1 blocks becomes 0.01, which is compared against distanceSquared.
        esikKare *= esikKare; // karekök almadan kare ile karşılaştır (performans)

        Location mevcutKonum = player.getLocation();
        Location oncekiKonum = lastLocation.get(uuid);

        // Location.distanceSquared throws for locations in different worlds. So a world change
        // skips the distance check and counts as movement, like any other move below.
        if (oncekiKonum != null && mevcutKonum.getWorld().equals(oncekiKonum.getWorld())) {
            double mesafeKare = mevcutKonum.distanceSquared(oncekiKonum);
            if (mesafeKare < esikKare) return; // Çok küçük hareket, yoksay
        }

        // Son hareket zamanını güncelle
        lastMoveTime.put(uuid, System.currentTimeMillis());
        // The reference point moves only on a counted move. Many small steps below the threshold
        // therefore add up and eventually count.
        lastLocation.put(uuid, mevcutKonum.clone());

        // Uyarı listesini temizle
        warnedPlayers.removeIf(w -> w.startsWith(uuid + ":"));

        // AFK'dan çıkar
        if (afkPlayers.contains(uuid)) {
            afkPlayers.remove(uuid);

            // Vanish varsa kaldır
            if (vanishedPlayers.contains(uuid)) {
                vanishPlayer(player, false);

                String cikisMesaj = plugin.getConfig().getString(
                        "afk.vanish-cikis-mesaj",
                        "&a[AFK] &fGörünür moda döndünüz!");
                player.sendMessage(StaffManagerPlugin.colorize(cikisMesaj));

                plugin.getDiscordManager().afkCikisGonder(player);
            }

            plugin.getStaffLogManager().log(player, StaffLogManager.LogTip.AFK_CIKIS,
                    "AFK'dan çıktı. Konum: " + locStr(player.getLocation()));

            plugin.debug(player.getName() + " AFK durumundan çıktı.");
        }
    }

    /**
     * Oyuncunun AFK takibini başlatır.
     */
    public void registerPlayer(Player player) {
        lastMoveTime.put(player.getUniqueId(), System.currentTimeMillis());
        lastLocation.put(player.getUniqueId(), player.getLocation().clone());
    }

    /**
     * Oyuncunun AFK takibini durdurur ve tüm kayıtlarını siler.
     */
    public void unregisterPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        lastMoveTime.remove(uuid);
        lastLocation.remove(uuid);
        afkPlayers.remove(uuid);
        vanishedPlayers.remove(uuid);
        // UUID strings have a fixed length, so the "uuid:" prefix matches only this player's keys.
        warnedPlayers.removeIf(w -> w.startsWith(uuid + ":"));
    }

    /**
     * Oyuncuyu vanish moduna alır veya kaldırır.
     * Not: Bu basit bir vanish sistemidir. Gerçek vanish'te
     * oyuncu tamamen görünmez olurken burada sadece diğer
     * oyuncular için gizli tutulur.
     *
     * @param player Oyuncu
     * @param aktif true = vanish aç, false = vanish kapat
     */
    public void vanishPlayer(Player player, boolean aktif) {
        if (aktif) {
            vanishedPlayers.add(player.getUniqueId());
            // Diğer oyunculardan gizle (staffmanager.vanish yetkisi olanlar görebilir)
            for (Player hedef : Bukkit.getOnlinePlayers()) {
                // The permission is checked only against players online at this moment.
                if (!hedef.hasPermission("staffmanager.vanish")) {
                    // Yetkisi olmayan herkesten gizle
                    hedef.hidePlayer(plugin, player);
                }
            }
        } else {
            vanishedPlayers.remove(player.getUniqueId());
            // Tüm oyunculara göster
            for (Player hedef : Bukkit.getOnlinePlayers()) {
                // Every online player is shown the player, whether or not they were hidden from
                // them.
                hedef.showPlayer(plugin, player);
            }
        }
    }

    /**
     * Yetkiliyi AFK ve vanish durumundan zorla çıkarır.
     */
    public void forceAFKCikis(Player player) {
        // Resetting the timer through registerPlayer stops the next one-second check from marking
        // the player AFK again at once.
        UUID uuid = player.getUniqueId();
        afkPlayers.remove(uuid);
        if (vanishedPlayers.contains(uuid)) {
            vanishPlayer(player, false);
        }
        // Son hareket zamanını güncelle (AFK devam etmesin)
        registerPlayer(player);
    }

    private String locStr(Location loc) {
        if (loc == null || loc.getWorld() == null) return "bilinmiyor";
        return loc.getWorld().getName() + " " + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }

    // --- Getter metodları ---

    public boolean isAFK(Player player) {
        return afkPlayers.contains(player.getUniqueId());
    }

    public boolean isVanished(Player player) {
        return vanishedPlayers.contains(player.getUniqueId());
    }

    public Set<UUID> getAFKPlayers() {
        // Returns the live set, so changes made by callers alter AFK state here.
        return afkPlayers;
    }

    public Set<UUID> getVanishedPlayers() {
        return vanishedPlayers;
    }

    /**
     * Bir oyuncunun AFK süresini saniye olarak döndürür.
     */
    public long getAFKSuresi(Player player) {
        // Returns 0 for a player with no recorded movement.
        long sonHareket = lastMoveTime.getOrDefault(player.getUniqueId(), System.currentTimeMillis());
        return (System.currentTimeMillis() - sonHareket) / 1000;
    }
}

/*
 * Bootstraps the staff-management plugin. On enable it writes the default config, builds one
 * instance of each manager plus the shared staff-chat executor, registers the player listener and
 * every command, then starts the AFK and bonus timers. Commands and listeners receive this plugin
 * and reach shared state through its getters, so the managers must exist before registerCommands
 * runs. On disable it stops both timers, shuts down the point manager and saves statistics and
 * task data. It also offers a static instance accessor and helpers for the chat prefix, colour
 * codes and debug logging.
 */
package com.torrofen.staffmanager;

import com.torrofen.staffmanager.commands.GorevCommand;
import com.torrofen.staffmanager.commands.IstatistikCommand;
import com.torrofen.staffmanager.commands.SezonCommand;
import com.torrofen.staffmanager.commands.StaffAFKCommand;
import com.torrofen.staffmanager.commands.StaffChatCommand;
import com.torrofen.staffmanager.commands.StaffLogCommand;
import com.torrofen.staffmanager.commands.StaffManagerCommand;
import com.torrofen.staffmanager.commands.StaffPuanCommand;
import com.torrofen.staffmanager.commands.VanishCommand;
import com.torrofen.staffmanager.commands.YetkiliCommand;
import com.torrofen.staffmanager.listeners.PlayerListener;
import com.torrofen.staffmanager.managers.AFKManager;
import com.torrofen.staffmanager.managers.BonusManager;
import com.torrofen.staffmanager.managers.DiscordWebhookManager;
import com.torrofen.staffmanager.managers.DutyManager;
import com.torrofen.staffmanager.managers.GorevManager;
import com.torrofen.staffmanager.managers.IstatistikManager;
import com.torrofen.staffmanager.managers.PointManager;
import com.torrofen.staffmanager.managers.SezonManager;
import com.torrofen.staffmanager.managers.StaffLogManager;
import com.torrofen.staffmanager.managers.YetkiliManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * StaffManager Ana Sınıfı
 */
public class StaffManagerPlugin extends JavaPlugin {

    /**
     * Set at the start of onEnable; getInstance returns null before that.
     */
    private static StaffManagerPlugin instance;

    // ─── Manager Referansları ─────────────────────────────────────
    private YetkiliManager yetkiliManager;
    private AFKManager afkManager;
    private PointManager pointManager;
    private DiscordWebhookManager discordManager;
    private BonusManager bonusManager;
    private IstatistikManager istatistikManager;
    private SezonManager sezonManager;
    private DutyManager dutyManager;
    private GorevManager gorevManager;
    private StaffLogManager staffLogManager;

    @Override
    public void onEnable() {
        // Assigned first so that code reached during startup that calls getInstance already sees
        // this plugin.
        instance = this;

        // ── Config Kaydet ──────────────────────────────────────────
        saveDefaultConfig();

        // ── Manager'ları Sırayla Başlat ────────────────────────────
        staffLogManager   = new StaffLogManager(this);
        // Each constructor receives the plugin. A constructor that reads another manager through a
        // getter sees only the managers assigned above it, because later fields are still null.
        discordManager    = new DiscordWebhookManager(this);
        yetkiliManager    = new YetkiliManager(this);
        istatistikManager = new IstatistikManager(this);
        pointManager      = new PointManager(this);
        afkManager        = new AFKManager(this);
        sezonManager      = new SezonManager(this);
        bonusManager      = new BonusManager(this);
        dutyManager       = new DutyManager(this);
        gorevManager      = new GorevManager(this);
        // Built here rather than in registerCommands so the same instance serves both /sc and
        // getStaffChatCommand. It must be set before registerCommands, which hands this field to
        // the /sc command.
        staffChatCommand  = new StaffChatCommand(this);

        // ── Listener Kaydet ────────────────────────────────────────
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // ── Komutları Kaydet ───────────────────────────────────────
        registerCommands();

        // ── AFK Zamanlayıcısını Başlat ─────────────────────────────
        afkManager.startAFKTask();

        // ── Bonus Zamanlayıcısını Başlat ───────────────────────────
        bonusManager.start();

        getLogger().info("StaffManager v" + getDescription().getVersion() + " aktif! | Author: exampleauthor");
    }

    /**
     * Binds each command name to its executor and, except for /vanish and /sc, uses the same
     * object as tab completer. getCommand returns null for a name missing from the plugin
     * descriptor, so every name here must be declared there. Command objects capture managers in
     * their constructors, which is why this runs after all managers are built.
     */
    private void registerCommands() {
        StaffManagerCommand smCmd = new StaffManagerCommand(this);
        getCommand("staffmanager").setExecutor(smCmd);
        getCommand("staffmanager").setTabCompleter(smCmd);

        YetkiliCommand yetkiliCmd = new YetkiliCommand(this);
        getCommand("yetkili").setExecutor(yetkiliCmd);
        getCommand("yetkili").setTabCompleter(yetkiliCmd);

        StaffAFKCommand afkCmd = new StaffAFKCommand(this);
        getCommand("staffafk").setExecutor(afkCmd);
        getCommand("staffafk").setTabCompleter(afkCmd);

        StaffPuanCommand puanCmd = new StaffPuanCommand(this);
        getCommand("staffpuan").setExecutor(puanCmd);
        getCommand("staffpuan").setTabCompleter(puanCmd);

        // /vanish
        getCommand("vanish").setExecutor(new VanishCommand(this));

        // /sc
        getCommand("sc").setExecutor(staffChatCommand);

        // /sezon
        SezonCommand sezonCmd = new SezonCommand(this);
        getCommand("sezon").setExecutor(sezonCmd);
        getCommand("sezon").setTabCompleter(sezonCmd);

        // /gorev
        GorevCommand gorevCmd = new GorevCommand(this);
        getCommand("gorev").setExecutor(gorevCmd);
        getCommand("gorev").setTabCompleter(gorevCmd);

        // /istatistik
        IstatistikCommand istatCmd = new IstatistikCommand(this);
        getCommand("istatistik").setExecutor(istatCmd);
        getCommand("istatistik").setTabCompleter(istatCmd);

        // /stafflog
        StaffLogCommand staffLogCmd = new StaffLogCommand(this);
        getCommand("stafflog").setExecutor(staffLogCmd);
        getCommand("stafflog").setTabCompleter(staffLogCmd);
    }

    /**
     * The timers are stopped first, then the point manager is shut down, then statistics and task
     * data are saved. Each null check covers a manager that was never assigned, for example when
     * onEnable failed before reaching it.
     */
    @Override
    public void onDisable() {
        // ── Zamanlayıcıları Durdur ─────────────────────────────────
        if (afkManager != null) afkManager.stopAFKTask();
        if (bonusManager != null) bonusManager.stop();

        if (pointManager != null) pointManager.shutdown();

        // ── Verileri Kaydet ────────────────────────────────────────
        if (istatistikManager != null) istatistikManager.saveData();
        if (gorevManager != null) gorevManager.saveData();

        getLogger().info("StaffManager devre dışı bırakıldı.");
    }

    // ─── Getter'lar ──────────────────────────────────────────────

    public static StaffManagerPlugin getInstance() {
        return instance;
    }

    public YetkiliManager getYetkiliManager() {
        return yetkiliManager;
    }

    public AFKManager getAfkManager() {
        return afkManager;
    }

    public PointManager getPointManager() {
        return pointManager;
    }

    public DiscordWebhookManager getDiscordManager() {
        return discordManager;
    }

    public BonusManager getBonusManager() {
        return bonusManager;
    }

    public IstatistikManager getIstatistikManager() {
        return istatistikManager;
    }

    public SezonManager getSezonManager() {
        return sezonManager;
    }

    public DutyManager getDutyManager() {
        return dutyManager;
    }

    public GorevManager getGorevManager() {
        return gorevManager;
    }

    public StaffLogManager getStaffLogManager() {
        return staffLogManager;
    }

    /**
     * /sc için StaffChatCommand instance'ına erişim
     */
    public StaffChatCommand getStaffChatCommand() {
        return staffChatCommand;
    }

    // ─── Yardımcı Metodlar ───────────────────────────────────────

    /**
     * Config'deki prefix değerini döndürür.
     * Renk kodları (&) okunabilir hale getirilir.
     */
    public String prefix() {
        // Falls back to the built-in prefix when the config has no 'prefix' key. For example, the
        // default '&8[&bStaffManager&8] &r' becomes '§8[§bStaffManager§8] §r'. The config is read
        // on every call.
        return colorize(getConfig().getString("prefix", "&8[&bStaffManager&8] &r"));
    }

    /**
     * & renk kodlarını Minecraft formatına çevirir.
     */
    public static String colorize(String text) {
        // A null input yields an empty string, so callers can concatenate the result without a
        // check.
        if (text == null) return "";
        // Every '&' becomes '§', the legacy Minecraft formatting character, so '&aHi' becomes
        // '§aHi'.
        return text.replace("&", "§");
    }

    /**
     * Debug modunda konsola mesaj basar.
     */
    public void debug(String msg) {
        // The flag is read from the config on each call and defaults to false, so nothing is
        // logged unless 'debug' is true.
        if (getConfig().getBoolean("debug", false)) {
            getLogger().info("[DEBUG] " + msg);
        }
    }

    /**
     * One shared executor for /sc, exposed through getStaffChatCommand so other code works with
     * the same object the command uses.
     */
    private StaffChatCommand staffChatCommand;
}

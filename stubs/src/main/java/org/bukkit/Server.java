// Stand-in: a plain console server in place of the game server. It loads one plugin jar (and, when given a
// groups file, the LuckPerms stand-in before it), runs scheduled tasks at 20 ticks a second, turns console
// lines into players' joins, moves, chat and commands, and prints what each player and the console receive.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

import standin.LuckPermsStandIn;

public class Server implements PluginManager, ServicesManager, BukkitScheduler {

    private record Handler(Listener listener, Method method) {}

    private final File folder;
    private final Consumer<String> out;
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** The server runs in folder (plugins go to folder/plugins/NAME) and prints each line to out. */
    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
    }

    /** Usage: java -jar standin-server.jar PLUGIN.jar [LUCKPERMS-GROUPS.yml], run in the server's folder. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out::println);
        if (args.length > 1) server.enableLuckPerms(new File(args[1]));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException ignored) {
                // end of input
            }
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        // One console line a tick, taken once the tasks that the previous line queued have run.
        for (String line = ""; !line.equals("stop"); ) {
            long start = System.nanoTime();
            String next = server.idle() ? input.poll() : null;
            if (next != null) {
                line = next;
                try {
                    if (!line.isBlank() && !line.equals("stop")) server.line(line);
                } catch (RuntimeException e) {
                    server.print("Hata: " + e.getMessage());
                }
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
        server.stop();
        System.exit(0);
    }

    /** Reads plugin.yml through loader, creates its main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        enable(plugin, description);
        return plugin;
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        description.getCommands().forEach(name -> commands.put(name, new PluginCommand()));
        plugins.put(description.getName(), plugin);
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
    }

    /** Enables the LuckPerms stand-in with the groups that the file names. */
    public void enableLuckPerms(File groups) {
        enable(new LuckPermsStandIn(groups), new PluginDescriptionFile(Map.<String, Object>of("name", "LuckPerms", "version", "stand-in")));
    }

    /** Disables the plugins, the last loaded first, and drops their tasks. */
    public void stop() {
        // Listeners, services and commands stay registered after stop; Bukkit's plugin disabling
        // also unregisters a plugin's listeners and services.
        List<JavaPlugin> loaded = new ArrayList<>(plugins.values());
        for (int i = loaded.size() - 1; i >= 0; i--) loaded.get(i).onDisable();
        tasks.clear();
    }

    /** One console line: join, quit, move, chat, cmd, tab, or else a command run by the console. */
    public void line(String line) {
        String[] words = line.split(" ");
        String[] rest = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> {
                Player player = new Player(this, words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)),
                        new Location(world("world"), 0, 64, 0));
                players.put(words[1].toLowerCase(), player);
                print(words[1] + " oyuna katıldı.");
                fire(new PlayerJoinEvent(player));
            }
            case "quit" -> quit(online(words[1]));
            case "move" -> {
                Player player = online(words[1]);
                World world = words.length > 5 ? world(words[5]) : player.getLocation().getWorld();
                player.setLocation(new Location(world, Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                fire(new PlayerMoveEvent(player));
            }
            case "chat" -> {
                // Here the chat event fires synchronously on the caller's thread and the broadcast
                // uses the typed text; the server fires player chat off the main thread and sends
                // the event's message.
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(online(words[1]), rest[2]);
                fire(event);
                if (!event.isCancelled()) broadcastMessage("<" + words[1] + "> " + rest[2]);
            }
            case "cmd" -> {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(online(words[1]), "/" + rest[2]);
                fire(event);
                // Cancellation is not checked, so the command runs even if a handler cancelled the
                // event; the server skips cancelled commands.
                dispatch(event.getPlayer(), event.getMessage().substring(1));
            }
            case "tab" -> {
                CommandSender sender = words[1].equals("console") ? console : online(words[1]);
                String[] args = rest[2].split(" ", -1);
                PluginCommand command = commands.get(args[0].toLowerCase());
                List<String> options = command == null ? List.of()
                        : command.tabComplete(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
                sender.sendMessage("tab: " + String.join(", ", options));
            }
            default -> dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Bilinmeyen komut: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException("Çevrimiçi değil: " + name);
        return player;
    }

    private World world(String name) { return worlds.computeIfAbsent(name, World::new); }

    /** The quit event fires while the player still counts as online. */
    public void quit(Player player) {
        fire(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
        player.setOffline();
        print(player.getName() + " oyundan ayrıldı.");
    }

    private void fire(Object event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                print("Olay işlenemedi: " + event.getClass().getSimpleName() + ": " + e.getCause());
            }
        }
    }

    /** Prints a line without its colour codes. */
    public void print(String line) { out.accept(line.replaceAll("§.", "")); }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (task.tick(currentTick)) tasks.remove(task);
        }
    }

    /** True when no one-off task waits to run. */
    public boolean idle() { return tasks.stream().allMatch(BukkitTask::isRepeating); }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    public PluginManager getPluginManager() { return this; }

    public BukkitScheduler getScheduler() { return this; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    /**
     * Only an exact, case-insensitive name matches; Bukkit's getPlayer(String) also accepts a
     * unique name prefix.
     */
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : new OfflinePlayer(name);
    }

    public int broadcastMessage(String message) {
        players.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    @Override
    public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and neither priority nor ignoreCancelled is read, so
        // handlers run in registration order for every event; Bukkit also registers non-public
        // handler methods and orders them by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Handler(listener, method));
        }
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin) { services.put(service, provider); }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

    /** Here an asynchronous task runs on the next tick, on the server's own thread. */
    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return runTask(plugin, task); }
}

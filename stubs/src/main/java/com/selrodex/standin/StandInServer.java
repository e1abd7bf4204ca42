package com.selrodex.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * A stand-in for the Minecraft server, not the real one: it loads one plug-in by its plugin.yml,
 * keeps players, runs typed commands, Tab, clicks, drags and ticks, and prints each thing that a
 * player or the console sees as a line prefixed with who sees it.
 */
public final class StandInServer implements PluginManager, BukkitScheduler {
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final Map<String, Player> players = new HashMap<>();
    public final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public void sendMessage(String message) {
            out.accept("[console] message: " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private final Consumer<String> out;
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private long currentTick;

    public StandInServer(Consumer<String> out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml from the loader, creates the main class, registers its commands, enables it. */
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"));
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) {
            map.keySet().forEach(name -> commands.put((String) name, new PluginCommand((String) name)));
        }
        plugin.onEnable();
        out.accept("[server] enabled " + description.get("name") + " " + description.get("version"));
    }

    public void stop() {
        plugin.onDisable();
    }

    public Player join(String name) {
        Player player = player(name);
        player.setOnline(true);
        return player;
    }

    /** The player of that name, kept for the whole run, whether online or not. */
    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, out));
    }

    public Player getPlayer(UUID id) {
        return players.values().stream()
                .filter(player -> player.isOnline() && player.getUniqueId().equals(id))
                .findFirst().orElse(null);
    }

    /** Runs one console line of those that the README lists, but for wait and stop. */
    public void line(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "op" -> player(words[1]).setOp(true);
            case "quit" -> players.get(words[1]).setOnline(false);
            case "console" -> command(console, line.substring("console ".length()));
            default -> {
                Player player = players.get(words[0]);
                if (player == null || !player.isOnline()) throw new IllegalArgumentException(words[0] + " is not online");
                String rest = line.substring(words[0].length() + 1);
                if (rest.startsWith("/")) {
                    command(player, rest.substring(1));
                } else if (words[1].equals("tab")) {
                    player.see("tab: " + String.join(", ", tab(player, words[2].substring(1))));
                } else if (words[1].equals("click")) {
                    interact(player, "click slot " + words[2],
                            view -> new InventoryClickEvent(view, player, Integer.parseInt(words[2])));
                } else if (words[1].equals("drag")) {
                    Set<Integer> slots = new LinkedHashSet<>();
                    Arrays.stream(words[2].split(" ")).forEach(slot -> slots.add(Integer.parseInt(slot)));
                    interact(player, "drag " + words[2], view -> new InventoryDragEvent(view, player, slots));
                } else {
                    throw new IllegalArgumentException("unknown line: " + line);
                }
            }
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        out.accept("[" + sender.getName() + "] runs: " + commandLine);
        return command(sender, commandLine);
    }

    private boolean command(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        if (words[0].equals("minecraft:title") && words.length > 3 && words[2].equals("actionbar")) {
            JsonObject json = JsonParser.parseString(commandLine.split(" ", 4)[3]).getAsJsonObject();
            players.get(words[1]).showActionBar(json.get("text").getAsString(),
                    json.has("color") ? json.get("color").getAsString() : "white");
            return true;
        }
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        // No permission declared for the command in plugin.yml is tested here, unlike Bukkit,
        // which tests it before calling the executor.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private List<String> tab(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        // A missing completer gives an empty list here. Bukkit instead tries the executor when it
        // is a TabCompleter, and falls back to online player names when there is no completion.
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(
                sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Fires a click or drag in the player's open view and shows whether it was cancelled. */
    private void interact(Player player, String action, Function<InventoryView, InventoryInteractEvent> newEvent) {
        if (player.getOpenInventory() == null) {
            player.see(action + ": no inventory open");
            return;
        }
        InventoryInteractEvent event = newEvent.apply(player.getOpenInventory());
        fire(event);
        player.see(action + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and the plugin argument is ignored. Bukkit also
        // registers non-public handlers declared in the listener's class, and refuses a plugin
        // that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] {listener, method});
        }
    }

    private void fire(Object event) {
        // Handlers run in registration order, and one that throws stops the rest and reaches the
        // caller as an IllegalStateException. Bukkit orders handlers by priority and logs a
        // handler's exception before going on.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: runs each timer that is due. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (currentTick >= task.nextTick) {
                task.nextTick += task.period;
                task.runnable.run();
            }
        }
    }

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }

    /** Loads the plug-in jar named by the first argument and runs console lines from standard input. */
    public static void main(String[] args) throws Exception {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(stdout::println);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                if (line.startsWith("wait ")) {
                    for (long ticks = Math.round(Double.parseDouble(line.substring(5)) * 20); ticks > 0; ticks--) {
                        Thread.sleep(50);
                        server.tick();
                    }
                } else if (!line.isBlank()) {
                    server.line(line);
                }
            } catch (RuntimeException exception) {
                stdout.println("[server] " + exception);
            }
        }
        server.stop();
    }
}

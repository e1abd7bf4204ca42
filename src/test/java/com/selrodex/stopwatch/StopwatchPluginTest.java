package com.selrodex.stopwatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.selrodex.standin.StandInServer;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StopwatchPluginTest {
    private static final String START = "[Alex] sound: minecraft:entity.arrow.hit_player PLAYERS 0.8 1.1";
    private static final String END = "[Alex] sound: minecraft:block.wooden_pressure_plate.click_off PLAYERS 0.8 1.0";
    private static final String TOGGLE_OFF = "[Alex] slot 13: GRAY_DYE §cSound Effects: Disabled"
            + " | §eClick to enable | §8This setting is saved for you.";

    private final List<String> seen = new ArrayList<>();
    private final StandInServer server = new StandInServer(seen::add);

    @BeforeEach
    void loadPluginAndJoin() throws Exception {
        server.load(getClass().getClassLoader());
        server.join("Alex");
    }

    /** Runs console lines and returns what was seen while they ran. */
    private List<String> run(String... lines) {
        seen.clear();
        for (String line : lines) server.line(line);
        return List.copyOf(seen);
    }

    private List<String> ticks(int count) {
        seen.clear();
        for (int tick = 0; tick < count; tick++) server.tick();
        return List.copyOf(seen);
    }

    private static String bar(String text, String color) {
        return "[Alex] action bar: " + text + " (" + color + ")";
    }

    private static String message(String text) {
        return "[Alex] message: " + text;
    }

    @Test
    void usageLinesShowTheAdminLineOnlyWithPermissionAndTheConsoleIsRefused() {
        String usage = message("§eUsage: /stopwatch <start|pause|stop|delete|unpause|settings>");
        assertEquals(List.of(usage), run("Alex /stopwatch"));
        assertEquals(List.of(usage, message("§7Admin testing: /stopwatch time add <seconds>")),
                run("op Alex", "Alex /stopwatch nonsense"));
        assertEquals(List.of("[console] message: §cOnly players can have an action-bar stopwatch."),
                run("console stopwatch start"));
    }

    @Test
    void startPauseStopUnpauseAndDeleteWithTheirRefusals() {
        assertEquals(List.of(message("§cYou do not have a stopwatch. Use /stopwatch start.")),
                run("Alex /stopwatch pause"));
        assertEquals(List.of(bar("⏱ 00:00", "green"), START, message("§aStopwatch started.")),
                run("Alex /stopwatch START"));
        assertEquals(List.of(message("§c§lYou can't have two stopwatches at a time!"),
                "[Alex] sound: minecraft:block.anvil.land PLAYERS 1.0 1.0"), run("Alex /stopwatch start"));
        assertEquals(List.of(message("§cYour stopwatch is already running.")), run("Alex /stopwatch unpause"));
        assertEquals(List.of(bar("⏱ 00:00", "gold"), END, message("§6Stopwatch paused.")),
                run("Alex /stopwatch pause"));
        assertEquals(List.of(message("§cYour stopwatch is not running.")), run("Alex /stopwatch pause"));
        assertEquals(List.of(bar("⏱ 00:00", "green"), START, message("§aStopwatch resumed.")),
                run("Alex /stopwatch unpause"));
        assertEquals(List.of(bar("⏱ 00:00", "red"), END, message("§cStopwatch stopped.")),
                run("Alex /stopwatch stop"));
        assertEquals(List.of(bar("⏱ 00:00", "green"), START, message("§aStopwatch resumed.")),
                run("Alex /stopwatch unpause"));
        assertEquals(List.of(bar("", "white"), END, message("§7Stopwatch deleted.")),
                run("Alex /stopwatch delete"));
        assertEquals(List.of(bar("", "white"), message("§cYou do not have a stopwatch.")),
                run("Alex /stopwatch delete"));
    }

    @Test
    void timeAddRefusesInOrderThenShowsTheAddedTime() {
        assertEquals(List.of(message("§cYou do not have permission to add time.")), run("Alex /stopwatch time"));
        assertEquals(List.of(message("§cUsage: /stopwatch time add <seconds>")),
                run("op Alex", "Alex /stopwatch time plus x"));
        assertEquals(List.of(message("§cYou do not have a stopwatch. Use /stopwatch start.")),
                run("Alex /stopwatch time add x"));
        run("Alex /stopwatch start", "Alex /stopwatch pause");
        assertEquals(List.of(message("§cSeconds must be a positive whole number.")),
                run("Alex /stopwatch time add x"));
        assertEquals(List.of(message("§cThat amount is invalid or too large.")), run("Alex /stopwatch time add 0"));
        assertEquals(List.of(bar("⏱ 00:01", "gold"), message("§aAdded 1 second.")),
                run("Alex /stopwatch time add 1"));
        assertEquals(List.of(bar("⏱ 01:02:05", "gold"), message("§aAdded 3724 seconds.")),
                run("Alex /stopwatch time add 3724"));
    }

    @Test
    void settingsToggleFlipsTheSavedSoundSettingAndOnlyItCountsAsAClick() {
        List<String> menu = run("Alex /stopwatch settings");
        assertEquals("[Alex] opens §2Stopwatch Settings", menu.get(0));
        assertTrue(menu.contains("[Alex] slot 13: LIME_DYE §aSound Effects: Enabled"
                + " | §eClick to disable | §8This setting is saved for you."));
        assertEquals(List.of("[Alex] click slot 12: cancelled"), run("Alex click 12"));
        assertEquals(List.of("[Alex] click slot 40: cancelled"), run("Alex click 40"));
        assertEquals(List.of("[Alex] drag 12 31: cancelled"), run("Alex drag 12 31"));
        assertEquals(List.of("[Alex] drag 30 31: allowed"), run("Alex drag 30 31"));
        assertEquals(List.of(TOGGLE_OFF, END, "[Alex] click slot 13: cancelled"), run("Alex click 13"));

        assertEquals(List.of(bar("⏱ 00:00", "green"), message("§aStopwatch started.")),
                run("Alex /stopwatch start"));
        assertEquals(List.of(bar("⏱ 00:00", "gold"), message("§6Stopwatch paused.")),
                run("Alex /stopwatch pause"));
        assertTrue(run("quit Alex", "join Alex", "Alex /stopwatch settings").contains(TOGGLE_OFF));
        assertEquals(List.of("[Alex] slot 13: LIME_DYE §aSound Effects: Enabled | §eClick to disable"
                        + " | §8This setting is saved for you.",
                "[Alex] sound: minecraft:entity.arrow.hit_player PLAYERS 0.8 1.0",
                "[Alex] click slot 13: cancelled"), run("Alex click 13"));
    }

    @Test
    void tabCompletesSubcommandsAndTimeOnlyWithPermission() {
        assertEquals(List.of("[Alex] tab: start, stop, settings"), run("Alex tab /stopwatch S"));
        assertEquals(List.of("[Alex] tab: start, pause, stop, delete, unpause, settings"), run("Alex tab /stopwatch "));
        assertEquals(List.of("[Alex] tab: "), run("Alex tab /stopwatch time "));
        assertEquals(List.of("[Alex] tab: time"), run("op Alex", "Alex tab /stopwatch t"));
        assertEquals(List.of("[Alex] tab: add"), run("Alex tab /stopwatch time "));
        assertEquals(List.of("[Alex] tab: 60, 3600, 86400"), run("Alex tab /stopwatch time add "));
    }

    @Test
    void timerRefreshesOnlineOwnersEveryTwentyTicks() {
        run("join Bob", "Bob /stopwatch start", "quit Bob", "Alex /stopwatch start");
        assertEquals(List.of(), ticks(19));
        assertEquals(List.of(bar("⏱ 00:00", "green")), ticks(1));
    }

    @Test
    void serverStopBlanksOnlineOwnersBars() {
        run("join Bob", "Bob /stopwatch start", "quit Bob", "Alex /stopwatch start");
        seen.clear();
        server.stop();
        assertEquals(List.of(bar("", "white")), seen);
    }

    @Test
    void failedChatApiSendFallsBackToTheConsoleTitleCommandWithEscapedJson() {
        server.players.put("Bob", new Player("Bob", seen::add) {
            @Override
            public Spigot spigot() {
                return new Spigot() {
                    @Override
                    public void sendMessage(ChatMessageType position, BaseComponent component) {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        });
        server.join("Bob");
        seen.clear();
        ActionBarSender.send(server.players.get("Bob"), "a\"b\\c\n\u0001", ActionBarSender.Color.GOLD);
        assertEquals(List.of(
                "[console] runs: minecraft:title Bob actionbar {\"text\":\"a\\\"b\\\\c\\n\\u0001\",\"color\":\"gold\"}",
                "[Bob] action bar: a\"b\\c\n\u0001 (gold)"), seen);
    }
}

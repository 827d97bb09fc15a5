/*
 * End-to-end tests that drive the mod through HostRun. Each test types commands, ticks, frames,
 * clicks and keys into the host, then checks the printed output, the config or saved files. All
 * tests but the config migration one share the host, game directory and API that HostRun starts
 * once, so each test sees what earlier ones left. The migration test works on its own temporary
 * file.
 */
package com.welmebex.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welmebex.client.config.WelmebexConfigStore;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.DiscordClient;

// By name: the account test sees the account unlinked, then links it; the events test comes next,
// before any frame has shown the event that opened meanwhile.
@TestMethodOrder(MethodOrderer.MethodName.class)
class JobsTest {
    @Test
    void accountLinkServerPrefsQueueAndMatchPayload() throws Exception {
        // Before linking, the servers command answers that the account must be linked first.
        String out = HostRun.run("/welmebex servers", "frame", "tick 5", "frame");
        assertTrue(out.contains("Link your WelmeBex account first"), out);
        // After linking, the click at 352, 80 lands on the server list and disables eu1. 140 ticks
        // let the queue find a match and join us1.match.test, and the later leave reports no
        // queue.
        out = HostRun.run("/welmebex link LINK42", "tick 5", "/welmebex servers", "frame", "tick 5", "frame", "click 352 80", "tick 5",
                "join lobby.test", "/welmebex queue sword ranked", "tick 2", "frame", "tick 140", "/welmebex leave", "tick 5");
        assertTrue(out.contains("\"US East\"") && out.contains("[api] server eu1 disabled"), out);
        assertTrue(out.contains("\"Queue: sword (ranked)  0:00\"") && out.contains("joined us1.match.test"), out);
        assertTrue(out.contains("[net] sent welmebex:match") && out.contains("[chat] Not in the queue"), out);
    }

    @Test
    void announcesEventsAndFriendsAndEndsPresenceOffline() throws Exception {
        HostRun.run("join lobby.test", "tick 10");
        // The friend goes online only after joining, so the 130 ticks that follow must announce
        // Charlie.
        HostRun.api.setOnline(true, "Charlie");
        // The pause screen and a frame are needed for the notifications to print; the disconnect
        // must send the offline presence.
        String out = HostRun.run("tick 130", "/eventjoin NOPE", "/eventjoin WINTER", "tick 5", "open pause", "frame", "disconnect", "tick 5");
        assertTrue(out.contains("Unknown event code NOPE") && out.contains("Joined Winter Cup."), out);
        assertTrue(out.contains("\"Event open: Winter Cup\"") && out.contains("\"Charlie is online\""), out);
        assertTrue(out.contains("presence Player offline"), out);
    }

    @Test
    void autoKitDetectsTheCategoryFromTheInventory() throws Exception {
        // Auto-kit is toggled on, then off again at the end. A mace, shield and pearl in the
        // inventory must give the mace category.
        String out = HostRun.run("tick 5", "/welmebex autokit toggle", "join lobby.test", "give mace", "give shield",
                "give ender_pearl", "tick 25", "/welmebex", "/welmebex autokit toggle");
        assertTrue(out.contains("category mace, auto-kit on"), out);
        assertTrue(Files.exists(HostRun.start().resolve("config/welmebex-kits.json")));
    }

    @Test
    void bannerHidesForGoodAndHotkeysOpenScreens() throws Exception {
        // The click lands on the launcher banner to hide it, and the rankings key must open the
        // rankings screen.
        String out = HostRun.run("open title", "frame", "click 98 167", "frame", "key rankings", "frame");
        assertTrue(out.contains("WelmeBex Launcher") && out.contains("RANKINGS"), out);
        assertTrue(WelmebexClientMod.getConfig().launcher_ad_hidden_until > System.currentTimeMillis());
    }

    @Test
    void commandSettingIsSavedAndBadArgumentRefused() throws Exception {
        Path file = HostRun.start().resolve("config/welmebex.json");
        // "far" is not a valid distance, so that command must end in a chat error.
        String out = HostRun.run("/welmebex nametag fastnames", "/welmebex nametag distance far");
        assertTrue(out.contains("Fast names: on") && out.contains("[chat error]"), out);
        // Saving runs in the background, so the file is polled for up to 50 times 20 ms.
        for (int i = 0; i < 50 && !new WelmebexConfigStore(file).load().data().nametag_fast_names; i++) Thread.sleep(20);
        assertTrue(new WelmebexConfigStore(file).load().data().nametag_fast_names);
    }

    @Test
    void configMigratesMovesBrokenFileAsideFlushesAndResets(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("welmebex.json");
        WelmebexConfigStore store = new WelmebexConfigStore(file);
        // A version 8 file must be migrated, keeping tablist off and gaining the clans field.
        Files.writeString(file, "{\"version\": 8, \"tablist_enabled\": false}");
        WelmebexConfigStore.LoadResult old = store.load();
        assertTrue(old.migratedOrRecovered() && !old.data().tablist_enabled && old.data().clans != null);
        Files.writeString(file, "{broken");
        assertTrue(Files.exists(store.load().brokenBackupPath()));
        store.saveAsync(old.data());
        // flush writes the pending save, and reset must bring back the default of tablist on.
        assertTrue(store.flush() && !store.load().data().tablist_enabled);
        assertTrue(store.reset().tablist_enabled && store.load().data().tablist_enabled);
    }

    @Test
    void discordGetsTheQueueActivity() throws Exception {
        Thread discord = new Thread(() -> assertDoesNotThrow(() -> DiscordClient.main(null)));
        discord.setDaemon(true);
        discord.start();
        Thread.sleep(500);
        WelmebexClientMod.getConfig().discord_activity.application_id = "1";
        String out = HostRun.run("/welmebex discord toggle", "/welmebex discord toggle", "tick 5",
                "/welmebex queue sword ranked", "tick 10", "/welmebex discord status", "/welmebex leave");
        assertTrue(out.contains("Searching Ranked Sword") && out.contains("Discord activity: connected"), out);
    }

    @Test
    void glowAndBadgesFollowRelationVisibilityAndSources() throws Exception {
        // The first frame and the ticks let stats arrive; the second frame then prints the outline
        // colours and tab lines.
        HostRun.run("/welmebex category sword", "join lobby.test", "player Alpha 11111111-1111-1111-1111-111111111111 5 64 0",
                "player Bravo 22222222-2222-2222-2222-222222222222 0 64 5", "frame", "tick 5");
        String out = HostRun.run("frame");
        assertTrue(out.contains("Alpha #FFFF2F2F") && out.contains("Bravo #FF38BDF8"), out);
        assertTrue(out.contains("\"[tab] Alpha  WB HT1 | MCT HT2 | [GRN]\""), out);
        // After two blocks are placed at x 3, Alpha at x 5 must print an all-zero colour. Debug
        // glow recolours Bravo, and the mctiers setting drops the MCT part from the tab line.
        out = HostRun.run("block 3 64 0", "block 3 65 0", "/welmebex debug glow Bravo", "/welmebex tablist mctiers", "frame");
        assertTrue(out.contains("Alpha #00000000") && out.contains("Bravo #FF00F5FF"), out);
        assertTrue(out.contains("\"[tab] Alpha  WB HT1 | [GRN]\""), out);
    }

    @Test
    void tierlistShowsRankingsAndRefusesUnknownCategory() throws Exception {
        String out = HostRun.run("/tierlist sword", "tick 5", "frame", "/tierlist nosuchmode");
        assertTrue(out.contains("\"Alpha\"") && out.contains("\"HT1\"") && out.contains("Unknown category"), out);
        // The refused category leaves sword selected.
        assertEquals("sword", WelmebexClientMod.getSelectedCategory());
    }
}

package com.welmebex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// By name: the account test must see the account unlinked before it links it for the rest.
@TestMethodOrder(MethodOrderer.MethodName.class)
class JobsTest {
    @Test
    void accountLinkServerPrefsQueueAndMatchPayload() throws Exception {
        String out = HostRun.run("/welmebex servers", "frame", "tick 5", "frame");
        assertTrue(out.contains("Link your WelmeBex account first"), out);
        out = HostRun.run("/welmebex link LINK42", "tick 5", "/welmebex servers", "frame", "tick 5", "frame", "click 352 80", "tick 5",
                "join lobby.test", "/welmebex queue sword ranked", "tick 2", "frame", "tick 140");
        assertTrue(out.contains("\"US East\"") && out.contains("[api] server eu1 disabled"), out);
        assertTrue(out.contains("\"Queue: sword (ranked)  0:00\"") && out.contains("joined us1.match.test"), out);
        assertTrue(out.contains("[net] sent welmebex:match"), out);
    }

    @Test
    void startDrawsTheTitleScreen() throws Exception {
        assertTrue(HostRun.run("open title", "frame").contains("text \"Minecraft\""));
    }

    @Test
    void tierlistShowsRankingsAndRefusesUnknownCategory() throws Exception {
        String out = HostRun.run("/tierlist sword", "tick 5", "frame", "/tierlist nosuchmode");
        assertTrue(out.contains("\"Alpha\"") && out.contains("\"HT1\"") && out.contains("Unknown category"), out);
        assertEquals("sword", WelmebexClientMod.getSelectedCategory());
    }
}

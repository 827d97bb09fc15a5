package com.welmebex.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void hostLoadsTheModAndDrawsTheTitleScreen() throws Exception {
        HostRun.start();
        assertNotNull(WelmebexClientMod.getMatchmakingManager());
        assertNotNull(WelmebexClientMod.getKitCatalog());
        String frame = HostRun.run("open title", "frame");
        assertTrue(frame.contains("text \"Minecraft\""), frame);
    }
}

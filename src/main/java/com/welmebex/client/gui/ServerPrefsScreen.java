/*
 * Renders a panel listing matchmaking servers, each with a three-way preference control, and keeps
 * that list current by polling the matchmaking manager from the draw loop. Every frame,
 * drawContent calls refresh, which throttles fetches. The asynchronous reply, unless a click came
 * after its fetch, is routed through runOnMain into apply, the only place where a response sets
 * loaded, inFlight, error and the server data. A click handled by choose first swaps in a locally
 * edited copy of the list and then sends the change, whose reply also lands in apply.
 */
package com.welmebex.client.gui;

import com.welmebex.client.WelmebexClientMod;
import com.welmebex.client.MatchmakingManager;
import com.welmebex.client.gui.ui.FancyScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Where do you want to play: a preference screen. No checkboxes: each server
 * carries a segmented control (ON / LAST / OFF). The choice is saved on the
 * WelmeBex account. The list refreshes itself, so a server going
 * online/offline shows up live without a reopen.
 */
public class ServerPrefsScreen extends FancyScreen {

    // Long form when there's room, short otherwise — same order.
    private static final String[] LABELS_LONG = {"NORMAL", "UNFAVORED", "DEACTIVATED"};
    /**
     * Both label arrays use the same 0/1/2 index that modeIndex returns and choose maps back to
     * normal, unfavored and disabled, so reordering either array breaks that mapping.
     */
    private static final String[] LABELS_SHORT = {"ON", "LAST", "OFF"};

    /**
     * Replaced as a whole by choose and apply rather than edited in place.
     */
    private List<MatchmakingManager.ServerPref> servers = new ArrayList<>();
    /**
     * Set on the first response, error or not; until then drawList shows a spinner and refresh
     * polls every 700 ms instead of every 6000 ms.
     */
    private boolean loaded = false;
    /**
     * Blocks overlapping fetches for at most 4 s, so a reply that never arrives stops blocking
     * after that window.
     */
    private boolean inFlight = false;
    /**
     * Starts true so the closed-queue warning cannot appear before any data has arrived.
     */
    private boolean queueOpen = true;
    /**
     * A non-null message replaces the whole list in drawList; apply copies the reply's error, so
     * the next good reply clears it.
     */
    private String error = null;
    /**
     * Seconds shown in the footer; this default holds until a successful reply supplies the real
     * value.
     */
    private int unfavoredAfter = 60;
    /**
     * Zero makes now - lastFetch huge on the first frame, so the first refresh always fetches.
     */
    private long lastFetch = 0;
    /** Counted so that refresh can drop a fetch reply older than the last choice. */
    private int choices = 0;

    public ServerPrefsScreen(Object parent) {
        super("WelmeBex Servers", parent);
    }

    public static void open() {
        showWithCurrentParent(ServerPrefsScreen::new);
    }

    @Override
    protected void drawContent() {
        // The returned array is unpacked as x, y, width, height; compact picks tighter vertical
        // spacing from the panel height.
        int[] p = panel(540, 372);
        int px = p[0], py = p[1], panelW = p[2], panelH = p[3];
        boolean compact = compact(panelH);
        long now = System.currentTimeMillis();
        // Called every frame; all throttling lives inside refresh, so drawing never waits on the
        // network.
        refresh(now);

        int logoWidth = logo(px + 18, py + (compact ? 10 : 14), compact ? 1.2F : 1.5F);
        subtitle("SERVERS", px + 18 + logoWidth + 10, py + (compact ? 12 : 19));
        closeButton(px, py, panelW);

        int y = py + (compact ? 34 : 46);
        text(fit("Choose where you want to play. A lower priority number is used first.", panelW - 36), px + 18, y, 0xFFA1A1AA);
        y += 16;

        // The list fills the space between the intro line and a footer band of 34 or 44 px, marked
        // by a one-pixel divider.
        int listTop = y, listBottom = py + panelH - (compact ? 34 : 44);
        rect(px + 14, listBottom, panelW - 28, 1, 0x22FFFFFF);
        drawList(px + 14, listTop, px + panelW - 14, listBottom);
        int footerY = listBottom + (compact ? 8 : 10);
        // The closed-queue warning needs loaded data without error; in every other state the
        // footer explains the two reduced modes.
        if (!queueOpen && loaded && error == null) {
            dot(px + 22, footerY + 4, 0xFFEF4444, true);
            text("Queue closed: no server is online right now.", px + 32, footerY, 0xFFEF4444);
        } else {
            text(fit("Unfavored: only used after " + unfavoredAfter + " s in the queue.   Deactivated: never used.", panelW - 36), px + 18, footerY, 0xFF71717A);
        }
        if (!compact) {
            text(fit("The choice is saved on your WelmeBex account.", panelW - 36), px + 18, footerY + 13, 0xFF71717A);
        }
    }

    /**
     * Checked in priority order: an error hides everything, then the loading spinner, then the
     * empty message, and only then the rows.
     */
    private void drawList(int x1, int y1, int x2, int y2) {
        int cx = (x1 + x2) / 2;
        if (error != null) {
            textCentered(fit(error, x2 - x1 - 20), cx, y1 + 40, 0xFFEF4444);
            return;
        }
        if (!loaded) {
            spinner(cx, y1 + 44, 8, 0xFFF97316);
            textCentered("Loading servers...", cx, y1 + 64, 0xFFA1A1AA);
            return;
        }
        if (servers.isEmpty()) {
            textCentered("No servers yet", cx, y1 + 44, 0xFFF4F4F5);
            return;
        }

        int rowH = 44, gap = 6;
        // With the full 540 px panel the list is 512 px wide, so it gets the long labels; a
        // narrower panel below 490 px switches to the short labels and a 168 px control.
        boolean wide = (x2 - x1) >= 490;
        int segW = wide ? 262 : 168, segH = 22;
        String[] labels = wide ? LABELS_LONG : LABELS_SHORT;

        int scroll = beginScroll("servers", x1, y1, x2, y2);
        for (int i = 0; i < servers.size(); i++) {
            var s = servers.get(i);
            // Rows step 50 px (44 + 6 gap) and move up by the scroll offset; for example, row 3
            // with scroll 20 sits at y1 + 2 + 150 - 20 = y1 + 132.
            int y = y1 + 2 + i * (rowH + gap) - scroll;
            int w = (x2 - x1) - 6;
            int m = modeIndex(s.mode());
            // The accent bar shows the preference first (red deactivated, amber unfavored); only
            // normal servers show online green or offline grey.
            int accent = m == 2 ? 0xFFEF4444 : m == 1 ? 0xFFFBBF24 : (s.online() ? 0xFF22C55E : 0xFF71717A);

            rrect(x1, y, w, rowH, 5, 0xFF2B2B36);
            rrect(x1 + 1, y + 1, w - 2, rowH - 2, 4, 0xFF16161D);
            rect(x1 + 1, y + 6, 3, rowH - 12, accent);

            // Status dot + name.
            dot(x1 + 16, y + 15, s.online() ? 0xFF22C55E : 0xFF71717A, s.online());
            // The name's width leaves room for the control and margins; deactivated servers get a
            // grey name.
            text(fit(s.name(), w - segW - 50), x1 + 26, y + 10, m == 2 ? 0xFF71717A : 0xFFF4F4F5);
            // The place part is dropped entirely when the city is blank, and the country is only
            // appended after a city.
            String place = s.city().isBlank() ? "" :
                    s.city() + (s.country().isBlank() ? "" : ", " + s.country()) + "  ·  ";
            String sub = place + "priority " + s.priority()
                    + (s.online() ? "  ·  " + s.waiting() + " waiting" : "  ·  offline");
            text(fit(sub, w - segW - 50), x1 + 26, y + 25, 0xFFA1A1AA);

            // Segmented control for the preference.
            // Keying the control by server id keeps each row's control state separate; the
            // callback receives the clicked index.
            segmented("pref:" + s.id(), x1 + w - segW - 8, y + (rowH - segH) / 2, segW, segH,
                    labels, m, null, idx -> choose(s, idx));
        }
        // Content height is rows × 50 plus 4, e.g. 5 servers give 254 px to scroll through.
        endScroll("servers", servers.size() * (rowH + gap) + 4);
    }

    /**
     * Any other value, including null or "normal", maps to 0, because equals is called on the
     * literal.
     */
    private static int modeIndex(String mode) {
        return "disabled".equals(mode) ? 2 : "unfavored".equals(mode) ? 1 : 0;
    }

    /**
     * Without a manager nothing changes locally either, so the UI never shows a choice that was
     * not sent.
     */
    private void choose(MatchmakingManager.ServerPref s, int idx) {
        var manager = WelmebexClientMod.getMatchmakingManager();
        if (manager == null) return;
        String mode = idx == 2 ? "disabled" : idx == 1 ? "unfavored" : "normal";
        // Optimistic update: the UI follows instantly, the server confirms.
        List<MatchmakingManager.ServerPref> updated = new ArrayList<>();
        // Only the entry with the matching id is rebuilt with the new mode; every other entry is
        // reused as is.
        for (var other : servers)
            updated.add(other.id().equals(s.id())
                    ? new MatchmakingManager.ServerPref(other.id(), other.name(), other.priority(),
                    other.online(), other.waiting(), other.city(), other.country(), mode)
                    : other);
        servers = updated;
        choices++;
        // On an error reply, apply leaves this edited list in place and the error message takes
        // over the list area.
        manager.setServerPref(s.id(), mode, r -> runOnMain(() -> apply(r)));
    }

    private void refresh(long now) {
        var manager = WelmebexClientMod.getMatchmakingManager();
        if (manager == null) return;
        // While a fetch is pending, waits 4 s from its start before another may go out.
        if (inFlight && now - lastFetch < 4000) return;
        // Interval is 6 s once loaded, 700 ms before; e.g. loaded, with the last fetch 5 s ago,
        // this returns and the next fetch happens at 6 s.
        if (now - lastFetch < (loaded ? 6000 : 700)) return;
        lastFetch = now;
        inFlight = true;
        int sentAt = choices;
        manager.fetchServerPrefs(r -> runOnMain(() -> {
            if (sentAt == choices) apply(r);
        }));
    }

    /**
     * On error, only the status fields change; the previous servers, queueOpen and unfavoredAfter
     * are kept.
     */
    private void apply(MatchmakingManager.PrefsResult r) {
        inFlight = false;
        loaded = true;
        error = r.error();
        if (r.error() == null) {
            servers = new ArrayList<>(r.servers());
            queueOpen = r.queueOpen();
            unfavoredAfter = r.unfavoredAfter();
        }
    }
}

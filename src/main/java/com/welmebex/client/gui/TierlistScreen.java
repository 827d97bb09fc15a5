/*
 * The rankings of one category from the API, with heads and category tabs.
 */
package com.welmebex.client.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmebex.client.ApiHttp;
import com.welmebex.client.WelmebexClientMod;
import com.welmebex.client.gui.ui.FancyScreen;

import java.util.ArrayList;
import java.util.List;

public class TierlistScreen extends FancyScreen {
    /**
     * The array order is the tab order on screen, and TierlistCommand validates typed categories
     * against this same array.
     */
    public static final String[] CATEGORIES = {"sword", "axe", "pot", "vanilla", "uhc", "smp", "nethop", "mace"};

    private record Ranked(int rank, String name, String tier, int points) {
    }

    private String category;
    private List<Ranked> players = new ArrayList<>();
    private boolean loaded;
    private String error;
    /**
     * generation is bumped by each load, and a reply is applied only if its number still matches,
     * so a slow answer for an earlier tab cannot replace a newer one.
     */
    private int generation;

    public TierlistScreen(Object parent, String category) {
        super("WelmeBex Rankings", parent);
        this.category = category;
        // The request starts in the constructor, so the screen shows its loading state from its
        // first frame.
        load();
    }

    public static void open(String category) {
        showWithCurrentParent(parent -> new TierlistScreen(parent, category));
    }

    private void load() {
        // For example, two quick tab clicks make loads 2 and 3; when the answer for 2 arrives
        // after that, 2 != 3 and it is dropped.
        int current = ++generation;
        loaded = false;
        error = null;
        // The base URL and category are copied before the async task, so the worker does not read
        // fields that a later tab click changes.
        String base = WelmebexClientMod.getConfig().api_base_url;
        String wanted = category;
        ApiHttp.async(() -> {
            List<Ranked> list = new ArrayList<>();
            String failure = null;
            try {
                JsonObject answer = ApiHttp.get(base, "/rankings/" + wanted);
                // A missing players array or field, or a wrong type, throws here; the catch turns
                // it into the error text, and drawContent then shows only that error.
                for (JsonElement e : answer.getAsJsonArray("players")) {
                    JsonObject p = e.getAsJsonObject();
                    list.add(new Ranked(p.get("rank").getAsInt(), p.get("name").getAsString(),
                            p.get("tier").getAsString(), p.get("points").getAsInt()));
                }
            } catch (Exception e) {
                failure = "Could not load rankings: " + e.getMessage();
            }
            // failure is reassigned above, so this final copy is what the main-thread lambda
            // captures.
            String message = failure;
            // players, error and loaded change only on the main thread, the one that drawContent
            // runs on.
            runOnMain(() -> {
                if (current != generation) return;
                players = list;
                error = message;
                loaded = true;
            });
        });
    }

    private void pick(int index) {
        // index comes from the segmented tabs, which are built from CATEGORIES, so it picks one of
        // those names; the pick is also saved as the selected category.
        category = CATEGORIES[index];
        WelmebexClientMod.setSelectedCategory(category);
        load();
    }

    @Override
    protected void drawContent() {
        // panel returns x, y, width and height in that order.
        int[] p = panel(540, 372);
        int px = p[0], py = p[1], panelW = p[2], panelH = p[3];
        boolean compact = compact(panelH);
        int logoWidth = logo(px + 18, py + (compact ? 10 : 14), compact ? 1.2F : 1.5F);
        subtitle("RANKINGS  ·  " + category.toUpperCase(), px + 18 + logoWidth + 10, py + (compact ? 12 : 19));
        closeButton(px, py, panelW);

        int tabsY = py + (compact ? 30 : 42);
        // indexOf returns -1 when the category is not one of CATEGORIES, for example a name opened
        // from outside the tab list.
        int selected = java.util.Arrays.asList(CATEGORIES).indexOf(category);
        String[] labels = new String[CATEGORIES.length];
        for (int i = 0; i < labels.length; i++) labels[i] = CATEGORIES[i].toUpperCase();
        segmented("categories", px + 14, tabsY, panelW - 28, 18, labels, selected, CATEGORIES, this::pick);

        int x1 = px + 14, y1 = tabsY + 24, x2 = px + panelW - 14, y2 = py + panelH - 10;
        int cx = (x1 + x2) / 2;
        // An error takes priority over the loading and empty states, and each of these returns
        // before the list is drawn.
        if (error != null) {
            textCentered(fit(error, x2 - x1 - 20), cx, y1 + 40, 0xFFEF4444);
            return;
        }
        if (!loaded) {
            spinner(cx, y1 + 44, 8, 0xFFF97316);
            textCentered("Loading rankings...", cx, y1 + 64, 0xFFA1A1AA);
            return;
        }
        if (players.isEmpty()) {
            textCentered("No ranked players yet", cx, y1 + 44, 0xFFF4F4F5);
            return;
        }
        int rowH = 20;
        int scroll = beginScroll("rankings", x1, y1, x2, y2);
        for (int i = 0; i < players.size(); i++) {
            Ranked r = players.get(i);
            // Rows are 20 pixels apart, offset by the scroll; for example, row 3 with a scroll of
            // 25 is drawn at y1 + 35.
            int y = y1 + i * rowH - scroll;
            rrect(x1, y, x2 - x1, rowH - 2, 3, i % 2 == 0 ? 0xFF16161D : 0xFF1C1C25);
            text("#" + r.rank(), x1 + 6, y + 5, 0xFFA1A1AA);
            // When g.head returns false, a grey square with the name's first letter in upper case
            // is drawn in its place.
            if (!g.head(r.name(), x1 + 34, y + 2, 14)) {
                rrect(x1 + 34, y + 2, 14, 14, 2, 0xFF52525B);
                text(r.name().substring(0, 1).toUpperCase(), x1 + 38, y + 5, 0xFFF4F4F5);
            }
            text(fit(r.name(), x2 - x1 - 170), x1 + 54, y + 5, 0xFFF4F4F5);
            text(r.tier(), x2 - 110, y + 5, 0xFFFBBF24);
            text(r.points() + " pts", x2 - 60, y + 5, 0xFFA1A1AA);
        }
        // The content height, rows times 20, is passed to endScroll for the scroll range of this
        // list.
        endScroll("rankings", players.size() * rowH);
    }
}

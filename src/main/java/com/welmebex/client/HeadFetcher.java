/*
 * Downloads a player's skin PNG from the API in the background for HeadTextures.
 */
package com.welmebex.client;

import java.util.function.Consumer;
import java.util.regex.Pattern;

public final class HeadFetcher {
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{3,16}");

    private HeadFetcher() {
    }

    public static boolean validName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** The uuid, when known, is asked for instead of the name; exactly one callback runs. */
    public static void fetch(String name, String uuid, Consumer<byte[]> onBytes, Runnable onFail) {
        if (!validName(name)) {
            onFail.run();
            return;
        }
        String base = WelmebexClientMod.getConfig().api_base_url;
        ApiHttp.async(() -> {
            byte[] bytes;
            try {
                bytes = ApiHttp.bytes(base, "/skins/" + (uuid != null ? uuid : name) + ".png");
            } catch (Exception e) {
                onFail.run();
                return;
            }
            onBytes.accept(bytes);
        });
    }
}

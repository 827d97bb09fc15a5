/*
 * Keeps the account token and its expiry in welmebex-auth.json.
 */
package com.welmebex.client.auth;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ModAuthTokenStore {
    private static final Gson GSON = new Gson();

    private final Path path;
    private volatile String token;
    private volatile long expiresAt;

    public ModAuthTokenStore(Path path) {
        this.path = path;
        try {
            if (Files.isRegularFile(path)) {
                JsonObject saved = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), JsonObject.class);
                token = saved.has("token") ? saved.get("token").getAsString() : null;
                expiresAt = saved.has("expires_at") ? saved.get("expires_at").getAsLong() : 0L;
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable file counts as not linked; the next link writes a good one.
            token = null;
        }
    }

    public String token() { return token; }
    public long expiresAt() { return expiresAt; }

    /** The token while it has not expired, else null. */
    public String validToken() {
        return token != null && System.currentTimeMillis() < expiresAt ? token : null;
    }

    public synchronized void save(String newToken, long newExpiresAt) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("token", newToken);
        json.addProperty("expires_at", newExpiresAt);
        Files.createDirectories(path.getParent());
        Files.writeString(path, GSON.toJson(json), StandardCharsets.UTF_8);
        token = newToken;
        expiresAt = newExpiresAt;
    }
}

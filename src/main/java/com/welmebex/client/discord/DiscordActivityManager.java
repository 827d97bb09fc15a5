/*
 * Shows the player's activity in the Discord desktop client over its local IPC socket
 * (discord-ipc-N in the runtime or temp directory). A frame is a little-endian opcode and length
 * followed by JSON: a handshake with the application id, then SET_ACTIVITY with details and state.
 * One daemon thread does all socket work, so configure never blocks the game; it reconnects every
 * 15 seconds while Discord is not there. Disabled or without an application id the activity is
 * cleared and the connection closed.
 */
package com.welmebex.client.discord;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public final class DiscordActivityManager {
    private static final int OP_HANDSHAKE = 0, OP_FRAME = 1, OP_CLOSE = 2;
    private static final long RETRY_MILLIS = 15_000L;

    private record Wanted(boolean on, String applicationId, String details, String state) {
    }

    private final Object lock = new Object();
    private Wanted wanted = new Wanted(false, null, null, null);
    private volatile String status = "disabled";
    private boolean stopped;
    private Thread worker;
    // Only touched by the worker thread.
    private SocketChannel channel;
    private String connectedId;
    private Wanted sent;

    public void configure(boolean enabled, String applicationId, String details, String state) {
        boolean on = enabled && applicationId != null && !applicationId.isBlank();
        synchronized (lock) {
            if (stopped) return;
            wanted = new Wanted(on, on ? applicationId.trim() : null, details, state);
            if (!on && worker == null) return;
            if (worker == null) {
                worker = new Thread(this::run, "Welmebex Discord");
                worker.setDaemon(true);
                worker.start();
            }
            lock.notifyAll();
        }
    }

    public String status() {
        return status;
    }

    public void shutdown() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    private void run() {
        while (true) {
            Wanted w;
            synchronized (lock) {
                if (stopped) break;
                w = wanted;
            }
            long waitMillis = RETRY_MILLIS;
            if (!w.on()) {
                if (channel != null) {
                    try {
                        send(OP_FRAME, activityFrame(null));
                    } catch (IOException ignored) {
                        // Closing below clears the activity anyway.
                    }
                }
                close();
                status = "disabled";
                waitMillis = 0L;
            } else {
                try {
                    if (channel != null && !w.applicationId().equals(connectedId)) close();
                    if (channel == null) {
                        status = "connecting";
                        connect(w.applicationId());
                    }
                    if (!w.equals(sent)) {
                        send(OP_FRAME, activityFrame(w));
                        sent = w;
                    }
                    status = "connected";
                } catch (IOException e) {
                    close();
                    status = "no Discord client";
                }
            }
            synchronized (lock) {
                try {
                    // Wakes at once when configure or shutdown changes something.
                    if (!stopped && wanted == w) lock.wait(waitMillis);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        close();
    }

    private void connect(String applicationId) throws IOException {
        Path socket = findSocket();
        if (socket == null) throw new IOException("no Discord IPC socket");
        channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        channel.connect(UnixDomainSocketAddress.of(socket));
        JsonObject hello = new JsonObject();
        hello.addProperty("v", 1);
        hello.addProperty("client_id", applicationId);
        send(OP_HANDSHAKE, hello);
        connectedId = applicationId;
        sent = null;
    }

    private static Path findSocket() {
        for (String env : new String[]{"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
            String dir = System.getenv(env);
            Path found = dir == null ? null : findSocketIn(Path.of(dir));
            if (found != null) return found;
        }
        return findSocketIn(Path.of("/tmp"));
    }

    private static Path findSocketIn(Path dir) {
        for (int i = 0; i < 10; i++) {
            Path p = dir.resolve("discord-ipc-" + i);
            if (Files.exists(p)) return p;
        }
        return null;
    }

    private static JsonObject activityFrame(Wanted w) {
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        if (w != null) {
            JsonObject activity = new JsonObject();
            activity.addProperty("details", w.details());
            activity.addProperty("state", w.state());
            args.add("activity", activity);
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "SET_ACTIVITY");
        frame.add("args", args);
        frame.addProperty("nonce", UUID.randomUUID().toString());
        return frame;
    }

    /** Writes one frame and reads Discord's answer to it; a CLOSE answer ends the connection. */
    private void send(int op, JsonObject payload) throws IOException {
        byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(op).putInt(body.length).put(body).flip();
        while (out.hasRemaining()) channel.write(out);
        ByteBuffer header = readFully(8);
        int answerOp = header.getInt();
        ByteBuffer answer = readFully(header.getInt());
        if (answerOp == OP_CLOSE) {
            throw new IOException("Discord closed the connection: " + StandardCharsets.UTF_8.decode(answer));
        }
    }

    private ByteBuffer readFully(int length) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (channel.read(buf) < 0) throw new IOException("Discord closed the connection");
        }
        return buf.flip();
    }

    private void close() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
                // Nothing left to do with a socket that will not close.
            }
        }
        channel = null;
        connectedId = null;
        sent = null;
    }
}

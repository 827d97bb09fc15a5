/*
 * Shows the activity in the Discord desktop client over its local IPC socket, on one daemon
 * thread, retrying while Discord is not there.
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class DiscordActivityManager {
    /**
     * channel, connectedId and generation are touched only by tasks on this one thread, which is
     * why they need no locking.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Welmebex Discord");
        t.setDaemon(true);
        return t;
    });
    /**
     * status is volatile because status() is read from other threads while the worker sets it.
     */
    private volatile String status = "disabled";
    private SocketChannel channel;
    private String connectedId;
    /**
     * generation counts the configure calls that apply has seen; apply drops any task whose number
     * is no longer current.
     */
    private int generation;

    public void configure(boolean enabled, String applicationId, String details, String state) {
        boolean on = enabled && applicationId != null && !applicationId.isBlank();
        // ++generation runs inside the task, so the numbers follow the worker's execution order.
        worker.execute(() -> apply(++generation, on, applicationId, details, state));
    }

    public String status() {
        return status;
    }

    public void shutdown() {
        // close is queued before shutdown, so it runs after any apply already waiting in the
        // queue.
        worker.execute(this::close);
        worker.shutdown();
    }

    private void apply(int wanted, boolean on, String applicationId, String details, String state) {
        if (wanted != generation) return; // a newer configure came since
        try {
            // Turning off or switching application id first clears the shown activity, since
            // activity(null, null) carries no activity object, then drops the connection.
            if (!on || !applicationId.equals(connectedId)) {
                if (channel != null) send(1, activity(null, null));
                close();
            }
            if (!on) {
                status = "disabled";
                return;
            }
            if (channel == null) {
                status = "connecting";
                // connect sets connectedId only after the handshake reply, so a partly failed
                // connect is cleaned up by the catch below.
                connect(applicationId);
            }
            send(1, activity(details, state));
            status = "connected";
        } catch (IOException e) {
            close();
            status = "no Discord client";
            // The retry keeps the same wanted number, so once configure is called again the old
            // retry finds a newer generation and stops; until then it repeats every 15 seconds.
            worker.schedule(() -> apply(wanted, on, applicationId, details, state), 15, TimeUnit.SECONDS);
        }
    }

    private void connect(String applicationId) throws IOException {
        Path socket = null;
        // Directories are tried in this order, and unset environment variables are skipped. Within
        // each, the first existing discord-ipc-0 to discord-ipc-9 is used.
        for (String dir : new String[]{System.getenv("XDG_RUNTIME_DIR"), System.getenv("TMPDIR"), System.getenv("TMP"), "/tmp"}) {
            // The socket == null test also stops the search in later directories once one socket
            // is found.
            for (int i = 0; dir != null && socket == null && i < 10; i++) {
                if (Files.exists(Path.of(dir, "discord-ipc-" + i))) socket = Path.of(dir, "discord-ipc-" + i);
            }
        }
        if (socket == null) throw new IOException("no Discord IPC socket");
        channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        channel.connect(UnixDomainSocketAddress.of(socket));
        JsonObject hello = new JsonObject();
        hello.addProperty("v", 1);
        hello.addProperty("client_id", applicationId);
        // The handshake is op 0 with protocol version 1 and the application id; send waits for
        // Discord's reply frame.
        send(0, hello);
        connectedId = applicationId;
    }

    private static JsonObject activity(String details, String state) {
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        if (details != null) {
            JsonObject activity = new JsonObject();
            activity.addProperty("details", details);
            // A null state is added as JSON null, because addProperty stores null as JsonNull.
            activity.addProperty("state", state);
            args.add("activity", activity);
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "SET_ACTIVITY");
        frame.add("args", args);
        // A fresh random nonce is used for each frame.
        frame.addProperty("nonce", UUID.randomUUID().toString());
        return frame;
    }

    private void send(int op, JsonObject payload) throws IOException {
        byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
        // Each frame is an 8-byte little-endian header, the op then the body length, followed by
        // the UTF-8 body; for example, a 50-byte body gives a 58-byte buffer.
        ByteBuffer out = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(op).putInt(body.length).put(body).flip();
        while (out.hasRemaining()) channel.write(out);
        ByteBuffer header = read(8);
        int answerOp = header.getInt();
        // Each send reads exactly one reply frame. Op 2 turns into an IOException, which makes
        // apply close and retry.
        ByteBuffer answer = read(header.getInt());
        if (answerOp == 2) throw new IOException("Discord closed: " + StandardCharsets.UTF_8.decode(answer));
    }

    private ByteBuffer read(int length) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            // A read of -1 means the stream has ended, and this becomes an IOException instead of
            // an endless loop.
            if (channel.read(buf) < 0) throw new IOException("Discord closed the connection");
        }
        return buf.flip();
    }

    /**
     * Errors on close are ignored, and channel and connectedId are always cleared, so the next
     * apply reconnects.
     */
    private void close() {
        try {
            if (channel != null) channel.close();
        } catch (IOException ignored) {
        }
        channel = null;
        connectedId = null;
    }
}

/*
 * Stand-in for the Discord desktop client: listens on discord-ipc-0 in XDG_RUNTIME_DIR (else
 * /tmp), prints each frame it receives and answers it.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class DiscordClient {
    public static void main(String[] args) throws IOException {
        String dir = System.getenv("XDG_RUNTIME_DIR");
        Path socket = Path.of(dir != null ? dir : "/tmp", "discord-ipc-0");
        Files.deleteIfExists(socket);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(socket));
        System.out.println("[discord] listening on " + socket);
        while (true) {
            SocketChannel client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    private static void serve(SocketChannel client) {
        try (client) {
            DataInputStream in = new DataInputStream(Channels.newInputStream(client));
            for (int op; (op = Integer.reverseBytes(in.readInt())) != 2; ) {
                byte[] body = in.readNBytes(Integer.reverseBytes(in.readInt()));
                JsonObject frame = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), answer = new JsonObject();
                System.out.println("[discord] op " + op + " " + frame);
                answer.addProperty("cmd", op == 0 ? "DISPATCH" : frame.get("cmd").getAsString());
                // The handshake reply here has no data, where Discord's READY carries the config
                // and the user.
                if (op == 0) answer.addProperty("evt", "READY");
                else answer.add("data", frame.getAsJsonObject("args").get("activity"));
                answer.add("nonce", frame.get("nonce"));
                byte[] reply = answer.toString().getBytes(StandardCharsets.UTF_8);
                client.write(ByteBuffer.allocate(8 + reply.length).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(reply.length).put(reply).flip());
            }
        } catch (IOException e) {
            // The game went away.
        }
        System.out.println("[discord] connection closed");
    }
}

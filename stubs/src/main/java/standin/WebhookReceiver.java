// Stand-in: a Discord webhook. It listens on a loopback port, prints each body posted to it and answers
// 204 as a webhook does. Usage: java -cp standin-server.jar standin.WebhookReceiver PORT
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpServer;

public class WebhookReceiver {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), System.out::println);
        System.out.println("Webhook alıcısı: http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free one) and hands each body to out. */
    public static HttpServer start(int port, Consumer<String> out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            out.accept(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}

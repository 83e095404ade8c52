// Stand-in for the app's parameters server (read_parametros.php and ins_acesso.php), which can't be
// had here. The app reaches it through the JVM proxy settings, see README.md.
// Run: java stubs/ParametersServer.java <port> <versao> <salvar_acesso>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves a fixed parameters JSON built from the command-line version and salvar_acesso on one
 * path, and counts and logs access records with their decoded locale on the other; both replies
 * carry X-Size.
 */
public class ParametersServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String parametros = "[{\"versao\":\"" + args[1] + "\",\"salvar_acesso\":\"" + args[2] + "\"}]";
        AtomicInteger acessos = new AtomicInteger();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/dailymessages/read_parametros.php", exchange -> {
            System.out.println("parameters read");
            reply(exchange, parametros);
        });
        server.createContext("/dailymessages/ins_acesso.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String locale = query == null ? "" : URLDecoder.decode(query.replaceFirst("^locale=", ""), StandardCharsets.UTF_8);
            int n = acessos.incrementAndGet();
            System.out.println("access " + n + " recorded, locale=" + locale);
            reply(exchange, "access " + n + " recorded");
        });
        server.start();
        System.out.println("parameters server on 127.0.0.1:" + port + " answering " + parametros);
    }

    /** Status 200 with the X-Size header that the app reads before the body. */
    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("X-Size", String.valueOf(bytes.length));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the single sign-on server of the larger program (not part of this project).
 * It answers only the sign-in check that SsoCheckAspect makes:
 *   GET /sso/check?token=T  ->  true when T is one of the tokens given at start, else false.
 * Run: java stubs/SsoServer.java PORT TOKEN...
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class SsoServer {
    public static void main(String[] args) throws Exception {
        List<String> tokens = Arrays.asList(args).subList(1, args.length);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/sso/check", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String token = query != null && query.startsWith("token=")
                    ? URLDecoder.decode(query.substring(6), StandardCharsets.UTF_8) : null;
            byte[] body = String.valueOf(tokens.contains(token)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("SsoServer listening on " + args[0] + ", tokens " + tokens);
    }
}

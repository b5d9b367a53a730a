/*
 * Stand-in for the file-manager server of the larger program (not part of this project).
 * It tells which file server keeps the files of a hash code, picking one of the file-server
 * web addresses given at start by the hash code:
 *   GET /fm/parseHashcode?hashcode=N  ->  {"fileWebUrl": URLS[|N| % URLS.length]}
 * Run: java stubs/FileManagerServer.java PORT URL...
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class FileManagerServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/fm/parseHashcode", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            int status = 400;
            byte[] body = new byte[0];
            if (query != null && query.matches("hashcode=-?\\d+")) {
                long hashcode = Long.parseLong(query.substring(9));
                String url = args[1 + (int) (Math.abs(hashcode) % (args.length - 1))];
                body = ("{\"fileWebUrl\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("FileManagerServer listening on " + args[0]);
    }
}

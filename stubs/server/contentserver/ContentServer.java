/*
 * Stand-in for the app's content server (updates.example, the update service that
 * DbRQuotesHelper.upgradeBBDD calls) and for the photo host of remote quote backgrounds
 * (shared.appmaker.example). Neither can be reached from here. It binds 127.0.0.1:80; the JVM
 * setting -Djdk.net.hosts.file=stubs/hosts points those host names at it, so the code's URLs stay
 * as they are.
 *
 * GET /q/update.php?...&app=ID answers the update JSON (applications, quotes, answers) from
 * updates/ID.json beside this file; an app it doesn't know gets no content.
 * GET /photos/SET/FILE serves photos/SET/FILE beside this file.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ContentServer {

	private static final String NO_CONTENT = "{\"applications\": [], \"quotes\": {}, \"answers\": {}}";

	private final HttpServer server;

	private ContentServer(HttpServer server) {
		this.server = server;
	}

	public static ContentServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/q/update.php", ContentServer::update);
		server.createContext("/photos/", ContentServer::photo);
		server.start();
		return new ContentServer(server);
	}

	public void stop() {
		server.stop(0);
	}

	private static void update(HttpExchange exchange) throws IOException {
		String app = queryValue(exchange.getRequestURI().getRawQuery(), "app");
		byte[] body = read("updates/" + app + ".json");
		send(exchange, 200, "application/json",
				body != null ? body : NO_CONTENT.getBytes(StandardCharsets.UTF_8));
	}

	private static void photo(HttpExchange exchange) throws IOException {
		byte[] body = read(exchange.getRequestURI().getPath().substring(1));
		if (body == null) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/octet-stream", body);
		}
	}

	private static String queryValue(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	private static byte[] read(String path) throws IOException {
		try (InputStream in = ContentServer.class.getResourceAsStream(path)) {
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

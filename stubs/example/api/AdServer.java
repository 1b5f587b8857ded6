/*
 * Stand-in for the ad and coupon server at api.example (no such server can be had): it listens on
 * 127.0.0.1 port 80 and answers each request with the file named after its "action" parameter,
 * or, with no action (pictures), the file at its path, from the folder it is given; 404 when there
 * is no such file. It keeps the requests it got, for tests to look at. It does nothing else.
 * The test JVM reaches it through stubs/hosts (-Djdk.net.hosts.file in pom.xml).
 */
package example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {

	private static final Pattern ACTION = Pattern.compile("(?:^|&)action=([^&]*)");

	/** The requests got so far: path and query as sent. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final HttpServer server;

	public AdServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String query = exchange.getRequestURI().getRawQuery();
			requests.add(exchange.getRequestURI().toString());
			Matcher action = ACTION.matcher(query != null ? query : "");
			File file = new File(folder, action.find() ? action.group(1) : exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				// one plain type for all: the app reads the bytes as JSON, a page or a picture
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}

/*
 * Stand-in for the ad and coupon server at api.example (no such server can be had): it listens on
 * 127.0.0.1 port 80 (http) and 443 (https) and answers each request with the file named after its
 * "action" parameter, or, with no action (pictures), the file at its path, from the folder it is
 * given; 404 when there is no such file. It keeps the requests it got, for tests to look at. It
 * does nothing else. The test JVM reaches it through stubs/hosts (-Djdk.net.hosts.file in pom.xml)
 * and trusts its self-signed certificate in stubs/api.example.p12 (-Djavax.net.ssl.trustStore).
 */
package example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdServer {

	private static final Pattern ACTION = Pattern.compile("(?:^|&)action=([^&]*)");

	private static final char[] PASSWORD = "stand-in".toCharArray();

	/** The requests got so far: the URL as sent. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final HttpServer server;
	private final HttpsServer secure;

	public AdServer(final File folder) throws IOException {
		HttpHandler handler = (HttpExchange exchange) -> {
			String query = exchange.getRequestURI().getRawQuery();
			requests.add((exchange instanceof HttpsExchange ? "https://" : "http://")
					+ exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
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
		};
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", handler);
		server.start();
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secure.createContext("/", handler);
		secure.start();
	}

	// TLS with the key and certificate of api.example
	private static SSLContext tls() throws IOException {
		try (InputStream in = new FileInputStream("stubs/api.example.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, PASSWORD);
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(managers.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
	}
}

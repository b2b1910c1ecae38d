package pt.bratevex.dif.presentation;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.host.Launcher;

/**
 * Starts the host (embedded Tomcat) once per test class on a free port with src/test/webapp, and requests its pages
 * over HTTP with one cookie session per test class. Subclasses register their stage classes with {@link #register}.
 */
public abstract class HostTestSupport {

	private static Tomcat tomcat;

	private static HttpClient client;

	@BeforeAll
	static void startHost() throws Exception {
		tomcat = Launcher.start("src/test/webapp", 0);
		client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	@AfterAll
	static void stopHost() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/** Registers stage, service and application classes with the DEM registry. */
	protected static void register(Class<?>... classes) {
		for (Class<?> clazz : classes)
			DEMRegistryImpl.register(clazz);
	}

	protected static String url(String path) {
		return "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/" + path;
	}

	protected static HttpResponse<String> send(HttpRequest request) throws Exception {
		return client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** The body of a GET, failing unless the status is 200. */
	protected static String get(String path) throws Exception {
		return ok(send(HttpRequest.newBuilder(URI.create(url(path))).build()));
	}

	/** The body of a form POST, failing unless the status is 200. */
	protected static String post(String path, Map<String, String> form) throws Exception {
		String body = form.entrySet().stream()
				.map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
		return ok(send(HttpRequest.newBuilder(URI.create(url(path))).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build()));
	}

	private static String ok(HttpResponse<String> response) {
		if (response.statusCode() != 200)
			throw new AssertionError("HTTP " + response.statusCode() + " for " + response.uri() + ":\n" + response.body());
		return response.body();
	}
}

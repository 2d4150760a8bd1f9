/*
 * Stand-in for the AppletHelper server, which cannot be had. It is not the real helper: a small
 * HTTP server that serves a code-base folder (jar, JNLP, config.xml, image list, images) and
 * answers the helper URL with only what the applet calls:
 *   cmd=chk  the server check: ver, key (random, made at start), root (the helper's local path),
 *            ignoreCase and lowerCase;
 *   cmd=img  p and i decoded with the project's PaddedBlockCodec, that file sent;
 *   anything else, licence requests included: an e= error. It never grants a licence.
 *
 * Run (needs the project's classes, e.g. target/radscaper.jar):
 *   java -cp target/radscaper.jar stubs/AppletHelperStub.java CODEBASE_DIR [HOST [PORT]]
 * HOST and PORT default to $RADSCAPER_HOST (127.0.0.2) and $RADSCAPER_PORT (8080). The helper URL
 * path is /radscaper/system/appletHelper of CODEBASE_DIR/config.xml, default
 * cgi-bin/AppletHelper.exe.
 */
package com.zenvinix.radscaper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AppletHelperStub {

	private final File root;
	private final String helperPath;
	private final String key;

	private AppletHelperStub(File root, String helperPath) {
		this.root = root.getAbsoluteFile().toPath().normalize().toFile();
		this.helperPath = helperPath;
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		key = sb.toString();
	}

	/**
	 * Starts serving root on host:port (port 0 picks a free one). helperPath is the helper's URL
	 * path, e.g. "/cgi-bin/AppletHelper.exe".
	 */
	public static HttpServer start(File root, String host, int port, String helperPath)
			throws IOException {
		AppletHelperStub stub = new AppletHelperStub(root, helperPath);
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", stub::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		return server;
	}

	/** The helper path named by root/config.xml, as a URL path. */
	static String helperPathOf(File root) throws Exception {
		String value = "";
		File config = new File(root, "config.xml");
		if (config.isFile()) {
			value = XPathFactory.newInstance().newXPath().evaluate("/radscaper/system/appletHelper",
					DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config)).trim();
		}
		if (value.isEmpty()) {
			value = "cgi-bin/AppletHelper.exe";
		}
		return value.toLowerCase().startsWith("http") ? new URL(value).getPath() : "/" + value;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: AppletHelperStub CODEBASE_DIR [HOST [PORT]]");
			System.exit(2);
		}
		File root = new File(args[0]);
		String host = args.length > 1 ? args[1] : envOr("RADSCAPER_HOST", "127.0.0.2");
		int port = Integer.parseInt(args.length > 2 ? args[2] : envOr("RADSCAPER_PORT", "8080"));
		String helperPath = helperPathOf(root);
		HttpServer server = start(root, host, port, helperPath);
		System.err.println("AppletHelper stand-in: serving " + root.getAbsolutePath() + " on http://"
				+ host + ":" + server.getAddress().getPort() + "/, helper " + helperPath);
	}

	private static String envOr(String name, String fallback) {
		String value = System.getenv(name);
		return value == null || value.isEmpty() ? fallback : value;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			System.err.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			if (path.equals(helperPath)) {
				helper(exchange, query == null ? "" : query);
			} else {
				File file = new File(root, path).toPath().normalize().toFile();
				sendFile(exchange, file.toPath().startsWith(root.toPath()) ? file : null);
			}
		} finally {
			exchange.close();
		}
	}

	private void helper(HttpExchange exchange, String query) throws IOException {
		QueryParams params = new QueryParams(query);
		if (query.equals("cmd=chk")) {
			sendText(exchange, 200, "ver=10.2&key=" + key + "&root="
					+ new File(root, helperPath).getAbsolutePath() + "&ignoreCase=0&lowerCase=0");
		} else if (params.getParam("cmd").equals("img")) {
			String name;
			try {
				String appletKey = new String(new PaddedBlockCodec(key.substring(5, 35))
						.decode(HexCodec.fromHex(params.getParam("p"))));
				name = new String(new PaddedBlockCodec(appletKey).decode(HexCodec.fromHex(params
						.getParam("i"))));
			} catch (Exception e) {
				sendText(exchange, 400, "e=bad image request");
				return;
			}
			System.err.println("  cmd=img " + name);
			File file = new File(name);
			sendFile(exchange, file.isAbsolute() ? file : new File(root, name));
		} else {
			System.err.println("  refused");
			sendText(exchange, 200,
					"e=AppletHelper stand-in: request refused, no licence is granted here");
		}
	}

	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		if (file == null || !file.isFile()) {
			sendText(exchange, 404, "e=file not found");
			return;
		}
		String name = file.getName().toLowerCase();
		exchange.getResponseHeaders().set("Content-Type",
				name.endsWith(".jnlp") ? "application/x-java-jnlp-file"
						: name.endsWith(".jar") ? "application/java-archive"
								: name.endsWith(".xml") ? "text/xml" : "application/octet-stream");
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * A stand-in for the app's server, which can't be had: it answers the app's web services
 * (sgroup.vietnamesehotgirls.webservices) from the plain text file data.txt beside it and serves
 * the few PNG files under img/. It keeps what it is sent (feedback, device tokens) in memory only.
 *
 * Run:   java stubs/server/standin/StandInServer.java [port] [dataDir]      (from the project root)
 *        port defaults to 8080, dataDir to stubs/server/standin; it listens on 127.0.0.1 only.
 * Tests: StandInServer server = StandInServer.start(0, Paths.get("stubs/server/standin"));
 *        ... server.getBaseUrl() ... server.getFeedbacks() ... server.stop();
 *
 * Protocol (paths relative to the base address; answers are JSON, POST bodies are forms, UTF-8):
 *   GET  albums?page=N       200 {"currentPage":N,"totalPage":T,"albums":[{"id","title","description"}]}
 *                            (description = the album's thumbnail url)
 *   GET  photos?albumId=N    200 {"albumId":N,"photos":[{"id","url"}]}
 *   GET  stories?page=N      200 {"currentPage":N,"totalPage":T,"stories":[{"id","title","content"}]}
 *   GET  story?id=N          200 {"story":{"id","title","content"}}
 *   GET  info?id=N           200 {"id":N,"value":"..."}
 *   POST feedback            form content=...&reason=...             200 {"status":"ok"}
 *   POST devicetoken         form registrationId=...                 200 {"status":"ok"}
 *   GET  img/NAME.png        the image
 * Lists are paged by PAGE_SIZE, pages counted from 1; an empty list still has page 1 of 1.
 * Anything it can't serve (unknown id or path, page out of range, bad parameter, empty feedback
 * content) gets a non-2xx status and {"error":{"code":STATUS,"message":"..."}}.
 * Urls in data.txt that are relative get the server's base address put in front.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

	/** Items on one page of the album and story lists. */
	public static final int PAGE_SIZE = 10;
	/** Port used by main when none is given. */
	public static final int DEFAULT_PORT = 8080;
	/** Data folder used by main when none is given, relative to the working directory. */
	public static final String DEFAULT_DATA_DIR = "stubs/server/standin";

	private final HttpServer _server;
	private final ExecutorService _executor;
	private final Path _dataDir;
	private final Data _data;
	private final List<String[]> _feedbacks = new CopyOnWriteArrayList<>();
	private final List<String> _deviceTokens = new CopyOnWriteArrayList<>();

	private StandInServer(int port, Path dataDir) throws IOException {
		_dataDir = dataDir;
		_data = Data.read(dataDir.resolve("data.txt"));
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		_executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		_server.setExecutor(_executor);
		_server.createContext("/", this::handle);
	}

	/**
	 * Reads dataDir/data.txt and starts serving on 127.0.0.1:port; port 0 takes a free one.
	 */
	public static StandInServer start(int port, Path dataDir) throws IOException {
		StandInServer server = new StandInServer(port, dataDir);
		server._server.start();
		return server;
	}

	/** The port it listens on. */
	public int getPort() {
		return _server.getAddress().getPort();
	}

	/** Its base address, ending with a slash, e.g. "http://127.0.0.1:8080/". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Stops serving at once. */
	public void stop() {
		_server.stop(0);
		_executor.shutdownNow();
	}

	/** The feedback taken so far, oldest first, each as {content, reason}. */
	public List<String[]> getFeedbacks() {
		List<String[]> copy = new ArrayList<>();
		for (String[] feedback : _feedbacks) {
			copy.add(feedback.clone());
		}
		return copy;
	}

	/** The device tokens taken so far, oldest first. */
	public List<String> getDeviceTokens() {
		return new ArrayList<>(_deviceTokens);
	}

	/** java StandInServer.java [port] [dataDir] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path dataDir = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
		StandInServer server = start(port, dataDir);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Stand-in server at " + server.getBaseUrl() + " (data " + dataDir.toAbsolutePath()
				+ ": " + server._data.albums.size() + " albums, " + server._data.stories.size() + " stories)");
	}

	// ---------------------------------------------------------------- requests

	/** Thrown by a route to send an error answer. */
	private static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String base = getBaseUrl();
			switch (path) {
			case "/albums":
				sendJson(exchange, 200, albums(query, base));
				break;
			case "/photos":
				sendJson(exchange, 200, photos(query, base));
				break;
			case "/stories":
				sendJson(exchange, 200, stories(query));
				break;
			case "/story":
				sendJson(exchange, 200, story(query));
				break;
			case "/info":
				sendJson(exchange, 200, info(query));
				break;
			case "/feedback":
				sendJson(exchange, 200, feedback(readBody(exchange)));
				break;
			case "/devicetoken":
				sendJson(exchange, 200, deviceToken(readBody(exchange)));
				break;
			default:
				if (path.startsWith("/img/")) {
					sendImage(exchange, path.substring("/img/".length()));
				} else {
					throw new Failure(404, "Unknown path: " + path);
				}
			}
		} catch (Failure f) {
			sendJson(exchange, f.status, "{\"error\":{\"code\":" + f.status + ",\"message\":" + quote(f.getMessage()) + "}}");
		} catch (RuntimeException e) {
			e.printStackTrace();
			sendJson(exchange, 500, "{\"error\":{\"code\":500,\"message\":" + quote("Server error: " + e) + "}}");
		} finally {
			exchange.close();
		}
	}

	private String albums(Map<String, String> query, String base) throws Failure {
		int[] range = page(query, _data.albums.size());
		StringBuilder json = pageHead(range);
		json.append(",\"albums\":[");
		for (int i = range[2]; i < range[3]; i++) {
			Album album = _data.albums.get(i);
			if (i > range[2]) {
				json.append(',');
			}
			json.append("{\"id\":").append(album.id).append(",\"title\":").append(quote(album.title))
					.append(",\"description\":").append(quote(absolute(base, album.thumbnail))).append('}');
		}
		return json.append("]}").toString();
	}

	private String photos(Map<String, String> query, String base) throws Failure {
		int albumId = intParam(query, "albumId");
		List<Photo> photos = _data.photos.get(albumId);
		if (photos == null) {
			throw new Failure(404, "No album with id " + albumId);
		}
		StringBuilder json = new StringBuilder("{\"albumId\":").append(albumId).append(",\"photos\":[");
		for (int i = 0; i < photos.size(); i++) {
			if (i > 0) {
				json.append(',');
			}
			json.append("{\"id\":").append(photos.get(i).id).append(",\"url\":")
					.append(quote(absolute(base, photos.get(i).url))).append('}');
		}
		return json.append("]}").toString();
	}

	private String stories(Map<String, String> query) throws Failure {
		int[] range = page(query, _data.stories.size());
		StringBuilder json = pageHead(range);
		json.append(",\"stories\":[");
		for (int i = range[2]; i < range[3]; i++) {
			if (i > range[2]) {
				json.append(',');
			}
			appendStory(json, _data.stories.get(i));
		}
		return json.append("]}").toString();
	}

	private String story(Map<String, String> query) throws Failure {
		int id = intParam(query, "id");
		for (Story story : _data.stories) {
			if (story.id == id) {
				StringBuilder json = new StringBuilder("{\"story\":");
				appendStory(json, story);
				return json.append('}').toString();
			}
		}
		throw new Failure(404, "No story with id " + id);
	}

	private String info(Map<String, String> query) throws Failure {
		int id = intParam(query, "id");
		String value = _data.infos.get(id);
		if (value == null) {
			throw new Failure(404, "No info with id " + id);
		}
		return "{\"id\":" + id + ",\"value\":" + quote(value) + "}";
	}

	private String feedback(Map<String, String> body) throws Failure {
		String content = body.getOrDefault("content", "");
		String reason = body.getOrDefault("reason", "");
		if (content.trim().isEmpty()) {
			throw new Failure(400, "Feedback content is empty");
		}
		_feedbacks.add(new String[] { content, reason });
		System.out.println("[stand-in] feedback (" + reason + "): " + content);
		return "{\"status\":\"ok\"}";
	}

	private String deviceToken(Map<String, String> body) {
		String token = body.getOrDefault("registrationId", "");
		_deviceTokens.add(token);
		System.out.println("[stand-in] device token: " + token);
		return "{\"status\":\"ok\"}";
	}

	private void sendImage(HttpExchange exchange, String name) throws IOException, Failure {
		Path file = _dataDir.resolve("img").resolve(name);
		if (!Files.isRegularFile(file)) {
			throw new Failure(404, "No image " + name);
		}
		byte[] bytes = Files.readAllBytes(file);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** {page, totalPage, from, to} for the "page" parameter over count items. */
	private static int[] page(Map<String, String> query, int count) throws Failure {
		int page = intParam(query, "page");
		int totalPage = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
		if (page < 1 || page > totalPage) {
			throw new Failure(404, "Page " + page + " is out of range 1.." + totalPage);
		}
		int from = (page - 1) * PAGE_SIZE;
		return new int[] { page, totalPage, from, Math.min(count, from + PAGE_SIZE) };
	}

	private static StringBuilder pageHead(int[] range) {
		return new StringBuilder("{\"currentPage\":").append(range[0]).append(",\"totalPage\":").append(range[1]);
	}

	private static void appendStory(StringBuilder json, Story story) {
		json.append("{\"id\":").append(story.id).append(",\"title\":").append(quote(story.title))
				.append(",\"content\":").append(quote(story.content)).append('}');
	}

	private static int intParam(Map<String, String> query, String name) throws Failure {
		String value = query.get(name);
		if (value == null) {
			throw new Failure(400, "Missing parameter " + name);
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Failure(400, "Parameter " + name + " is not a number: " + value);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws Failure {
		Map<String, String> query = new HashMap<>();
		if (rawQuery == null || rawQuery.isEmpty()) {
			return query;
		}
		try {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				query.put(key, value);
			}
		} catch (IllegalArgumentException e) {
			throw new Failure(400, "Bad query string");
		}
		return query;
	}

	private static String absolute(String base, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return base + (url.startsWith("/") ? url.substring(1) : url);
	}

	/** A form-encoded request body as name/value pairs. */
	private static Map<String, String> readBody(HttpExchange exchange) throws IOException, Failure {
		try (InputStream in = exchange.getRequestBody()) {
			return parseQuery(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A JSON string literal. */
	static String quote(String s) {
		StringBuilder out = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			default:
				if (c < 0x20 || c == 0x2028 || c == 0x2029) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.append('"').toString();
	}

	// ---------------------------------------------------------------- data

	private record Album(int id, String title, String thumbnail) {
	}

	private record Photo(int id, String url) {
	}

	private record Story(int id, String title, String content) {
	}

	/** What data.txt holds; see the comment at its top for the line format. */
	private static final class Data {
		final List<Album> albums = new ArrayList<>();
		/** Photos by album id; every album has an entry. */
		final Map<Integer, List<Photo>> photos = new HashMap<>();
		final List<Story> stories = new ArrayList<>();
		final Map<Integer, String> infos = new HashMap<>();

		static Data read(Path file) throws IOException {
			Data data = new Data();
			List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
			for (int n = 0; n < lines.size(); n++) {
				String line = lines.get(n).strip();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String where = file + ":" + (n + 1) + ": ";
				String kind = line.substring(0, Math.max(0, line.indexOf('|')));
				try {
					switch (kind) {
					case "album": {
						String[] f = fields(line, 4);
						int id = Integer.parseInt(f[1]);
						data.albums.add(new Album(id, f[2], f[3]));
						data.photos.put(id, new ArrayList<>());
						break;
					}
					case "photo": {
						String[] f = fields(line, 4);
						int albumId = Integer.parseInt(f[1]);
						List<Photo> list = data.photos.get(albumId);
						if (list == null) {
							throw new IllegalArgumentException("photo of album " + albumId + " before the album");
						}
						list.add(new Photo(Integer.parseInt(f[2]), f[3]));
						break;
					}
					case "story": {
						String[] f = fields(line, 4);
						data.stories.add(new Story(Integer.parseInt(f[1]), f[2], f[3]));
						break;
					}
					case "info": {
						String[] f = fields(line, 3);
						data.infos.put(Integer.parseInt(f[1]), f[2]);
						break;
					}
					default:
						throw new IllegalArgumentException("unknown record '" + kind + "'");
					}
				} catch (IllegalArgumentException e) {
					throw new IOException(where + e.getMessage(), e);
				}
			}
			return data;
		}

		private static String[] fields(String line, int count) {
			String[] f = line.split("\\|", count);
			if (f.length != count) {
				throw new IllegalArgumentException("expected " + count + " fields split by '|'");
			}
			for (int i = 0; i < count; i++) {
				f[i] = f[i].strip();
			}
			return f;
		}
	}
}

// Stand-in for the book server, the review server and the cover image host, which can't be had
// here. It answers every endpoint the app calls from the data files in stubs/data, computing each
// answer from them: login ids per client code, a followed list per client, paging by index/page.
// Run alone: java stubs/stubserver/StubServer.java [port]   (from the project root)
// The app reaches it through the JVM proxy setting http.proxyHost=127.0.0.1, http.proxyPort=<port>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {

	static final int BOOKS_PER_PAGE = 2;
	static final int CHAPTERS_PER_PAGE = 20;
	static final int REVIEWS_PER_PAGE = 5;
	static final String COVER_HOST = "http://img1.bookcover.example/covers/";

	private final Path mData;
	private final HttpServer mServer;
	private final Map<String, String[]> mBooks = new LinkedHashMap<String, String[]>();
	private final Map<String, List<String[]>> mChapters = new HashMap<String, List<String[]>>();
	private final Map<String, String> mClientIds = new HashMap<String, String>();
	private final Map<String, Set<String>> mFocus = new HashMap<String, Set<String>>();

	public StubServer(int port, Path data) throws IOException {
		mData = data;
		for (String[] book : rows("books.txt", 7)) {
			mBooks.put(book[0], book);
			mChapters.put(book[0], readChapters(book[0]));
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port, Paths.get(System.getProperty("stubserver.data", "stubs/data")));
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on 127.0.0.1:" + server.port());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
			q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (path.startsWith("/covers/")) {
			Path file = mData.resolve("covers").resolve(Paths.get(path).getFileName().toString());
			if (Files.isRegularFile(file)) {
				send(ex, 200, "image/png", Files.readAllBytes(file));
				return;
			}
		}
		String json = answer(path, q);
		if (json == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	String answer(String path, Map<String, String> q) throws IOException {
		switch (path) {
		case "/odin/login": {
			String code = q.getOrDefault("clientCode", "");
			String id = mClientIds.get(code);
			if (id == null) {
				id = "client-" + (mClientIds.size() + 1);
				mClientIds.put(code, id);
				Set<String> followed = new LinkedHashSet<String>();
				for (String[] row : rows("focus.txt", 1))
					followed.add(row[0]);
				mFocus.put(id, followed);
			}
			return "{\"clientId\":" + str(id) + "}";
		}
		case "/odin/focus/list":
			return "{\"results\":" + books(new ArrayList<String>(mFocus.getOrDefault(q.get("clientId"), new LinkedHashSet<String>()))) + "}";
		case "/odin/focus/add":
		case "/odin/focus/remove": {
			Set<String> followed = mFocus.get(q.get("clientId"));
			if (followed == null || !mBooks.containsKey(q.get("bookId")))
				return "{\"result\":false}";
			if (path.endsWith("add"))
				followed.add(q.get("bookId"));
			else
				followed.remove(q.get("bookId"));
			return "{\"result\":true}";
		}
		case "/odin/bookgroup/list": {
			List<String> ids = new ArrayList<String>();
			for (String[] group : rows("bookgroups.txt", 2))
				ids.add("{\"id\":" + str(group[0]) + "}");
			return "{\"results\":[" + String.join(",", ids) + "]}";
		}
		case "/odin/category/list": {
			List<String> items = new ArrayList<String>();
			for (String[] cat : rows("categories.txt", 2))
				items.add("{\"id\":" + Integer.parseInt(cat[0]) + ",\"name\":" + str(cat[1]) + "}");
			return "{\"results\":[" + String.join(",", items) + "]}";
		}
		case "/odin/bookgroup/book/list": {
			List<String> ids = new ArrayList<String>();
			for (String[] group : rows("bookgroups.txt", 2))
				if (group[0].equals(q.get("bookGroupId")))
					ids.addAll(List.of(group[1].split(",")));
			return "{\"results\":" + books(page(ids, index(q, "index"), BOOKS_PER_PAGE)) + "}";
		}
		case "/odin/category/book/list": {
			List<String> ids = new ArrayList<String>();
			for (String[] book : mBooks.values())
				if (book[1].equals(q.get("categoryId")))
					ids.add(book[0]);
			return "{\"results\":" + books(page(ids, index(q, "index"), BOOKS_PER_PAGE)) + "}";
		}
		case "/odin/book/directory": {
			String[] book = mBooks.get(q.get("bookId"));
			List<String[]> chapters = book == null ? new ArrayList<String[]>()
					: page(mChapters.get(book[0]), index(q, "index"), CHAPTERS_PER_PAGE);
			if (chapters.isEmpty())
				return "{\"results\":null}";
			List<String> items = new ArrayList<String>();
			for (String[] chapter : chapters)
				items.add("{\"id\":" + chapter[0] + ",\"chapterName\":" + str(chapter[1]) + "}");
			return "{\"results\":{\"book\":{\"authorName\":" + str(book[3]) + ",\"description\":" + str(book[6])
					+ ",\"subCategory\":" + str(book[4]) + "},\"chapters\":[" + String.join(",", items) + "]}}";
		}
		case "/odin/book/content": {
			String id = q.getOrDefault("chapterId", "");
			for (List<String[]> chapters : mChapters.values())
				for (int i = 0; i < chapters.size(); i++)
					if (chapters.get(i)[0].equals(id))
						return "{\"results\":{\"content\":" + str(chapters.get(i)[2])
								+ ",\"preChapter\":" + (i > 0 ? chapters.get(i - 1)[0] : "null")
								+ ",\"nextChapter\":" + (i + 1 < chapters.size() ? chapters.get(i + 1)[0] : "null") + "}}";
			return "{\"results\":null}";
		}
		case "/api/review/getReviewByBookId": {
			List<String[]> reviews = new ArrayList<String[]>();
			for (String[] review : rows("reviews.txt", 5))
				if (review[1].equals(q.get("bookid")))
					reviews.add(review);
			List<String> items = new ArrayList<String>();
			for (String[] review : page(reviews, index(q, "page"), REVIEWS_PER_PAGE))
				items.add("{\"reviewid\":" + str(review[0]) + ",\"username\":" + str(review[2]) + ",\"createtime\":"
						+ review[3] + ",\"content\":" + str(review[4]) + ",\"reply_count\":" + replies(review[0]).size() + "}");
			return "{\"review_count\":" + reviews.size() + ",\"review_lists\":[" + String.join(",", items) + "]}";
		}
		case "/api/review/getReviewByReviewId": {
			List<String[]> replies = replies(q.getOrDefault("reviewid", ""));
			List<String> items = new ArrayList<String>();
			for (String[] reply : page(replies, index(q, "page"), REVIEWS_PER_PAGE))
				items.add("{\"username\":" + str(reply[1]) + ",\"createtime\":" + reply[2] + ",\"content\":" + str(reply[3]) + "}");
			return "{\"reply_count\":" + replies.size() + ",\"reply_lists\":[" + String.join(",", items) + "]}";
		}
		default:
			return null;
		}
	}

	private List<String[]> replies(String reviewId) throws IOException {
		List<String[]> replies = new ArrayList<String[]>();
		for (String[] reply : rows("replies.txt", 4))
			if (reply[0].equals(reviewId))
				replies.add(reply);
		return replies;
	}

	private String books(List<String> ids) {
		List<String> items = new ArrayList<String>();
		for (String id : ids) {
			String[] book = mBooks.get(id);
			if (book != null)
				items.add("{\"id\":" + str(book[0]) + ",\"bookName\":" + str(book[2]) + ",\"authorName\":" + str(book[3])
						+ ",\"coverUrl\":" + str(book[5].equals("-") ? "-" : COVER_HOST + book[5])
						+ ",\"description\":" + str(book[6]) + "}");
		}
		return "[" + String.join(",", items) + "]";
	}

	/** Chapters of a book: "## title" lines open each one; ids are the book id times 100 plus the number. */
	private List<String[]> readChapters(String bookId) throws IOException {
		List<String[]> chapters = new ArrayList<String[]>();
		Path file = mData.resolve("chapters").resolve(bookId + ".txt");
		if (!Files.exists(file))
			return chapters;
		StringBuilder text = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.startsWith("## ")) {
				text = new StringBuilder();
				chapters.add(new String[] { String.valueOf(Integer.parseInt(bookId) * 100 + chapters.size() + 1), line.substring(3), null });
			} else if (text != null) {
				text.append(line).append('\n');
				chapters.get(chapters.size() - 1)[2] = text.toString();
			}
		}
		return chapters;
	}

	private List<String[]> rows(String name, int columns) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(mData.resolve(name), StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(line.split("\\|", columns));
		return rows;
	}

	static <T> List<T> page(List<T> all, int index, int size) {
		int from = Math.max(0, (index - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static int index(Map<String, String> q, String key) {
		try {
			return Integer.parseInt(q.getOrDefault(key, "1"));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static Map<String, String> params(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&"))
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
		return q;
	}

	/** A JSON string, or null for the data files' "-". */
	static String str(String s) {
		if (s == null || s.equals("-"))
			return "null";
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c == '\n')
				out.append("\\n");
			else if (c < 0x20)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		return out.append('"').toString();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * Stand-in for the app's server (the PHP API at /index.php?g=api&m=..&a=.. and the update file
 * /apk/update.txt), which cannot be had. It answers every host on port 80, routed by the m and a
 * parameters, with replies computed from the request and data.json beside this file; reports and
 * exam results are kept while it runs. Tests start it once; `mvn -B test-compile exec:java`
 * starts it alone.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer implements HttpHandler {

	public static final int PORT = 80;
	// A JVM-wide mark: each Robolectric sandbox loads this class anew, but the port is bound once.
	private static final String STARTED = "apiserver.started";

	private final JsonObject data;
	private final JsonArray reports;
	private final JsonObject results;

	private ApiServer() throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("data.json");
		data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
		in.close();
		reports = data.getAsJsonArray("reports");
		results = data.getAsJsonObject("results");
	}

	/** Starts the server unless this JVM already runs it. */
	public static synchronized void start() throws IOException {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(PORT), 0);
		server.createContext("/", new ApiServer());
		server.start();
		System.setProperty(STARTED, "true");
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("API stand-in listening on port " + PORT);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject reply;
		if (path.equals("/apk/update.txt")) {
			reply = new JsonObject();
			reply.addProperty("erro", "0");
			reply.add("android", data.get("update"));
		} else if (path.equals("/index.php")) {
			Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
			p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			reply = route(p.get("m") + "/" + p.get("a"), p);
		} else {
			reply = null;
		}
		byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JsonObject route(String action, Map<String, String> p) {
		if (action.equals("news/get_news_list")) {
			return newsList(p);
		} else if (action.equals("news/get_news_deatil")) {
			for (JsonElement e : data.getAsJsonArray("news")) {
				if (text(e, "id").equals(p.get("news_id"))) {
					return list(one(e));
				}
			}
			return fail("没有找到该新闻");
		} else if (action.equals("news/news_classify")) {
			String parent = p.containsKey("id") ? p.get("id") : "1";
			JsonArray out = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("classify")) {
				if (text(e, "parent").equals(parent)) {
					out.add(e);
				}
			}
			return list(out);
		} else if (action.equals("ad/index")) {
			JsonArray out = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("ads")) {
				if (!p.containsKey("board_id") || text(e, "board_id").equals(p.get("board_id"))) {
					out.add(e);
				}
			}
			return list(out);
		} else if (action.equals("news/add_baoliao")) {
			return addReport(p);
		} else if (action.equals("kaoshi/report_query")) {
			for (int i = reports.size() - 1; i >= 0; i--) {
				if (text(reports.get(i), "phone").equals(p.get("phone"))) {
					JsonObject reply = list(new JsonArray());
					reply.addProperty("score", text(reports.get(i), "status"));
					return reply;
				}
			}
			return fail("没有相关信息");
		} else if (action.equals("kaoshi/query")) {
			return list(data.getAsJsonArray("units"));
		} else if (action.equals("kaoshi/test_landing")) {
			return landing(p);
		} else if (action.equals("kaoshi/save_assignment")) {
			return saveAssignment(p);
		}
		return fail("未知接口：" + action);
	}

	/** One page of a category's items, or of the items whose title holds the keywords. */
	private JsonObject newsList(Map<String, String> p) {
		String classify = p.containsKey("news_classify_id") ? p.get("news_classify_id").trim() : "";
		String keywords = p.get("keywords");
		JsonArray matches = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("news")) {
			boolean match = keywords != null ? text(e, "title").contains(keywords) : text(e, "classify").equals(classify);
			if (match) {
				matches.add(e);
			}
		}
		int size = number(p.get("page_size"), 10);
		int from = (number(p.get("page_index"), 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, matches.size()); i++) {
			page.add(matches.get(i));
		}
		return list(page);
	}

	private JsonObject addReport(Map<String, String> p) {
		if (empty(p.get("phone")) || empty(p.get("content"))) {
			return fail("手机号和举报内容不能为空");
		}
		JsonObject report = new JsonObject();
		report.addProperty("phone", p.get("phone"));
		report.addProperty("content", p.get("content"));
		report.addProperty("status", "1");
		reports.add(report);
		JsonObject reply = list(new JsonArray());
		reply.addProperty("Msg", "举报成功");
		return reply;
	}

	private JsonObject landing(Map<String, String> p) {
		JsonObject reply;
		if (p.get("phone") != null && results.has(p.get("phone"))) {
			reply = list(one(results.get(p.get("phone"))));
			reply.addProperty("type_s", "1");
		} else {
			JsonObject exam = data.getAsJsonObject("exam");
			JsonArray questions = exam.getAsJsonArray("questions");
			// A unit with an exam of its own gets those questions of the bank, by number.
			JsonElement own = exam.getAsJsonObject("by_department").get(String.valueOf(p.get("department")));
			if (own != null) {
				JsonArray picked = new JsonArray();
				for (JsonElement n : own.getAsJsonArray()) {
					picked.add(questions.get(n.getAsInt()));
				}
				questions = picked;
			}
			reply = list(questions);
			reply.addProperty("type_s", "3");
			reply.addProperty("times", text(exam, "times"));
			reply.addProperty("classification", text(exam, "classification"));
		}
		return reply;
	}

	private JsonObject saveAssignment(Map<String, String> p) {
		int all = number(p.get("allnum"), 0);
		int right = number(p.get("right"), 0);
		String score = String.valueOf(all == 0 ? 0 : Math.round(right * 100f / all));
		JsonObject result = new JsonObject();
		result.addProperty("score", score);
		result.addProperty("wznum", p.get("wznum"));
		result.addProperty("right", p.get("right"));
		result.addProperty("wrong", p.get("wrong"));
		results.add(p.get("phone"), result);
		JsonObject reply = list(new JsonArray());
		reply.addProperty("score", score);
		return reply;
	}

	private static JsonObject list(JsonArray items) {
		JsonObject reply = new JsonObject();
		reply.addProperty("Flag", 1);
		reply.add("List", items);
		return reply;
	}

	private static JsonArray one(JsonElement item) {
		JsonArray items = new JsonArray();
		items.add(item);
		return items;
	}

	private static JsonObject fail(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("Flag", 0);
		reply.addProperty("Msg", msg);
		return reply;
	}

	private static String text(JsonElement e, String name) {
		JsonElement v = e.getAsJsonObject().get(name);
		return v == null ? "" : v.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int number(String s, int defValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}
}

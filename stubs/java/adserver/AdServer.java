/*
 * Stand-in for the offer-wall ad server (the hosts sdk.adservice.example, sdk.adwall.example and
 * sdk.scorewall.example that the SDK names), which cannot be reached here. A JDK HttpServer on
 * 127.0.0.1 answers in the server's {status, data} envelope: device registration, ad lists by
 * page type (from adserver/ads-TYPE.json), points per device (in memory, credited only by
 * credit()), reports, feedback, the points page, and the files under adserver/files/. start()
 * also routes every http and https URL of this JVM to it.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdServer implements HttpHandler {
	static final String UNIT = "金币";
	private static final URL LOOPBACK = loopback();
	private static HttpServer server;

	private static final Map<String, String[]> devices = new ConcurrentHashMap<String, String[]>();
	private static final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();
	private static final Map<String, Integer> rotations = new ConcurrentHashMap<String, Integer>();
	private static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	/** Starts the server once and routes http and https to it; returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new AdServer());
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			System.setProperty("adserver.port", String.valueOf(server.getAddress().getPort()));
			try {
				URL.setURLStreamHandlerFactory(new Router());
			} catch (Error alreadyRouted) {
				// an earlier copy of this class routes by the port property, set above
			}
		}
		return server.getAddress().getPort();
	}

	/** Adds points to the device's balance, as a finished offer would. */
	public static void credit(String uuid, int points) {
		Integer balance = balances.get(uuid);
		balances.put(uuid, (balance == null ? 0 : balance) + points);
	}

	public static int balance(String uuid) {
		Integer balance = balances.get(uuid);
		return balance == null ? 0 : balance;
	}

	/** The reports taken so far, each as "type=..&ad_id=..&page_type=..&ids=..". */
	public static List<String> reports() {
		synchronized (reports) {
			return new ArrayList<String>(reports);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				byte[] file = resource("files/" + path.substring(7));
				send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
			} else if (path.endsWith("/getScoreDesc.do")) {
				send(exchange, 200, resource("scoredesc.html"), "text/html; charset=UTF-8");
			} else {
				Map<String, String> form = form(exchange);
				JSONObject answer = answer(path, form);
				if (answer == null) {
					send(exchange, 404, new byte[0], "text/plain");
				} else {
					send(exchange, 200, answer.toString().getBytes("UTF-8"), "application/json; charset=UTF-8");
				}
			}
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
		}
	}

	private static JSONObject answer(String path, Map<String, String> form) throws Exception {
		if (path.endsWith("/visit/init.do")) {
			if (empty(form.get("app_id")) || empty(form.get("app_key"))) {
				return error("1000", "应用ID或密钥为空");
			}
			String known = form.get("uuid");
			String uuid = known != null && devices.containsKey(known) ? known : UUID.randomUUID().toString();
			String sid = UUID.randomUUID().toString();
			devices.put(uuid, new String[] {sid, form.get("app_id")});
			return ok(new JSONObject().put("uuid", uuid).put("sid", sid).put("signInDays", 0));
		}
		String uuid = form.get("uuid");
		String[] device = uuid == null ? null : devices.get(uuid);
		if (path.endsWith("/common/feedback.do")) {
			return empty(form.get("content")) || empty(form.get("email")) ? error("3001", "反馈内容或邮箱为空") : ok(new JSONObject());
		}
		if (device == null || !device[0].equals(form.get("sid"))) {
			return error("1001", "设备未注册");
		}
		if (path.endsWith("/visit/page_adlistE.do")) {
			return adList(uuid, form);
		}
		if (path.endsWith("/visit/report.do")) {
			reports.add("type=" + form.get("type") + "&ad_id=" + form.get("ad_id") + "&page_type=" + form.get("page_type")
					+ "&ids=" + form.get("ids"));
			return ok(new JSONObject());
		}
		if (path.endsWith("/score/query.do")) {
			return ok(new JSONObject().put("score", balance(uuid)).put("change", 0).put("unit", UNIT));
		}
		if (path.endsWith("/score/consume.do")) {
			int score = Integer.parseInt(form.get("score"));
			synchronized (balances) {
				if (score <= 0 || score > balance(uuid)) {
					return error("2001", "积分不足");
				}
				balances.put(uuid, balance(uuid) - score);
			}
			return ok(new JSONObject().put("score", balance(uuid)).put("change", -score).put("unit", UNIT));
		}
		return null;
	}

	/**
	 * Pages 1.. of the page type's ads; pageNo below 1 (plaques and banners) gives all of them,
	 * starting one further on each time for this device.
	 */
	private static JSONObject adList(String uuid, Map<String, String> form) throws Exception {
		String pageType = form.get("page_type");
		byte[] data = resource("ads-" + pageType + ".json");
		JSONArray ads = data == null ? new JSONArray() : new JSONArray(new String(data, "UTF-8"));
		int pageNo = Integer.parseInt(form.get("pageNo"));
		int pageSize = Math.max(1, Integer.parseInt(form.get("pageSize")));
		int pageCount = (ads.length() + pageSize - 1) / pageSize;
		JSONArray page = new JSONArray();
		if (pageNo < 1) {
			String key = uuid + "/" + pageType;
			int start = rotations.containsKey(key) ? rotations.get(key) : 0;
			rotations.put(key, start + 1);
			for (int i = 0; i < ads.length(); i++) {
				page.put(ads.get((start + i) % ads.length()));
			}
		} else if (pageNo > pageCount && pageCount > 0) {
			return error("5002", "没有更多数据");
		} else {
			for (int i = (pageNo - 1) * pageSize; i < Math.min(ads.length(), pageNo * pageSize); i++) {
				page.put(ads.get(i));
			}
		}
		JSONObject wallPage = new JSONObject().put("pageNo", pageNo).put("pageCount", pageCount).put("resultSize", ads.length());
		return ok(new JSONObject().put("wallPage", wallPage).put("adList", page));
	}

	private static JSONObject ok(JSONObject data) throws Exception {
		return new JSONObject().put("status", "ok").put("data", data);
	}

	private static JSONObject error(String code, String message) throws Exception {
		return new JSONObject().put("status", "error").put("data", new JSONObject().put("code", code).put("message", message));
	}

	private static boolean empty(String value) {
		return value == null || value.length() == 0;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(read(exchange.getRequestBody()), "UTF-8");
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = AdServer.class.getResourceAsStream("/adserver/" + name);
		return in == null ? null : read(in);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static URL loopback() {
		try {
			return new URL("http://127.0.0.1/");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends http and https to the server, through the JDK's own http handler that LOOPBACK holds. */
	private static final class Router implements URLStreamHandlerFactory {
		public URLStreamHandler createURLStreamHandler(String protocol) {
			if (!"http".equals(protocol) && !"https".equals(protocol)) {
				return null;
			}
			return new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL(LOOPBACK, "//127.0.0.1:" + System.getProperty("adserver.port") + url.getFile()).openConnection();
				}
			};
		}
	}
}

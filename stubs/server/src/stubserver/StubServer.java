/*
 * Stand-in for the app's server, which can't be had here. A small working replacement: it keeps
 * its state in memory, loaded at each start from stubs/server/data.json, and answers each request
 * index the app posts to /api with the envelope {"status":"Ok","results":...}, or a status "No"
 * with {"error":"..."} when it refuses. Every answer is computed from the state and the request.
 * It also serves images under /images/, the update package it names under /apk/ and the pages the
 * app opens in a WebView. Its SMS gateway
 * is a stand-in too: texts are printed on the console.
 * Run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
	public static final int PORT = 18080;
	public static final File DATA = new File("stubs/server/data.json");
	public static final File IMAGES = new File("stubs/server/images");
	public static final File APK = new File("stubs/server/apk");

	/** One request index: returns the results (a JSONObject, JSONArray or String). */
	public interface Api {
		Object handle(Map<String, String> p) throws Refused, JSONException;
	}

	/** A page served for GET requests, built from the state and the query. */
	public interface Page {
		String render(Map<String, String> query) throws Refused, JSONException;
	}

	/** A refused request; the message goes back as the error text. */
	public static class Refused extends Exception {
		public Refused(String error) {
			super(error);
		}
	}

	public final JSONObject data;
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<Integer, Api> apis = new HashMap<Integer, Api>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private HttpServer http;

	public StubServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		AccountApi.register(this);
		ProfileApi.register(this);
		PatientApi.register(this);
		ChatApi.register(this);
		ReserveApi.register(this);
		BlogApi.register(this);
	}

	public void on(int index, Api api) {
		apis.put(index, api);
	}

	public void page(String path, Page page) {
		pages.put(path, page);
	}

	public StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new StubServer().start(port);
		System.out.println("stand-in server on http://localhost:" + port);
	}

	/** Answers one request index with the envelope. */
	public synchronized String answer(Map<String, String> p) throws JSONException {
		JSONObject reply = new JSONObject();
		try {
			Api api = apis.get(Integer.parseInt(p.containsKey("index") ? p.get("index") : "-1"));
			if (api == null) {
				throw new Refused("未知的请求：" + p.get("index"));
			}
			reply.put("status", "Ok").put("results", api.handle(p));
		} catch (Refused e) {
			reply.put("status", "No").put("results", new JSONObject().put("error", e.getMessage()));
		}
		return reply.toString();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "text/html; charset=UTF-8";
		int code = 200;
		try {
			if (path.equals("/api")) {
				body = answer(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)))
						.getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			} else if (path.startsWith("/images/")) {
				body = image(path.substring("/images/".length()));
				type = "image/png";
			} else if (path.startsWith("/apk/")) {
				body = file(APK, path.substring("/apk/".length()));
				type = "application/vnd.android.package-archive";
			} else if (pages.containsKey(path)) {
				synchronized (this) {
					body = pages.get(path).render(form(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
				}
			} else {
				body = null;
			}
		} catch (Refused | JSONException e) {
			body = e.getMessage().getBytes(StandardCharsets.UTF_8);
			code = 400;
		}
		if (body == null) {
			body = "not found".getBytes(StandardCharsets.UTF_8);
			code = 404;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized byte[] image(String name) throws IOException {
		return images.containsKey(name) ? images.get(name) : file(IMAGES, name);
	}

	private static byte[] file(File folder, String name) throws IOException {
		File file = new File(folder, name);
		return !name.contains("..") && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---- helpers the areas share ----

	public JSONArray list(String key) throws JSONException {
		if (!data.has(key)) {
			data.put(key, new JSONArray());
		}
		return data.getJSONArray(key);
	}

	/** The first object of list whose key equals value, or null. */
	public static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null && item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** The object of list whose key equals value, or a refusal with the error text. */
	public static JSONObject need(JSONArray list, String key, String value, String error) throws Refused {
		JSONObject item = find(list, key, value);
		if (item == null) {
			throw new Refused(error);
		}
		return item;
	}

	/** One more than the largest numeric value of key in list. */
	public static String nextId(JSONArray list, String key) {
		long max = 0;
		for (int i = 0; i < list.length(); i++) {
			max = Math.max(max, list.optJSONObject(i).optLong(key));
		}
		return String.valueOf(max + 1);
	}

	public JSONObject user(String id) throws Refused, JSONException {
		return need(list("users"), "user_id", id, "用户不存在");
	}

	/** The stand-in SMS gateway: prints the text on the console. */
	public static void sms(String phone, String text) {
		System.out.println("[SMS to " + phone + "] " + text);
	}
}

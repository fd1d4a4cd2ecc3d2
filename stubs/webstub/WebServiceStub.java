// Stand-in for the app's web service (a server that can't be had): answers the webservices/*.php paths that
// the app calls, over HTTP on port 80 and HTTPS on 443 of 127.0.0.1 (stubs/hosts maps the code's host names
// there; -Dstub.addr chooses another loopback address), from an in-memory Store. Each area's
// endpoints are registered by its own class (see SERVICES).
// Uploaded files are kept and served back under /uploads/.
package webstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServiceStub {

	/** One webservices/*.php path: returns the JSON answer (a JSONObject, or a String as it is). */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** The classes that register each area's endpoints. */
	private static final String[] SERVICES = { "webstub.ProjectService", "webstub.AccountService",
			"webstub.ProfileService", "webstub.PushService", "webstub.StickerService", "webstub.GameService",
			"webstub.PostService", "webstub.CommunityService", "webstub.PhotoContestService",
			"webstub.EventService", "webstub.HomeService" };

	private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<String, Endpoint>();
	private static WebServiceStub sInstance;

	public final Store store = new Store();
	/** How many times each path was called. */
	public final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();
	private final Map<String, byte[]> mUploads = new ConcurrentHashMap<String, byte[]>();
	private HttpServer mHttp;
	private HttpsServer mHttps;

	public static void register(String path, Endpoint endpoint) {
		ENDPOINTS.put(path, endpoint);
	}

	/** Starts the server once for this JVM and returns it; later calls return the running one. */
	public static synchronized WebServiceStub start() throws Exception {
		if (sInstance == null) {
			for (String service : SERVICES)
				Class.forName(service).getMethod("register").invoke(null);
			WebServiceStub stub = new WebServiceStub();
			stub.listen();
			sInstance = stub;
		}
		return sInstance;
	}

	public static WebServiceStub get() {
		return sInstance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("web-service stand-in listening on " + ADDR + ":80 and :443");
	}

	/** The loopback address it listens on (the one stubs/hosts, or the hosts file in use, names). */
	private static final String ADDR = System.getProperty("stub.addr", "127.0.0.1");

	private void listen() throws Exception {
		mHttp = HttpServer.create(new InetSocketAddress(ADDR, 80), 50);
		mHttp.createContext("/", this::serve);
		mHttp.setExecutor(Executors.newFixedThreadPool(4));
		mHttp.start();
		String tls = System.getProperty("stub.tls", System.getProperty("javax.net.ssl.trustStore"));
		if (tls != null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			try (InputStream in = new FileInputStream(tls)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			mHttps = HttpsServer.create(new InetSocketAddress(ADDR, 443), 50);
			mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
			mHttps.createContext("/", this::serve);
			mHttps.setExecutor(Executors.newFixedThreadPool(4));
			mHttps.start();
		}
	}

	/** The URL under which an uploaded file is served back. */
	public String keepUpload(String name, byte[] data) {
		String key = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		mUploads.put(key, data);
		return "http://api.example/uploads/" + key;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/uploads/")) {
				byte[] data = mUploads.get(path.substring("/uploads/".length()));
				send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "image/png");
				return;
			}
			Request req = new Request(this, ex);
			int i = path.indexOf("/webservices/");
			String name = i >= 0 ? path.substring(i + "/webservices/".length()) : path.substring(1);
			calls.merge(name, 1, Integer::sum);
			Endpoint e = ENDPOINTS.get(name);
			if (e == null) {
				send(ex, 404, ("no such service: " + name).getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			Object answer;
			synchronized (store) {
				answer = e.handle(req);
			}
			String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
			send(ex, 200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- answers in the app's shapes ----

	/** {"result":{"code":code,"message":message}}: the shape of Json_Result_Code. */
	public static JSONObject result(String code, String message) {
		JSONObject r = new JSONObject(true);
		r.put("code", code);
		r.put("message", message);
		JSONObject o = new JSONObject(true);
		o.put("result", r);
		return o;
	}

	/** Code "1" with message "success": the app's tasks check one or the other. */
	public static JSONObject success() {
		return result("1", "success");
	}

	public static JSONObject error(String code, String message) {
		return result(code, message);
	}

	/** The answer to a call whose sso names no signed-in member. */
	public static JSONObject notSignedIn() {
		return error("-3", "invalid sso");
	}

	/** Page page (from 1) of size rows of list. */
	public static <T> java.util.List<T> page(java.util.List<T> list, int page, int size) {
		int from = Math.min(list.size(), Math.max(0, page - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	/** A success answer whose result holds the given rows under "row". */
	public static JSONObject rows(Collection<?> rows) {
		JSONObject o = success();
		o.getJSONObject("result").put("row", new JSONArray(new java.util.ArrayList<Object>(rows)));
		return o;
	}

	/** One request's values: the query string, a form body or a multipart body's text parts and files. */
	public static class Request {
		public final WebServiceStub server;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();

		Request(WebServiceStub server, HttpExchange ex) throws IOException {
			this.server = server;
			parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
		}

		public String get(String name) {
			return params.get(name);
		}

		public String get(String name, String orElse) {
			String v = params.get(name);
			return v == null ? orElse : v;
		}

		public int getInt(String name, int orElse) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (RuntimeException e) {
				return orElse;
			}
		}

		/** The member named by the sso token, or null. */
		public Store.Member member() {
			return server.store.memberBySso(params.get("sso"));
		}

		private void parseQuery(String q) {
			if (q == null || q.isEmpty())
				return;
			for (String pair : q.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0)
					continue;
				String headers = part.substring(0, head);
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (!n.find())
					continue;
				java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (f.find()) {
					files.put(n.group(1), bytes);
					fileNames.put(n.group(1), f.group(1));
				} else {
					params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}

// Stand-in: the local shop server (JDK HttpServer + Gson) that replaces the app's unreachable backend.
// Routes are registered by the domain classes (AppApi, AccountApi, CatalogApi, CartApi, ...).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {
	/** A reply sent as-is (images, HTML). */
	public static class Raw {
		public final int status; public final String type; public final byte[] body;
		public Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	public Store store;
	private final HttpServer http;
	private final List<String[]> patterns = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	ShopServer(int port) throws IOException {
		store = Store.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		register();
	}

	private void register() {
		AppApi.register(this); AccountApi.register(this); CatalogApi.register(this);
		CartApi.register(this); OrderApi.register(this); AddressApi.register(this);
		ProfileApi.register(this); MerchantApi.register(this);
	}

	/** Back to the seed data (tests). */
	public synchronized void reset() throws IOException {
		store = Store.load();
		patterns.clear();
		handlers.clear();
		register();
	}

	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer(port);
		s.http.start();
		return s;
	}

	public String base() { return "http://127.0.0.1:" + port() + "/"; }
	public int port() { return http.getAddress().getPort(); }
	public void stop() { http.stop(0); }

	public void route(String pattern, Handler h) { patterns.add(pattern.split("/")); handlers.add(h); }

	static String normalize(String path) {
		int q = path.indexOf('?');
		if (q >= 0) path = path.substring(0, q);
		path = path.replaceAll("/{2,}", "/");
		return path.startsWith("/") ? path.substring(1) : path;
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		String path = normalize(ex.getRequestURI().getRawPath());
		try {
			Req r = new Req(this, ex, path);
			out = null;
			String[] segs = path.split("/");
			for (int i = 0; i < patterns.size() && out == null; i++) {
				Map<String, String> vars = match(patterns.get(i), segs);
				if (vars != null) { r.vars = vars; out = handlers.get(i).handle(r); if (out == null) out = Json.ok(); }
			}
			if (out == null) { System.out.println("[server] no route " + ex.getRequestMethod() + " " + path); out = Json.fail("没有这个接口: " + path); }
		} catch (Exception e) {
			e.printStackTrace();
			out = Json.fail("服务器错误: " + e);
		}
		Raw raw = out instanceof Raw ? (Raw) out : out instanceof String
				? new Raw(200, "text/plain; charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8))
				: new Raw(200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(raw.body); }
	}

	private static Map<String, String> match(String[] pat, String[] segs) {
		if (pat.length != segs.length) return null;
		Map<String, String> vars = new HashMap<>();
		for (int i = 0; i < pat.length; i++) {
			String p = pat[i];
			if (p.startsWith("{") && p.endsWith("}")) vars.put(p.substring(1, p.length() - 1), Req.decode(segs[i]));
			else if (!p.equals(segs[i])) return null;
		}
		return vars;
	}

	public static void main(String[] a) throws Exception {
		ShopServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		System.out.println("TalveRex shop server at " + s.base());
		Thread.currentThread().join();
	}
}

// Stand-in shop server: one request (path variables, form / multipart / query fields, uploaded files, tk).
package server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Req {
	public final ShopServer server;
	public final String method, path;
	Map<String, String> vars = new HashMap<>();
	private final Map<String, String> form = new HashMap<>(), parts = new HashMap<>(), query = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileNames = new HashMap<>();

	Req(ShopServer server, HttpExchange ex, String path) throws IOException {
		this.server = server;
		this.method = ex.getRequestMethod();
		this.path = path;
		parseUrlencoded(ex.getRequestURI().getRawQuery(), query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct);
		else if (body.length > 0) parseUrlencoded(new String(body, StandardCharsets.UTF_8), form);
	}

	public String var(String name) { return vars.get(name); }

	public String p(String name) {
		if (form.containsKey(name)) return form.get(name);
		if (parts.containsKey(name)) return parts.get(name);
		return query.get(name);
	}

	/** A query-string field only (order/{oid}/status?status=N also posts another status). */
	public String q(String name) { return query.get(name); }

	public int pInt(String name, int dflt) {
		try { return Integer.parseInt(p(name).trim()); } catch (Exception e) { return dflt; }
	}

	public byte[] file(String part) { return files.get(part); }
	public String fileName(String part) { return fileNames.get(part); }

	/** The device appid inside the tk field (TokenUtils.parseToken), or null. */
	public String appId() {
		String tk = p("tk");
		if (tk == null || (tk.length() != 64 && tk.length() != 96)) return null;
		char[] a = tk.toCharArray();
		char c = a[11]; a[11] = a[51]; a[51] = c;
		for (int i = 0; i + 3 < a.length; i += 4) {
			char c1 = a[i], c2 = a[i + 1];
			a[i] = a[i + 3]; a[i + 1] = a[i + 2]; a[i + 2] = c2; a[i + 3] = c1;
		}
		String s = new String(a);
		return (s.substring(s.length() - 8) + s.substring(8, s.length() - 8) + s.substring(0, 8)).substring(0, 32);
	}

	static String decode(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	private static void parseUrlencoded(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			into.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
		}
	}

	private void parseMultipart(byte[] body, String ct) {
		int bi = ct.indexOf("boundary=");
		if (bi < 0) return;
		String b = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (hdrEnd < 0 || hdrEnd > next) break;
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
			String name = attr(headers, "name"), fn = attr(headers, "filename");
			if (name != null) {
				if (fn != null) { files.put(name, data); fileNames.put(name, fn); }
				else parts.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] n, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
			return i;
		}
		return -1;
	}
}

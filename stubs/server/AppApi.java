// Stand-in shop server: device appid, version check, cities, uploads and served images.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AppApi {
	static void register(ShopServer s) {
		Store st = s.store;
		s.route("app/appid", r -> {
			String mac = r.p("mac");
			synchronized (st) {
				String id = mac == null || mac.isEmpty() ? null : st.devices.get(mac);
				if (id == null) id = Store.hex(32);
				if (mac != null && !mac.isEmpty()) st.devices.put(mac, id);
				st.appUsers.putIfAbsent(id, null);
				Map<String, Object> m = Json.ok();
				m.put("appID", id);
				return m;
			}
		});
		Handler version = r -> {
			Map<String, Object> m = Json.ok();
			boolean newer = compare(st.version, r.var("version")) > 0;
			m.put("update", newer ? 1 : 0);
			m.put("version", st.version);
			m.put("url", s.base() + st.versionUrl);
			m.put("content", st.versionContent);
			m.put("msg", newer ? st.versionContent : "当前是最新版！"); // UpdateManager shows msg
			return m;
		};
		s.route("app/version/{version}", version);
		s.route("app/version", version);
		s.route("app/download", r -> { // the current version's package: a zip that names its version
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("version.txt"));
				z.write(st.version.getBytes(StandardCharsets.UTF_8));
			}
			return new ShopServer.Raw(200, "application/vnd.android.package-archive", b.toByteArray());
		});
		s.route("city/list", r -> {
			Map<String, Object> m = Json.ok();
			synchronized (st) { m.put("citys", new ArrayList<>(st.cities)); }
			return m;
		});
		s.route("h5/page/{name}", r -> {
			String n = r.var("name"), title = "huayi".equals(n) ? "花艺" : "huodong".equals(n) ? "活动" : "邀请好友";
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
			if ("invite".equals(n)) b.append("<p>邀请码：").append(html(r.p("code"))).append("</p><p>下载TalveRex花店，注册时填写邀请码。</p>");
			else synchronized (st) { for (Store.Letter l : st.letters) b.append("<p>").append(html(l.content)).append("</p>"); }
			return page(b.append("</body></html>").toString());
		});
		s.route("h5/about", r -> page("<html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body><h3>关于我们</h3><p>TalveRex花店：鲜花、绿植和花材，同城配送。</p></body></html>"));
		s.route("h5/agreement.jsp", r -> page("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议</h3><p>注册和使用TalveRex花店，即表示您同意按本店的价格、配送和售后规则购物，并如实填写收货信息。</p></body></html>"));
		s.route("upload", r -> {
			String part = r.file("media") != null ? "media" : "post";
			byte[] data = r.file(part);
			if (data == null) return Json.fail("没有文件");
			String fn = r.fileName(part), ext = fn != null && fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg";
			String name = "u" + st.nextId() + ext.replaceAll("[^.A-Za-z0-9]", "");
			Files.write(new File(st.uploadDir, name).toPath(), data);
			return "img/" + name;
		});
		s.route("img/{name}", r -> {
			String n = r.var("name");
			File f = n.contains("..") || n.contains("/") ? null : new File(st.imgDir, n);
			if (f == null || !f.isFile()) f = n.contains("..") ? null : new File(st.uploadDir, n);
			if (f == null || !f.isFile()) return new ShopServer.Raw(404, "text/plain", new byte[0]);
			String type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg";
			return new ShopServer.Raw(200, type, Files.readAllBytes(f.toPath()));
		});
	}

	/** Dotted version compare: >0 when a is newer than b. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}

	private static int num(String s) {
		try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (Exception e) { return 0; }
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static ShopServer.Raw page(String html) {
		return new ShopServer.Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}

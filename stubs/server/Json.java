// Stand-in shop server: reply helpers (the app's BseRequestRetendInfo envelope: code, msg, totalPage).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {
	public static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", "1");
		m.put("msg", "成功");
		return m;
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", "0");
		m.put("msg", msg);
		return m;
	}

	/** ok() + key: items of the 1-based page + totalPage. */
	public static Map<String, Object> page(List<?> all, int page, int size, String key) {
		Map<String, Object> m = ok();
		if (size <= 0) size = 10;
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		m.put(key, from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
		m.put("totalPage", Math.max(1, (all.size() + size - 1) / size));
		return m;
	}

	/** Money as the app shows it: "88.00". */
	public static String money(double v) {
		return String.format("%.2f", v);
	}
}

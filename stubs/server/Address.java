// Stand-in shop server: a shipping address; address is "省,市,区,详细" as the app sends and splits it.
package server;

public class Address {
	public String id, userId, name, phone, address, isDefault = "0";

	/** [province, city, town, detail] */
	public String[] parts() {
		String[] a = (address == null ? "" : address).split(",", 4), r = {"", "", "", ""};
		System.arraycopy(a, 0, r, 0, Math.min(4, a.length));
		return r;
	}
}

// Stand-in shop server: profile-side records (commission income, withdrawals, merchant settlements, feedback, quotations).
package server;

public class Ledger {
	public static class Income { public String userId, fromUserId, orderId, time; public int money; }
	public static class Withdrawal { public String userId, openId, time; public int money; }
	public static class Settlement { public String merchantId, orderId, createTime; public double money; }
	public static class Feedback { public String userId, content, time; }
	public static class Offer { public String userId, productId, number, price, date; }

	/** Credits finished orders not yet booked: 10% commission to the buyer's inviter, a settlement to the merchant. */
	static void sync(Store st) {
		synchronized (st) {
			for (Order o : st.orders) {
				if (o.status != 7) continue;
				String oid = String.valueOf(o.id), t = o.finishTime == null ? Store.now() : o.finishTime;
				double price = Double.parseDouble(o.price);
				if (o.merchantId != null && st.settlements.stream().noneMatch(x -> oid.equals(x.orderId))) {
					Settlement x = new Settlement();
					x.merchantId = o.merchantId; x.orderId = oid; x.money = price; x.createTime = t;
					st.settlements.add(x);
				}
				Store.User b = st.user(o.userId), p = b == null ? null : st.user(b.parentId);
				int c = (int) (price / 10);
				if (p != null && c > 0 && st.incomes.stream().noneMatch(x -> oid.equals(x.orderId))) {
					Income x = new Income();
					x.userId = p.id; x.fromUserId = b.id; x.orderId = oid; x.money = c; x.time = t;
					st.incomes.add(x);
					p.money += c;
				}
			}
		}
	}
}

// Stand-in shop server: an order. Field names are the app's Order / Ordervlue beans; the rest is the server's own.
package server;

import java.util.ArrayList;
import java.util.List;

public class Order {
	/** The app's OrderOther: delivery block. */
	public static class Other { public String contactName, contactPhone, address, deliveryPrice = "0.00", deliveryDate = "", deliveryTime = "4"; }

	public long id;
	public String orderNm;
	public int status = 1; // 0 取消, 1 待付款, 2 已付款, 3-5 配送中, 6 待收货, 7 完成
	public String price, productPrice, disPrice = "0.00";
	public int gold;
	public String evaluate = "0", couldBack = "0", returnBack = "0";
	public List<OrderLine> listdetail = new ArrayList<>();
	public Other orderother = new Other();
	// server side
	public String userId, userType, merchantId, courierId, contactInfoId, message, greetingCard, createTime, payTime, finishTime;
	public boolean deleted;

	public OrderLine line(String lineId) {
		for (OrderLine l : listdetail) if (l.id.equals(lineId)) return l;
		return null;
	}
}

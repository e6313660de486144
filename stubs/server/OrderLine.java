// Stand-in shop server: one product line of an order (the app's OrderSub / Listdetail).
package server;

public class OrderLine {
	/** The app's OrderProductDetail: a snapshot of the product when ordered. */
	public static class ProductRef { public String id, name, picUrl, price, realPrice; }

	public String id, number; // number: a whole number as text
	public int isDiscuss;
	public ProductRef productOrderDetail = new ProductRef();
}

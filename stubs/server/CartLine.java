// Stand-in shop server: a cart row (the app's ShopCard); store = the merchant's wholesale cart (type "2").
package server;

public class CartLine {
	public String id, userId, productId;
	public int number;
	public boolean store;
}

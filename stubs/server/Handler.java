// Stand-in shop server: one endpoint's handler (String → text/plain, ShopServer.Raw → as is, else JSON).
package server;

public interface Handler {
	Object handle(Req r) throws Exception;
}

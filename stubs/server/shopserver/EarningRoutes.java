package shopserver;

/** The stand-in shop server's earning endpoints. */
final class EarningRoutes {

    static void register(ShopServer server) {
    }
}

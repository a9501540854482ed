package shopserver;

/** The stand-in shop server's shopping endpoints. */
final class ShoppingRoutes {

    static void register(ShopServer server) {
    }
}

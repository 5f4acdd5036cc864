// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.base.connection;

public class ConnectionProviders {
    private static ConnectionProvider sProvider;

    public static void register(ConnectionProvider provider) {
        sProvider = provider;
    }

    public static ConnectionProvider get() {
        return sProvider;
    }

    public static void release() {
        sProvider = null;
    }
}

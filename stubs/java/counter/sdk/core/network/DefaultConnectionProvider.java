// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.network;

import counter.sdk.core.base.connection.ConnectionProvider;

public class DefaultConnectionProvider implements ConnectionProvider {
}

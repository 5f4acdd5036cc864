// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.key;

import java.util.UUID;

public class SessionKeys {
    public static String create() {
        return UUID.randomUUID().toString();
    }
}

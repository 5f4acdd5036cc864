// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.base.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Sessions kept in memory under the key they were created with. */
public class SessionStore {
    private static final Map<String, Session> sSessions = new HashMap<>();

    public static class Session {
        public final Context context;
        public final String key;

        Session(Context context, String key) {
            this.context = context.getApplicationContext();
            this.key = key;
        }
    }

    public static Session create(Context context, String key) {
        return new Session(context, key);
    }

    /** Keeps the session and gives the key to find it by. */
    public static synchronized String register(Session session) {
        sSessions.put(session.key, session);
        return session.key;
    }

    public static synchronized Session get(String key) {
        return sSessions.get(key);
    }
}

/*
 * Finds CommonBridgeModule among the native modules that the SDK's React packages create, and
 * makes a plain FragmentActivity the resumed host. It then calls handleEvent with a map of type,
 * name and data, as JS does. Answers come through a callback that appends its first argument to
 * answers, and call waits for a new entry while idling the main looper. The tests cover pay modes,
 * the cart through the local server, opening URLs, notification permission, navigation, the
 * database handler's update, query and upgrade, and location. After each test the shop account is
 * logged out.
 */
package com.xiaomi.react.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.react.packages.mode.ReactLoginEvent;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** "MSRCTReactNativeModule"'s handlers (pay, shopping, linking, navigation, database, location) as JS calls handleEvent. */
@RunWith(RobolectricTestRunner.class)
public class CommonBridgeHandlersTest {
    /**
     * Set in openPage to the last CommonBridgeModule found; it stays null if no package creates
     * one.
     */
    private CommonBridgeModule bridge;
    private FragmentActivity page;
    /**
     * Every answer the callbacks receive, in arrival order; call reads the entry at the size the
     * list had before its event.
     */
    private final List<ReadableMap> answers = new ArrayList<>();

    @Before
    public void openPage() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Goes through every module of every package; a later match overwrites an earlier one.
        for (com.facebook.react.ReactPackage reactPackage : MIRNPackagesHelper.getMiRNSDKReactPackageList()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (module instanceof CommonBridgeModule) {
                    bridge = (CommonBridgeModule) module;
                }
            }
        }
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // onHostResume makes page the context's current activity, so handlers that open or close
        // pages act on it.
        context.onHostResume(page);
    }

    @After
    public void signOutAndReleasePicasso() throws Exception {
        // Undoes the signIn done in the cart test, so later tests start signed out.
        LoginManager.getInstance().logout();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Polls up to 200 rounds of 25 ms (about 5 s) for an answer. For example, with two earlier
     * answers, before is 2 and the result is answers.get(2). If no answer arrives, that get throws
     * IndexOutOfBoundsException and the test fails.
     */
    private ReadableMap call(String type, String name, ReadableMap data) throws InterruptedException {
        int before = answers.size();
        // The cast expects every answer to be a single map in the callback's first argument.
        bridge.handleEvent(JavaOnlyMap.of("type", type, "name", name, "data", data), args -> answers.add((ReadableMap) args[0]));
        for (int i = 0; i < 200 && answers.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return answers.get(before);
    }

    @Test
    public void payListsItsModesCartAddsThroughTheServerAndLinkingAnswersWhatItOpens() throws Exception {
        ReadableMap modes = call("pay", "availablePayType", null);
        // The mode list is expected to have exactly 8 entries.
        assertEquals(8, modes.getArray("data").size());
        // mi pay goes through its own method: a normal pay with it is refused
        ReadableMap refused = call("pay", "handleNormalPay", JavaOnlyMap.of("payMode", 2));
        assertFalse(refused.getBoolean("success"));

        // The server and the sign-in are needed only from here on; the pay calls above run without
        // them.
        LocalServer.start();
        com.xiaomi.shop.AppStart.signIn("10001", "test1234");
        // cart_param nests the product id and a count, and the count is sent as a string.
        ReadableMap added = call("shopping", "addShoppingCart", JavaOnlyMap.of("cart_param", JavaOnlyMap.of(
                "select_goods_item", JavaOnlyMap.of("goods_id", "1002"), "select_count", "1")));
        assertTrue(added.getBoolean("success"));
        ReadableMap unknown = call("shopping", "addShoppingCart", JavaOnlyMap.of("cart_param", JavaOnlyMap.of(
                "select_goods_item", JavaOnlyMap.of("goods_id", "no-such-product"), "select_count", "1")));
        // An unknown product id is answered with success false rather than an exception.
        assertFalse(unknown.getBoolean("success"));

        // A tel: link is expected to be openable and the custom-scheme link not.
        assertTrue(call("linking", "canOpenURL", JavaOnlyMap.of("url", "tel:4001005678")).getBoolean("success"));
        assertFalse(call("linking", "canOpenURL", JavaOnlyMap.of("url", "mimarket://details")).getBoolean("success"));
    }

    @Test
    public void askingForNotificationsLeavesPushOn() throws Exception {
        ReadableMap asked = call("permission", "permission_request", JavaOnlyMap.of("type", 5));
        // The request is answered with a numeric status expected to be 3, and the status query
        // afterwards must report true.
        assertEquals(3, asked.getMap("data").getInt("status"));
        assertTrue(call("permission", "permission_status", JavaOnlyMap.of("type", 5)).getMap("data").getBoolean("status"));
    }

    /**
     * EventBus of this package delivers posted events to public methods named onEvent, so this
     * records every ReactLoginEvent while it is registered.
     */
    public static class LoginAsked {
        final List<ReactLoginEvent> events = new ArrayList<>();

        public void onEvent(ReactLoginEvent event) {
            events.add(event);
        }
    }

    @Test
    public void navigationOpensAPluginClosesThePageAndAsksForALogin() {
        LoginAsked subscriber = new LoginAsked();
        // Unregistered in the finally block, so the subscriber does not stay on the shared default
        // bus when the assertion fails.
        EventBus.getDefault().register(subscriber);
        try {
            // A null callback is passed because this navigation is checked through the bus, not
            // through an answer.
            bridge.handleEvent(JavaOnlyMap.of("type", "navigation", "name", "login"), null);
            // The event is delivered on the posting thread, so it is counted by the time
            // handleEvent returns.
            assertEquals(1, subscriber.events.size());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // a plugin page for a result: its ShopPlugin link opens in the plugin root
        bridge.handleEvent(JavaOnlyMap.of("type", "navigation", "name", "pluginForResult", "data", JavaOnlyMap.of(
                "path", "ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment?pluginId=111",
                "extra", "{\"url\":\"https://m.shop.example/a\"}")), null);
        // Lets main-thread work from the handler run before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent started for a result must resolve to PluginRootActivity.
        assertEquals(com.xiaomi.shop2.plugin.PluginRootActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult()
                .intent.resolveActivity(page.getPackageManager()).getClassName());
        bridge.handleEvent(JavaOnlyMap.of("type", "navigation", "name", "closeCurrentPage"), null);
        assertTrue(page.isFinishing());
        // a type no handler takes goes to the default handler, which answers nothing
        bridge.handleEvent(JavaOnlyMap.of("type", "unknown", "name", "x"), args -> answers.add((ReadableMap) args[0]));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void databaseKeepsRowsByBoundParametersAndLocateFailsWithoutAFix() throws Exception {
        String db = "rn_probe.db";
        // The database is named by a relative file name; an empty parameters map is sent with the
        // CREATE statement.
        assertTrue(call("database", "update", JavaOnlyMap.of("db_path", db,
                "sql", "CREATE TABLE IF NOT EXISTS history (word TEXT, times INTEGER)", "parameters", new JavaOnlyMap())).getBoolean("success"));
        assertTrue(call("database", "update", JavaOnlyMap.of("db_path", db,
                "sql", "INSERT INTO history VALUES (:word, :times)", "parameters", JavaOnlyMap.of("word", "手机", "times", 3.0))).getBoolean("success"));
        ReadableMap rows = call("database", "query", JavaOnlyMap.of("db_path", db,
                "sql", "SELECT word, times FROM history WHERE times > :min", "parameters", JavaOnlyMap.of("min", 1.0)));
        // Only the row with times 3 passes the :min bound of 1.0, giving one row.
        assertEquals(1, rows.getArray("data").size());
        assertEquals("手机", rows.getArray("data").getMap(0).getString("word"));
        // a path outside the app's database folder is refused
        assertFalse(call("database", "update", JavaOnlyMap.of("db_path", "../escape.db",
                "sql", "CREATE TABLE t (a TEXT)", "parameters", new JavaOnlyMap())).getBoolean("success"));

        // With no location fix available in the test, locate answers with success false.
        assertFalse(call("location", "locate", null).getBoolean("success"));
    }

    @Test
    public void databaseUpgradesOneVersionAtATimeUpToTheLastPatch() throws Exception {
        String db = "rn_steps.db";
        // Entry i holds the statements that bring the database to version i+1, and entry 0 is
        // empty.
        JavaOnlyArray toV2 = JavaOnlyArray.of(new JavaOnlyArray(), JavaOnlyArray.of("CREATE TABLE steps (a TEXT)"));
        assertTrue(call("database", "upgrade", JavaOnlyMap.of("db_path", db, "curVersion", 2, "patches", toV2)).getBoolean("success"));
        JavaOnlyArray toV3 = JavaOnlyArray.of(new JavaOnlyArray(), JavaOnlyArray.of("CREATE TABLE steps (a TEXT)"),
                JavaOnlyArray.of("ALTER TABLE steps ADD COLUMN b TEXT"));
        // Going from 2 to 3 must run only entry 2. Rerunning entry 1's CREATE TABLE, which has no
        // IF NOT EXISTS, on the existing table would fail in SQLite.
        assertTrue(call("database", "upgrade", JavaOnlyMap.of("db_path", db, "curVersion", 3, "patches", toV3)).getBoolean("success"));
        // Sent with no parameters key at all, since the statement uses literals.
        call("database", "update", JavaOnlyMap.of("db_path", db, "sql", "INSERT INTO steps VALUES ('x', 'y')"));
        ReadableMap rows = call("database", "query", JavaOnlyMap.of("db_path", db, "sql", "SELECT b FROM steps"));
        // Column b exists only if the ALTER from entry 2 ran.
        assertEquals("y", rows.getArray("data").getMap(0).getString("b"));
    }

    @Test
    public void databaseRunsSqlSentWithoutParameters() throws Exception {
        String db = "rn_plain.db";
        // Unlike the tests above, this one sends no parameters entry rather than an empty map.
        assertTrue(call("database", "update", JavaOnlyMap.of("db_path", db,
                "sql", "CREATE TABLE IF NOT EXISTS plain (a TEXT)")).getBoolean("success"));
        ReadableMap rows = call("database", "query", JavaOnlyMap.of("db_path", db, "sql", "SELECT count(*) AS n FROM plain"));
        // The count comes back as the string "0".
        assertEquals("0", rows.getArray("data").getMap(0).getString("n"));
    }

    @Test
    public void databaseBindsATimestampWhole() throws Exception {
        String db = "rn_stamps.db";
        call("database", "update", JavaOnlyMap.of("db_path", db,
                "sql", "CREATE TABLE IF NOT EXISTS stamps (ts TEXT)", "parameters", new JavaOnlyMap()));
        call("database", "update", JavaOnlyMap.of("db_path", db,
                "sql", "INSERT INTO stamps VALUES (:ts)", "parameters", JavaOnlyMap.of("ts", 1700000000123.0)));
        ReadableMap rows = call("database", "query", JavaOnlyMap.of("db_path", db,
                "sql", "SELECT ts FROM stamps", "parameters", new JavaOnlyMap()));
        assertEquals("1700000000123", rows.getArray("data").getMap(0).getString("ts"));
    }

    @Test
    public void databaseBindsEachNamedParameterWhereTheSqlNamesIt() throws Exception {
        String db = "rn_named.db";
        call("database", "update", JavaOnlyMap.of("db_path", db,
                "sql", "CREATE TABLE IF NOT EXISTS pairs (a TEXT, b TEXT)", "parameters", new JavaOnlyMap()));
        call("database", "update", JavaOnlyMap.of("db_path", db,
                "sql", "INSERT INTO pairs VALUES (:a, :b)", "parameters", JavaOnlyMap.of("b", "2", "a", "1")));
        ReadableMap rows = call("database", "query", JavaOnlyMap.of("db_path", db,
                "sql", "SELECT a, b FROM pairs WHERE a = :x OR b = :x", "parameters", JavaOnlyMap.of("x", "1")));
        assertEquals("1", rows.getArray("data").getMap(0).getString("a"));
        assertEquals("2", rows.getArray("data").getMap(0).getString("b"));
    }

    @Test
    public void databaseQueryReportsSuccessForRowsAndFailureForABadQuery() throws Exception {
        String db = "rn_found.db";
        // A SELECT of a literal returns one row and counts as success; reading a missing table
        // must report failure.
        assertTrue(call("database", "query", JavaOnlyMap.of("db_path", db, "sql", "SELECT 'x' AS a")).getBoolean("success"));
        assertFalse(call("database", "query", JavaOnlyMap.of("db_path", db, "sql", "SELECT a FROM no_such_table")).getBoolean("success"));
    }
}

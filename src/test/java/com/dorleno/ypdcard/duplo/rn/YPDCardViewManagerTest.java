/*
 * A Robolectric test of the product-card view manager and the native module its package provides.
 * The card is built only once data props are set. It shows the name and a price with a currency
 * sign, and taps reach JS as events in order. texts collects the text of every TextView in a view
 * tree, depth first. events lists the names of the receiveEvent calls recorded by the attached
 * CatalystInstanceImpl.
 */
package com.dorleno.ypdcard.duplo.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorleno.ypdcard.widget.YPDCardView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The product card as RHRNPackageUtils registers it: built from its data prop, taps reach JS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDCardViewManagerTest {

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> events(CatalystInstanceImpl catalyst) {
        List<String> names = new ArrayList<>();
        for (Object[] call : catalyst.getJSCalls()) {
            // call[2] is the argument array, and its second element is the event name, so each
            // receiveEvent adds one entry in the order it was sent.
            if ("receiveEvent".equals(call[1])) names.add((String) ((Object[]) call[2])[1]);
        }
        return names;
    }

    @Test
    public void cardIsBuiltFromItsDataAndTapsReachJs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CatalystInstanceImpl catalyst = new CatalystInstanceImpl.Builder().build();
        context.initializeWithInstance(catalyst);
        YPDCardViewPackage cardPackage = new YPDCardViewPackage();
        assertEquals("YPDProductCardModule", cardPackage.createNativeModules(context).get(0).getName());
        YPDCardViewManager manager = (YPDCardViewManager) cardPackage.createViewManagers(context).get(0);

        YPDCardView view = manager.createViewInstance(new ThemedReactContext(context, activity));
        view.setId(5);
        // A transaction applied with no data props leaves the outer view empty.
        manager.onAfterUpdateTransaction(view);
        assertEquals("no data, no card", 0, view.getChildCount());

        manager.setData(view, JavaOnlyMap.of("name", "米家台灯", "price", "169"));
        manager.setMoreOptions(view, JavaOnlyMap.of("options",
                Arguments.fromList(Arrays.asList(JavaOnlyMap.of("type", "share", "title", "分享")))));
        manager.onAfterUpdateTransaction(view);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(view, new ArrayList<>());
        assertTrue(shown.contains("米家台灯"));
        // The price prop 169 is shown with a currency sign, so the assertion looks for ¥169.
        assertTrue(shown.contains("¥169"));

        // The card built from the data is the outer view's first child. Clicking it sends onPress,
        // and clicking the card's second child sends onPressMore and opens the popover.
        YPDCardView card = (YPDCardView) view.getChildAt(0);
        card.performClick();
        card.getChildAt(1).performClick();
        assertTrue(view.isPopoverShowing());
        // Dismissing through the dismissPopover command closes the popover and sends
        // onDismissPopover, which leaves exactly three events in this order.
        manager.receiveCommand(view, manager.getCommandsMap().get("dismissPopover"), null);
        assertFalse(view.isPopoverShowing());
        assertEquals(Arrays.asList("onPress", "onPressMore", "onDismissPopover"), events(catalyst));
    }
}

/*
 * Robolectric tests inflate the generated bindings for the flow list's row layouts and set a bean
 * on each. show attaches each root to a fresh activity, and idle advances fake time so pending
 * bindings run on the next frame. The tests check the icon bar, the one-line row's action, the
 * arrows on three row kinds, and the card's subtitle mask driven by a two-way bound check box.
 * Some checks run right after executePendingBindings, which applies bindings at once without
 * waiting for a frame.
 */
package com.xiaomi.jr.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.CardPrivaryData;
import com.xiaomi.jr.model.list.CardItemBean;
import com.xiaomi.jr.model.list.IconBarBean;
import com.xiaomi.jr.model.list.Line1ItemBean;
import com.xiaomi.jr.model.list.Line3ItemBean;
import com.xiaomi.jr.model.list.Line4ItemBean;
import com.xiaomi.jr.view.IconBarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flow list's rows are data-bound: a row shows its bean and follows the bean's changes. */
@RunWith(RobolectricTestRunner.class)
public class FlowItemBindingTest {
    /**
     * The application context inflates every row, and each row is attached later to its own
     * activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** The runtime rebinds a row on the next frame once it is in a window, as in the list. */
    private static void show(View row) {
        // setup takes the new activity through resume before the row becomes its content.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(row);
    }

    /** The runtime rebinds on the next frame. */
    private static void idle() {
        // 20 ms of fake time lets the next frame, and the rebinding it carries, run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    @Test
    public void iconBarShowsOneIconPerItemAndFollowsTitleChanges() {
        IconBarBean bar = new IconBarBean();
        // The icon and the third argument are null; the middle argument is the title the
        // assertions read.
        bar.addIconItemBean(null, "还款", null);
        bar.addIconItemBean(null, "借钱", null);
        IconBarBinding binding = IconBarBinding.inflate(LayoutInflater.from(context));
        show(binding.getRoot());
        // The item is set after the row is in a window, so the update comes through a frame.
        binding.setItem(bar);
        idle();

        IconBarView view = binding.iconBarView;
        assertEquals(2, view.getChildCount());
        // Each icon is a group whose second child is its title text.
        TextView second = (TextView) ((android.view.ViewGroup) view.getChildAt(1)).getChildAt(1);
        assertEquals("借钱", second.getText().toString());

        // Only the bean's title changes, and the item is not set again; the same TextView still
        // updates after a frame.
        bar.icons.get(1).setTitle("额度");
        idle();
        assertEquals("额度", second.getText().toString());
    }

    @Test
    public void iconBarDropsItsIconsWhenTheListEmpties() {
        IconBarBean bar = new IconBarBean();
        bar.addIconItemBean(null, "还款", null);
        IconBarBinding binding = IconBarBinding.inflate(LayoutInflater.from(context));
        show(binding.getRoot());
        binding.setItem(bar);
        idle();
        assertEquals(1, binding.iconBarView.getChildCount());

        // Replacing the list with an empty one removes every icon view.
        bar.setIcons(new java.util.ArrayList<>());
        idle();
        assertEquals(0, binding.iconBarView.getChildCount());
    }

    @Test
    public void oneLineRowHidesAnEmptyAction() {
        Line1ItemBean item = new Line1ItemBean();
        item.setTitle("账单");
        Item1LineBinding binding = Item1LineBinding.inflate(LayoutInflater.from(context));
        show(binding.getRoot());
        binding.setItem(item);
        // Applied at once, so the title and the hidden action can be checked before any frame
        // runs.
        binding.executePendingBindings();
        assertEquals("账单", binding.titleImageview.getText().toString());
        // An action that was never set leaves the action view GONE.
        assertEquals(View.GONE, binding.actionTextview.getVisibility());

        item.setAction("去还款");
        idle();
        assertEquals(View.VISIBLE, binding.actionTextview.getVisibility());
        assertEquals("去还款", binding.actionTextview.getText().toString());
        // The frame that showed the action left no bindings pending.
        assertFalse(binding.hasPendingBindings());
    }

    /** The one-, three- and four-line rows end in an arrow a user sees beside the action. */
    @Test
    public void linkRowsShowTheirArrows() {
        Line1ItemBean one = new Line1ItemBean();
        one.setTitle("账单");
        Item1LineBinding oneRow = Item1LineBinding.inflate(LayoutInflater.from(context));
        // These rows are bound before they are attached and laid out together. Each arrow
        // therefore needs a drawable and a nonzero size from real layout.
        oneRow.setItem(one);
        Line3ItemBean three = new Line3ItemBean();
        three.setTitle("信用卡还款");
        Item3LineBinding threeRow = Item3LineBinding.inflate(LayoutInflater.from(context));
        threeRow.setItem(three);
        Line4ItemBean four = new Line4ItemBean();
        four.setTitle("小米贷款");
        Item4LineBinding fourRow = Item4LineBinding.inflate(LayoutInflater.from(context));
        fourRow.setItem(four);
        android.widget.LinearLayout column = new android.widget.LinearLayout(context);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        column.addView(oneRow.getRoot());
        column.addView(threeRow.getRoot());
        column.addView(fourRow.getRoot());
        show(column);
        idle();
        for (android.widget.ImageView arrow : new android.widget.ImageView[]{
                oneRow.arrowImageview, threeRow.arrowImageview, fourRow.arrowImageview}) {
            assertTrue(arrow.getDrawable() != null);
            // isShown is true only when the arrow and all its parents are visible and attached to
            // a window.
            assertTrue(arrow.isShown() && arrow.getWidth() > 0 && arrow.getHeight() > 0);
        }
    }

    @Test
    public void cardMasksItsSubtitleUntilTheBoxIsUnchecked() {
        CardItemBean card = new CardItemBean();
        card.setTlSubtitle("8,000.00");
        // The privacy data is keyed by this tag, and a new object with the same tag is read back
        // at the end.
        CardPrivaryData privacy = new CardPrivaryData("card-test");
        privacy.setMaskSubtitle(true);
        ItemCardBinding binding = ItemCardBinding.inflate(LayoutInflater.from(context));
        show(binding.getRoot());
        binding.setItem(card);
        binding.setPrivaryData(privacy);
        binding.executePendingBindings();
        String mask = context.getString(R.string.card_mask_subtitle_text);
        // While masked, the subtitle shows the mask string resource instead of the amount.
        assertEquals(mask, binding.tlSubtitleTextview.getText().toString());

        // The check box writes back into the privacy data (two-way binding), which unmasks.
        android.widget.CheckBox box = findCheckBox((android.view.ViewGroup) binding.getRoot());
        assertTrue(box.isChecked());
        box.setChecked(false);
        idle();
        assertFalse(privacy.isMaskSubtitle());
        assertEquals("8,000.00", binding.tlSubtitleTextview.getText().toString());
        // The choice is kept under the card's tag.
        assertFalse(new CardPrivaryData("card-test").isMaskSubtitle());
    }

    /**
     * Depth-first search for the first CheckBox. A subtree without one throws AssertionError,
     * which the caller catches to try the next child. The error escapes the outermost call only
     * when no CheckBox exists anywhere.
     */
    private static android.widget.CheckBox findCheckBox(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.CheckBox) {
                return (android.widget.CheckBox) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                try {
                    return findCheckBox((android.view.ViewGroup) group.getChildAt(i));
                } catch (AssertionError notHere) {
                    // look on in the next child
                }
            }
        }
        throw new AssertionError("no check box");
    }
}

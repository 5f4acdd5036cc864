/*
 * Registers three handlers, for strings, integers and any object, and feeds the adapter one string
 * and two integers. The row types show how a type is packed: the handler's index sits from bit 24
 * up and its sub type in the low 24 bits. So "abc" from handler 0 gives 3, and 5 from handler 1
 * gives (1 << 24) | 5. The test then creates and binds a row from a packed type, reads past the
 * end of the data, and expects a sub type too large to pack to be refused.
 */
package com.xiaomi.shop.view.multitype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The multi-type list: the first handler that takes an item makes and binds its row; the row type packs handler and sub type. */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    /** Rows for items of one class; the sub type is the item's length (strings) or value (numbers). */
    static class Handler implements IItemHandler<RecyclerView.ViewHolder> {
        /**
         * The class whose instances this handler accepts; its simple name is also written into
         * each bound row.
         */
        final Class<?> mType;

        Handler(Class<?> type) {
            mType = type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int subViewType) {
            // Every sub type gets the same plain TextView row, and the empty anonymous subclass is
            // needed because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(context)) { };
        }

        @Override
        public boolean canHandleItem(Object item) {
            // isInstance is false for null, so a null item matches none of these handlers.
            return mType.isInstance(item);
        }

        @Override
        public int getViewType(Object item) {
            // The sub type that goes into the packed row type: "abc" gives 3, and 5 gives 5.
            return item instanceof String ? ((String) item).length() : ((Number) item).intValue();
        }

        /**
         * Writes the class, item and sub type, for example "Integer:5/5", so the assert can tell
         * which handler bound the row and with what sub type.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, Object item, int viewSubType, int position) {
            ((TextView) holder.itemView).setText(mType.getSimpleName() + ":" + item + "/" + viewSubType);
        }

        /**
         * These rows need no work on attach or detach.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder, int viewSubType) {
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder, int viewSubType) {
        }
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void rowsGoToTheFirstHandlerThatTakesThem() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.setLogEnable(false);
        adapter.addItemHandler(new Handler(String.class));
        adapter.addItemHandler(new Handler(Integer.class));
        adapter.addItemHandler(new Handler(Object.class)); // never reached by strings or numbers
        // The items are "abc" at index 0, 5 at index 1, and 0x1000000 at index 2, one above
        // 0xffffff.
        adapter.updateData(Arrays.asList("abc", 5, 0x1000000));

        assertEquals(3, adapter.getItemViewType(0));
        assertEquals((1 << 24) | 5, adapter.getItemViewType(1));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // createViewHolder gets the packed type and has to unpack it to reach handler 1 with sub
        // type 5.
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("Integer:5/5", ((TextView) row.itemView).getText().toString());
        // Index 3 is one past the three items, and getItem answers null instead of throwing.
        assertSame(null, adapter.getItem(3));
        // 0x1000000 is 16777216, which needs a 25th bit and would run into the handler's index, so
        // the adapter refuses it.
        try {
            adapter.getItemViewType(2); // a sub type above 0xffffff does not fit
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

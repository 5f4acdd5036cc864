/*
 * Builds store 1's comments on the local server with the same Request calls the app sends. It
 * opens WelcomeMiHomeActivity for that store and follows its comment layout into the comment-list
 * fragment. One test posts twelve comments and drags a finger up the list to see it scroll. The
 * other uploads two 120×40 PNGs, posts a comment naming their ids, and checks that each photo is
 * stretched to its cell. commentsOfStoreOne does the shared open-and-wait and returns the fragment
 * once enough rows are laid out.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.WelcomeMiHomeActivity;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** A store's comment list, opened from its welcome, scrolls under a finger, its sort bar riding over the list. */
@RunWith(RobolectricTestRunner.class)
public class MiHomeCommentListTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void commentListScrollsUnderAFinger() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        // Twelve comments make the list taller than its view, so a drag has room to scroll.
        for (int i = 0; i < 12; i++) { // as the add-comment screen sends them
            Request add = new Request(HostManager.URL_XIAOMI_SHOPAPI_ROOT + "mihome/commentAdd");
            add.addParam("content", "第" + i + "条点评");
            add.addParam("comment_grade", "1");
            add.addParam("mihome_id", "1");
            add.requestJSON();
        }
        Fragment comments = commentsOfStoreOne(3);
        ListView list = comments.getView().findViewById(android.R.id.list);
        // The starting position is recorded so that scrolling can show either as a later first
        // position or as the top child moving above the list's top.
        int first = list.getFirstVisiblePosition();

        // a finger drawn up the list
        float x = list.getWidth() / 2f;
        // The drag runs from 80% to 20% of the list's height along its vertical centre line.
        float from = list.getHeight() * 0.8f;
        float to = list.getHeight() * 0.2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart step evenly along the drag. With a height of 1000, y goes 800,
            // 740, 680 and so on down to 200.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idle();

        View top = list.getChildAt(0);
        // Either condition counts as scrolled, since a drag may move the first row only partly off
        // screen.
        assertTrue(list.getFirstVisiblePosition() > first || top.getTop() < 0);
        // The sort bar must still be shown after the list has scrolled.
        assertTrue(comments.getView().findViewById(R.id.sort_comment_view).isShown());
    }

    /** Store 1's comment list, opened from its welcome's comments, once more than the given rows show. */
    private static Fragment commentsOfStoreOne(int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeMiHomeActivity.class)
                .putExtra("com.xiaomi.shop.extra_mihome_id", 1);
        WelcomeMiHomeActivity activity = Robolectric.buildActivity(WelcomeMiHomeActivity.class, intent).setup().get();
        // The welcome loads its comment summary asynchronously. Waiting until that text contains
        // the word used in every comment these tests post means the store's comments have arrived.
        AppStart.await(() -> activity.findViewById(R.id.mihome_comment_content) != null
                && ((TextView) activity.findViewById(R.id.mihome_comment_content)).getText().toString().contains("点评"));
        activity.findViewById(R.id.mihome_comment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment comments = activity.getSupportFragmentManager().findFragmentByTag(WelcomeMiHomeActivity.TAG_MIHOME_COMMENT_LIST);
        // The fragment exists after the click's idle, but its view and rows come later, so both
        // are awaited. rows is the minimum number of laid-out children: 3 for the scroll test and
        // 0 for the photo test.
        AppStart.await(() -> comments.getView() != null
                && ((ListView) comments.getView().findViewById(android.R.id.list)).getChildCount() > rows);
        return comments;
    }

    @Test
    public void aCommentsTwoPhotosFillTheirCells() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < 2; i++) { // two wide photos, uploaded and named as the add-comment screen does
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each bitmap is 120 wide and 40 tall. It is compressed losslessly to PNG and sent
            // base64-encoded, and the reply's data carries its picture_id.
            Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Request upload = new Request(HostManager.URL_XIAOMI_SHOPAPI_ROOT + "mihome/commentUpload");
            upload.addParam("picture", Coder.encodeBase64(png.toByteArray()));
            ids.put(upload.requestJSON().getJSONObject("data").getString("picture_id"));
        }
        Request add = new Request(HostManager.URL_XIAOMI_SHOPAPI_ROOT + "mihome/commentAdd");
        add.addParam("content", "两张照片的点评");
        add.addParam("comment_grade", "1");
        add.addParam("mihome_id", "1");
        // The ids go as a JSON object under pictureId, which is itself base64-encoded into the
        // pictures param.
        add.addParam("pictures", Coder.encodeBase64(new JSONObject().put("pictureId", ids).toString()));
        add.requestJSON();
        ListView list = commentsOfStoreOne(0).getView().findViewById(android.R.id.list);
        ViewGroup[] row = new ViewGroup[1]; // the comment's row, once its page has come
        // The comment's row may come with a later page, so each poll rescans the children until it
        // finds the row with this exact content. The one-element array keeps that row across
        // lambda calls.
        AppStart.await(() -> {
            for (int i = 0; row[0] == null && i < list.getChildCount(); i++) {
                TextView content = list.getChildAt(i).findViewById(R.id.wall_item_content);
                if (content != null && content.getText().toString().equals("两张照片的点评")) row[0] = (ViewGroup) list.getChildAt(i);
            }
            return row[0] != null;
        });
        ViewGroup photos = row[0].findViewById(R.id.wall_item_multi_graph);
        ImageView photo = photos.getChildAt(1).findViewById(R.id.multi_graph_image);
        // Waiting for the 120-wide drawable and a finished layout means the sizes read next
        // reflect the loaded photo.
        AppStart.await(() -> photo.getDrawable().getIntrinsicWidth() == 120 && !photo.isLayoutRequested());
        // each photo fills its cell, not a band of the photo's own height at its top
        for (int i = 0; i < photos.getChildCount(); i++) {
            View cell = photos.getChildAt(i);
            View picture = cell.findViewById(R.id.multi_graph_image);
            // A cell taller than 40 shows the picture was stretched to fill the cell, not kept at
            // the bitmap's own height.
            assertTrue(picture.getWidth() == cell.getWidth() && picture.getHeight() == cell.getHeight() && cell.getHeight() > 40);
        }
    }
}

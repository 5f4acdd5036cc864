/*
 * Lets the user pick up to a caller-given number of images from the device's MediaStore, then
 * returns their file paths to the calling activity as a string list result. The screen has three
 * modes in a fixed order: the default grid of camera photos, a list of image buckets, and the grid
 * for one chosen bucket. The on-screen back arrow and the system back key each step one mode down.
 * Cursor queries run in AsyncTasks, and their results are stored in photoCursor and libCursor on
 * the main thread, where the two adapters read them. Every pick or unpick updates selectedSet and
 * the thumbnail row in the bottom bar together, then refreshes the grid, the title and the bar.
 */
package com.xiaomi.shop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.imagecache.ImageCacheManager;
import com.xiaomi.shop.imagecache.ImageWorker;
import com.xiaomi.shop.imagecache.ThumbnailImage;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.util.Device;

import java.util.ArrayList;

public class PhotoPickerActivity extends FragmentActivity {
    /**
     * Intent int extra that caps the number of picks. When it is absent it reads as 0, so
     * selectPhoto rejects every new pick, though preselected paths can still be removed.
     */
    public static final String EXTRA_MAX_SELECTED_COUNT = "max_selected_count";
    public static final String EXTRA_GIF_SIZE_LIMIT = "gif_size_limit";
    /**
     * Used in both directions: the incoming intent may carry paths to preselect, and the result
     * intent carries the final list of file paths with RESULT_OK.
     */
    public static final String EXTRA_SELECTED_PHOTO = "selected_photo";

    private ListView photoView;
    private ListView libView;
    /**
     * Images shown in the grid and read by PhotoAdapter. Only onPostExecute in refreshPhoto closes
     * and replaces it, on the main thread.
     */
    private Cursor photoCursor;
    /**
     * One row per image bucket for the library list. It stays null until list mode is opened for
     * the first time.
     */
    private Cursor libCursor;
    private LibAdapter libAdapter;
    private PhotoAdapter photoAdapter;
    private View cancelView;
    private View okView;
    private TextView titleView;
    private View backView;
    private View moreView;
    private LinearLayout selectedView;
    private View scrollViewContainer;
    private HorizontalScrollView scrollView;
    private View emptyMsg;

    private ImageWorker imageWorker;
    /**
     * Pixel side of one grid cell. It is also the target size for every thumbnail load on this
     * screen.
     */
    private int imageSize;

    private boolean gifSizeLimit = false;
    private boolean libLoaded = false;
    /**
     * Whether the bottom bar is currently shown, so checkBottomVisibility animates only when the
     * selection changes between empty and non-empty.
     */
    private boolean isBottomShown = false;
    /**
     * Set in onDestroy so AsyncTasks that finish later close their cursor instead of storing it.
     */
    private boolean destroyed = false;

    /**
     * The modes are consecutive integers, so mode - 1 steps back one screen: the bucket grid goes
     * to the bucket list, and the bucket list goes to the default grid.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_LIST = 1;
    private static final int MODE_IMAGE = 2;

    private int mode;

    /**
     * Selected file paths in pick order. The index of each path equals the index of its thumbnail
     * among the children of selectedView.
     */
    private ArrayList<String> selectedSet;

    private int maxSelectedCount;

    private static final int COLUMN_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_picker_activity);

        photoView = (ListView) findViewById(R.id.photo_view);
        libView = (ListView) findViewById(R.id.lib_view);
        cancelView = findViewById(R.id.title_cancel);
        okView = findViewById(R.id.title_ok);
        titleView = (TextView) findViewById(R.id.title);
        backView = findViewById(R.id.title_back);
        selectedView = (LinearLayout) findViewById(R.id.bottom_bar);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        scrollViewContainer = findViewById(R.id.scroll_view_container);
        emptyMsg = findViewById(R.id.empty_msg);

        maxSelectedCount = getIntent().getIntExtra(EXTRA_MAX_SELECTED_COUNT, 0);
        gifSizeLimit = getIntent().getBooleanExtra(EXTRA_GIF_SIZE_LIMIT, false);

        // Three columns need four 2dp gaps: the two outer edges plus the two between cells. For
        // example, with a DISPLAY_WIDTH of 1080 and dip2px(2) returning 6, this is (1080 - 24) / 3
        // = 352.
        imageSize = (Device.DISPLAY_WIDTH - Coder.dip2px(2) * (COLUMN_COUNT + 1)) / COLUMN_COUNT;

        imageWorker = new ImageWorker(getApplicationContext());
        // Thumbnails go through a shared named cache, so the grid, the bucket list and the bottom
        // bar can reuse decoded images.
        imageWorker.setImageCache(ImageCacheManager.get(this, "common_image_cache"));

        // The button that opens the bucket list sits in a list header, so it scrolls along with
        // the photo grid.
        View header = getLayoutInflater().inflate(R.layout.photo_picker_activity_header, null);
        moreView = header.findViewById(R.id.lib_btn);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(MODE_LIST);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(mode - 1);
            }
        });

        // The header is added before setAdapter, which older ListView versions require.
        photoView.addHeaderView(header);
        photoAdapter = new PhotoAdapter();
        photoView.setAdapter(photoAdapter);
        photoView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stops loading thumbnails during a fling and resumes on idle or touch scroll, so
                // no decoding happens for rows that fly past.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageWorker.pause();
                } else {
                    imageWorker.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        // Starts the camera query. The grid has no rows until its result arrives.
        refreshPhoto(null);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerActivity.this.finish();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK with nothing selected only shows a hint and keeps the activity open.
                if (selectedSet.size() <= 0) {
                    Toast.makeText(PhotoPickerActivity.this, R.string.photo_lib_must_select,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTO, selectedSet);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // libCursor is still null here. refreshLib supplies the real cursor when list mode is
        // first entered.
        libAdapter = new LibAdapter(this, R.layout.photo_picker_lib_item, libCursor, false);
        libView.setAdapter(libAdapter);
        libView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item position maps straight to a cursor row because libView has no header
                // view.
                libCursor.moveToPosition(i);
                refreshPhoto(libCursor.getString(libCursor.getColumnIndex("bucket_id")));
                changeMode(MODE_IMAGE);
            }
        });

        // Assigned after the grid query has started. The grid has no rows until that result is
        // delivered on the main thread, which happens only after onCreate returns.
        selectedSet = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTO);
        if (selectedSet == null) {
            selectedSet = new ArrayList<String>();
        } else {
            // Rebuilds a bottom-bar thumbnail for each preselected path in list order, keeping the
            // index match between selectedSet and selectedView.
            for (final String path : selectedSet) {
                ImageView photoIv = new ImageView(this);

                LinearLayout.LayoutParams para =
                        new LinearLayout.LayoutParams(Coder.dip2px(50), Coder.dip2px(50));
                para.setMargins(Coder.dip2px(2), 0, Coder.dip2px(2), 0);
                photoIv.setLayoutParams(para);
                photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ThumbnailImage image = new ThumbnailImage(path, imageSize, imageSize);
                image.loadingImage =
                        ((BitmapDrawable) (getResources().getDrawable(R.drawable.photo_lib_loading)))
                                .getBitmap();
                imageWorker.loadImage(image, photoIv);

                selectedView.addView(photoIv);
                photoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is looked up at click time, because earlier removals shift the
                        // positions of the remaining children.
                        int index = selectedView.indexOfChild(view);
                        selectedSet.remove(path);
                        selectedView.removeViewAt(index);
                        photoAdapter.notifyDataSetChanged();
                        setTitleText();
                    }
                });
            }
            // Posted so the scroll runs after the new children have been laid out and the row's
            // full width is known.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

        setTitleText();
    }

    private void setTitleText() {
        // The title includes the current selection count. Showing or hiding the bottom bar follows
        // from that same count.
        titleView.setText(getString(R.string.photo_lib_title, selectedSet.size()));

        checkBottomVisibility();
    }

    private void changeMode(int mode) {
        this.mode = mode;

        switch (mode) {
            case MODE_DEFAULT:
                // Re-queries the camera photos. photoView, which list mode hid, becomes visible
                // again only when that query's result arrives.
                refreshPhoto(null);

                libView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                okView.setVisibility(View.VISIBLE);
                setTitleText();
                backView.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
                break;
            case MODE_LIST:
                libView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                okView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.photo_lib_select_lib);
                backView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
                emptyMsg.setVisibility(View.GONE);

                // libLoaded is set as soon as the load starts, so re-entering list mode never
                // starts a second query. The bucket list is loaded once per activity.
                if (!libLoaded) {
                    refreshLib();
                    libLoaded = true;
                }
                break;
            case MODE_IMAGE:
                // photoView is not shown here. The refreshPhoto started from the item click makes
                // it visible once the bucket's images are loaded.
                libView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                okView.setVisibility(View.VISIBLE);
                setTitleText();
                backView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the default grid. From the other modes it steps back
        // one mode, like the back arrow.
        if (mode == MODE_DEFAULT) {
            super.onBackPressed();
        } else {
            changeMode(mode - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending AsyncTasks check this flag in onPostExecute, so cursors they deliver after this
        // point are closed rather than leaked.
        destroyed = true;

        if (photoCursor != null && !photoCursor.isClosed()) {
            photoCursor.close();
        }
        if (libCursor != null && !libCursor.isClosed()) {
            libCursor.close();
        }
    }

    @SuppressLint("NewApi")
    private Cursor loadPhoto() {
        String[] projection = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        String selection =
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? AND "
                        + MediaStore.Images.Media.DATA + " like ?";
        // The DATA argument becomes "%DCIM%", a LIKE match anywhere in the file path.
        String[] selectionArgs = {
                "Camera", "%" + Environment.DIRECTORY_DCIM + "%"
        };
        // Highest _ID first, so the most recently inserted rows lead the grid.
        String sortOrder = MediaStore.Images.Media._ID + " DESC";

        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, sortOrder);
    }

    /**
     * Returns every image in one bucket, using the same columns and order as the camera query.
     */
    private Cursor loadPhoto(String bucket_id) {
        String[] projection = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] selectionArgs = {
                bucket_id
        };
        String sortOrder = MediaStore.Images.Media._ID + " DESC";

        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, sortOrder);
    }

    /**
     * Loads a grid cursor off the main thread and swaps it in. A null or empty bucket id selects
     * the camera query.
     */
    private void refreshPhoto(final String bucket_id) {
        AsyncTask<Void, Void, Cursor> task = new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return TextUtils.isEmpty(bucket_id) ? loadPhoto() : loadPhoto(bucket_id);
            }

            @Override
            protected void onPostExecute(Cursor result) {
                super.onPostExecute(result);

                if (destroyed) {
                    if (result != null) {
                        result.close();
                    }
                    return;
                }

                // A null cursor leaves the current grid and its visibility unchanged.
                if (result != null) {
                    // The old cursor is closed before the swap, and the adapter is notified only
                    // after photoCursor points at the new result.
                    if (photoCursor != null && !photoCursor.isClosed()) {
                        photoCursor.close();
                    }
                    photoCursor = result;
                    photoAdapter.notifyDataSetChanged();

                    // With zero images the grid stays visible, but the empty message is shown over
                    // it.
                    if (photoCursor.getCount() == 0) {
                        emptyMsg.setVisibility(View.VISIBLE);
                    } else {
                        emptyMsg.setVisibility(View.GONE);
                    }

                    photoView.setVisibility(View.VISIBLE);
                }
            }
        };

        task.execute();
    }

    private Cursor loadLib() {
        // The count(_id) column comes first, so bindView can read each bucket's size with
        // getInt(0).
        String[] projection = {
                "count(" + MediaStore.Images.Media._ID + ")", MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // Closes the provider's WHERE parenthesis to group the images by bucket
        String selection = "0=0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;
        // Within each group, SQLite takes _id and DATA from one of the bucket's images, which
        // serves as the cover thumbnail.
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, null, sortOrder);
    }

    /**
     * Loads the bucket list off the main thread and hands the cursor to LibAdapter, closing any
     * cursor it replaces.
     */
    private void refreshLib() {
        AsyncTask<Void, Void, Cursor> task = new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return loadLib();
            }

            @Override
            protected void onPostExecute(Cursor result) {
                super.onPostExecute(result);

                if (destroyed) {
                    if (result != null) {
                        result.close();
                    }
                    return;
                }

                if (result != null) {
                    if (libCursor != null && !libCursor.isClosed()) {
                        libCursor.close();
                    }
                    libCursor = result;
                    libAdapter.changeCursor(libCursor);
                    libAdapter.notifyDataSetChanged();
                }
            }
        };

        task.execute();
    }

    private class LibAdapter extends ResourceCursorAdapter {

        /**
         * autoRequery is passed as false, so the list changes only when refreshLib supplies a new
         * cursor.
         */
        public LibAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
            super(context, layout, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView photoIv = (ImageView) view.findViewById(R.id.photo);
            // The loading placeholder uses CENTER_INSIDE. The completion listener switches the
            // cell to CENTER_CROP once the real bitmap is set.
            photoIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ThumbnailImage image =
                    new ThumbnailImage(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA)), imageSize, imageSize);
            image.loadingImage =
                    ((BitmapDrawable) (getResources().getDrawable(R.drawable.photo_lib_loading)))
                            .getBitmap();
            image.setCompletedListener(new ThumbnailImage.CompletedListener() {
                @Override
                public void onComplete(ImageView imageView, Bitmap bitmap) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
            imageWorker.loadImage(image, photoIv);

            TextView titleTv = (TextView) view.findViewById(R.id.photo_text);
            // The label is the bucket name followed by its image count, for example "Camera(42)".
            titleTv.setText(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    + "("
                    + cursor.getInt(0) + ")");
        }
    }

    /**
     * Shows the photo cursor as rows of COLUMN_COUNT cells. Each list row holds three images taken
     * from consecutive cursor rows.
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Ceiling division of the image count by three. For example, 7 images give 7 / 3 + 1 =
            // 3 rows, 6 images give 2 rows, and a null cursor gives 0.
            return photoCursor == null ? 0 : photoCursor.getCount() % COLUMN_COUNT == 0 ? photoCursor
                    .getCount() / COLUMN_COUNT : photoCursor.getCount() / COLUMN_COUNT + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_picker_item, null);
            }

            int[] imageIds = {
                    R.id.image1, R.id.image2, R.id.image3
            };
            for (int i = 0; i < COLUMN_COUNT; i++) {
                View imageView = convertView.findViewById(imageIds[i]);
                final ImageView photoIv = (ImageView) imageView.findViewById(R.id.photo);
                final ImageView checkIv = (ImageView) imageView.findViewById(R.id.check);
                final ImageView maskIv = (ImageView) imageView.findViewById(R.id.mask);

                // Cell i of row position reads cursor row position * 3 + i. With 7 images, row 2
                // maps to rows 6, 7 and 8; only 6 exists, so moveToPosition fails for the other
                // two and those cells are hidden.
                if (photoCursor.moveToPosition((position * COLUMN_COUNT) + i)) {
                    imageView.setVisibility(View.VISIBLE);
                    photoIv.setVisibility(View.VISIBLE);

                    photoIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The photo and its mask share one LayoutParams sized to imageSize, so the
                    // selection overlay covers exactly the cell.
                    ViewGroup.LayoutParams para = photoIv.getLayoutParams();
                    para.height = imageSize;
                    para.width = imageSize;
                    photoIv.setLayoutParams(para);
                    maskIv.setLayoutParams(para);

                    final String path =
                            photoCursor.getString(photoCursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));

                    // The checked state is recomputed on every bind, because a recycled
                    // convertView may have shown a different path before.
                    if (selectedSet.contains(path)) {
                        checkIv.setImageDrawable(getResources().getDrawable(
                                R.drawable.all_check_box_2));
                        maskIv.setVisibility(View.VISIBLE);
                    } else {
                        checkIv.setImageDrawable(getResources().getDrawable(
                                R.drawable.all_check_box_image));
                        maskIv.setVisibility(View.GONE);
                    }

                    ThumbnailImage image = new ThumbnailImage(path, imageSize, imageSize);
                    image.setCompletedListener(new ThumbnailImage.CompletedListener() {
                        @Override
                        public void onComplete(ImageView imageView, Bitmap bitmap) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    });
                    image.loadingImage =
                            ((BitmapDrawable) (getResources()
                                    .getDrawable(R.drawable.photo_lib_loading))).getBitmap();
                    imageWorker.loadImage(image, photoIv);

                    // The listener is attached again on every bind, so a recycled cell selects the
                    // path it now shows.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectPhoto(path);
                        }
                    });
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * Toggles one path. Removing it drops the thumbnail at the same index. Adding it appends a
     * thumbnail, unless the cap is already reached.
     */
    private void selectPhoto(final String path) {
        if (selectedSet.contains(path)) {
            // Both lists are appended and removed in step, so the path's index in selectedSet is
            // also its thumbnail's child index.
            int index = selectedSet.indexOf(path);
            selectedSet.remove(path);
            selectedView.removeViewAt(index);
        } else {
            // A full selection shows a toast and returns early, leaving the grid and title
            // untouched.
            if (selectedSet.size() >= maxSelectedCount) {
                Toast.makeText(
                        this,
                        getString(R.string.photo_lib_can_not_select_any_more, maxSelectedCount),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            selectedSet.add(path);

            ImageView photoIv = new ImageView(this);

            LinearLayout.LayoutParams para =
                    new LinearLayout.LayoutParams(Coder.dip2px(50), Coder.dip2px(50));
            para.setMargins(Coder.dip2px(2), 0, Coder.dip2px(2), 0);
            photoIv.setLayoutParams(para);
            photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ThumbnailImage image = new ThumbnailImage(path, imageSize, imageSize);
            image.loadingImage =
                    ((BitmapDrawable) (getResources().getDrawable(R.drawable.photo_lib_loading)))
                            .getBitmap();
            imageWorker.loadImage(image, photoIv);

            selectedView.addView(photoIv);
            photoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = selectedView.indexOfChild(view);
                    selectedSet.remove(path);
                    selectedView.removeViewAt(index);
                    photoAdapter.notifyDataSetChanged();
                    setTitleText();
                }
            });
            // Scrolls the bottom row to its right end after layout, so the newest pick is visible.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });

        }

        // Both branches that change the selection end here, redrawing the check marks and updating
        // the title count and the bottom bar.
        photoAdapter.notifyDataSetChanged();
        setTitleText();
    }

    private void checkBottomVisibility() {
        // A null selectedSet counts as empty.
        if (selectedSet != null && selectedSet.size() > 0) {
            if (!isBottomShown) {
                Animation bottomShowAnim =
                        AnimationUtils.loadAnimation(ShopApp.getContext(),
                                R.anim.conversation_edit_title_bottom_show);
                bottomShowAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The 60dp bottom margin is applied only after the show animation ends, so
                        // the lists stop above the bar once it is fully in place.
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                        params.bottomMargin = Coder.dip2px(60);
                        photoView.setLayoutParams(params);

                        RelativeLayout.LayoutParams params1 =
                                (RelativeLayout.LayoutParams) libView.getLayoutParams();
                        params1.bottomMargin = Coder.dip2px(60);
                        libView.setLayoutParams(params1);
                    }
                });
                scrollViewContainer.startAnimation(bottomShowAnim);
                // Visibility is set right after starting the animation. isBottomShown then blocks
                // a repeat until the selection becomes empty again.
                scrollViewContainer.setVisibility(View.VISIBLE);
                isBottomShown = true;
                return;
            }
        } else {
            if (isBottomShown) {
                Animation bottomShowAnim =
                        AnimationUtils.loadAnimation(ShopApp.getContext(),
                                R.anim.conversation_edit_title_bottom_hide);
                bottomShowAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // On hide, the margin is cleared as soon as the animation starts, so the
                        // lists reclaim the space while the bar slides away.
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                        params.bottomMargin = Coder.dip2px(0);
                        photoView.setLayoutParams(params);

                        RelativeLayout.LayoutParams params1 =
                                (RelativeLayout.LayoutParams) libView.getLayoutParams();
                        params1.bottomMargin = Coder.dip2px(0);
                        libView.setLayoutParams(params1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                scrollViewContainer.startAnimation(bottomShowAnim);
                // The bar is set to GONE immediately, and the hide animation plays over it.
                scrollViewContainer.setVisibility(View.GONE);
                isBottomShown = false;
                return;
            }
        }
    }
}

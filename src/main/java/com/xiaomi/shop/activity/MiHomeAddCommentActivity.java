/*
 * Collects a text comment, a like or unlike grade and a set of local images for the item whose id
 * arrives in the intent, then posts them to the shop API. Images come from the camera or from
 * PhotoPickerActivity via showPickImageDialog; both paths fill imagePaths, and loadImages shows it
 * in the multi-image view. publishComment validates the input and starts PublishTask, which
 * uploads each image, waits for the picture ids, then sends the comment request. PublishTask
 * returns its result to handleMessage on the main thread through AddCommentCallback. handleMessage
 * then either finishes the activity, shows a toast or offers a retry dialog. The image list and
 * the pending camera file path survive activity recreation through the saved-state bundle.
 */
package com.xiaomi.shop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.shop.R;
import com.xiaomi.shop.imagecache.ImageCacheManager;
import com.xiaomi.shop.imagecache.ImageWorker;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.util.Device;
import com.xiaomi.shop.util.FileCompressUtils;
import com.xiaomi.shop.util.PublishImageManager;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.LocalMultiImageView;
import com.xiaomi.shop.widget.PickerImageDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiHomeAddCommentActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell which child activity returned; no code here
     * starts a request with REQUEST_CODE_EDIT_IMAGE, but its cancel case is still handled.
     */
    private static final int REQUEST_CODE_TAKE_IMAGE = 0;
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_EDIT_IMAGE = 2;
    /**
     * Passed to the picker as its limit and shown in the "too many" toast; the camera branch of
     * onActivityResult compares against the literal 9 instead, so changing this field alone does
     * not change that check.
     */
    public static int maxSelectedCount = 9;

    public final static int RESULT_CODE = 0 ;

    private ImageWorker imageWorker ;

    private TextView mCommentInputCount;
    private EditText mCommentInputView;
    private Button mCommentPublishBtb;

    private ImageView mPickImageBtn;

    private String mMiHomeId ;

    private View mLikeView ;
    private View mUnlikeView ;

    private ScrollView scrollView;

    /**
     * The current selection: the picker result replaces it, a camera result appends to it, and
     * PublishTask uploads a copy of it.
     */
    private ArrayList<String> imagePaths ;
    private LocalMultiImageView imageView;
    /**
     * Target file handed to the camera app; it is kept in saved state because the activity can be
     * recreated while the camera is in front.
     */
    private String mCapturedImagePath;

    /**
     * While this dialog is showing, a publish is in flight and publishComment refuses to start
     * another; handleMessage dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Scroll offset captured when a thumbnail is tapped; onActivityResult scrolls back to it when
     * an edit-image request returns without RESULT_OK.
     */
    private int scrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomContentView(R.layout.mihome_addcomment_activity);

        setTitle(R.string.mihome_add_comment_title);
        setShoppingBarEnable(false);

        // May be null if the caller omits the extra; it is sent unchanged as the mihome_id
        // parameter.
        mMiHomeId = getIntent().getStringExtra("com.xiaomi.shop.extra_mihome_id");

        imagePaths = new ArrayList<String>();
        if (savedInstanceState != null) {
            ArrayList<String> savedPaths = savedInstanceState.getStringArrayList("saved_image_paths");
            // A bundle without the key leaves the fresh empty list, so imagePaths is non-null
            // after onCreate.
            if (savedPaths != null) {
                imagePaths = savedPaths;
            }
            mCapturedImagePath = savedInstanceState.getString("saved_captured_image_path");
        }

        mPickImageBtn = (ImageView) findViewById(R.id.pickimage_btn);

        mCommentPublishBtb = (Button) findViewById(R.id.mihome_publish_comment_btn);
        mCommentInputView = (EditText) findViewById(R.id.comment_input);
        mCommentInputCount = (TextView) findViewById(R.id.input_count);
        imageView = (LocalMultiImageView) findViewById(R.id.multi_image);
        // Lays thumbnails out in the screen width minus 80dp, using the long and short image-size
        // dimensions.
        imageView.setParams(Device.DISPLAY_WIDTH - Coder.dip2px(80),
                getResources().getDimensionPixelSize(R.dimen.wall_one_image_size_long),
                getResources().getDimensionPixelSize(R.dimen.wall_one_image_size_short), false);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        mLikeView = findViewById(R.id.check_like);
        mUnlikeView = findViewById(R.id.check_unlike);
        // Like starts selected, so a user who never touches the grade publishes grade "1".
        mLikeView.setSelected(true);
        mUnlikeView.setSelected(false);

        imageWorker = new ImageWorker(getApplicationContext());
        imageWorker.setImageFadeIn(false);
        imageWorker.setImageCache(ImageCacheManager.get(this, "common_image_cache"));

        // The two grade views act as a radio pair: clicking the already selected one does nothing,
        // and clicking the other swaps, so exactly one stays selected.
        mLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLikeView.isSelected()){
                    mLikeView.setSelected(true);
                    mUnlikeView.setSelected(false);
                }

            }
        });

        mUnlikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mUnlikeView.isSelected()){
                    mUnlikeView.setSelected(true);
                    mLikeView.setSelected(false);

                }

            }
        });

        mPickImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickImageDialog();
            }
        });

        mCommentInputView.addTextChangedListener(new TextWatcher() {
            // Remaining-character counter derived as 140 minus the current length; this watcher
            // does not cap input, so if the field accepts 150 characters the counter shows -10.
            int commentCount = 140;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int over = commentCount - s.length();
                mCommentInputCount.setText(String.valueOf(over));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCommentPublishBtb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishComment();
            }
        });

        // Must exist before any PublishTask runs, since doInBackground posts its result through
        // mHandler; created on the main thread, it delivers messages there.
        mHandler = new AddCommentCallback(this);
        // After recreation the restored paths are redrawn; for a fresh start the empty list leaves
        // the add button as laid out.
        if (!imagePaths.isEmpty()) {
            loadImages();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("saved_image_paths", imagePaths);
        outState.putString("saved_captured_image_path", mCapturedImagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change no data and only restore the scroll position; the
        // scroll is posted 50 ms later on the view's queue instead of running at once.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT_IMAGE) {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0,scrollY);
                    }
                }, 50);
            } else if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_TAKE_IMAGE) {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 50);
            }
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_IMAGE){
            // The picker was given the current list and returns the whole selection, so this
            // replaces imagePaths rather than appending to it.
            imagePaths = data.getStringArrayListExtra("selected_photo");
            loadImages();
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 50);
        } else {
            // A camera result is first looked for at mCapturedImagePath; only when no file exists
            // there does the code fall back to the path of the URI in the returned intent.
            if (requestCode == REQUEST_CODE_TAKE_IMAGE) {
                if (!TextUtils.isEmpty(mCapturedImagePath)) {
                    File outFile = new File(mCapturedImagePath);
                    if (outFile.isFile()) {
                        // Caps camera additions at nine images: with nine already selected, the
                        // toast is shown and the photo is not added.
                        if (imagePaths.size() < 9) {
                            imagePaths.add(mCapturedImagePath);
                        } else {
                            Toast.makeText(this, getString(R.string.photo_lib_can_not_select_any_more, maxSelectedCount), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Camera apps may return a null intent when EXTRA_OUTPUT was given, hence
                        // the null check before reading the URI.
                        Uri selectedImage = data != null ? data.getData() : null;
                        if (selectedImage != null) {
                            if (imagePaths.size() < 9) {
                                imagePaths.add(selectedImage.getPath());
                            } else {
                                Toast.makeText(this, getString(R.string.photo_lib_can_not_select_any_more, maxSelectedCount), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached only when a captured path was recorded; with an empty path the
                    // result is ignored and nothing is redrawn.
                    loadImages();
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 50);
                }
            }
        }
    }

    /**
     * Starts a publish when the device is online and the comment is not blank after trimming;
     * otherwise it shows a toast and does nothing.
     */
    private void publishComment(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        if (Utils.Network.isNetWorkConnected(this)) {
            String commentText = mCommentInputView.getText().toString();
            if(TextUtils.isEmpty(commentText.trim())){
                ToastUtil.show(this, getString(R.string.mihome_comment_content_null));
            }else {
                String grade;
                // Grade "1" means like; any other selection state, including neither view
                // selected, sends "2".
                if(mLikeView.isSelected() && !mUnlikeView.isSelected()){
                    grade = "1";
                }else{
                    grade = "2";
                }

                // The untrimmed text is sent. The dialog is created after execute, but
                // handleMessage runs on this same main thread, so it cannot run before this method
                // returns and the dialog exists.
                new PublishTask(mCommentInputView.getText().toString(),grade, mMiHomeId).execute();

                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.publish_progress_message));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
        } else {
            ToastUtil.show(this, R.string.network_unavaliable);
        }
    }

    private AddCommentCallback mHandler;

    /**
     * Holds the activity only weakly so a queued message does not keep it alive, and drops the
     * message if the activity is gone or finishing.
     */
    private static class AddCommentCallback  extends Handler {

        private final WeakReference<Activity> mAddCommentCallbackActivity;

        public AddCommentCallback(Activity mAddCommentCallbackActivity) {
            this.mAddCommentCallbackActivity =  new WeakReference<Activity>(mAddCommentCallbackActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity
            refer= mAddCommentCallbackActivity.get();
            if (refer != null && !refer.isFinishing()) {
                MiHomeAddCommentActivity
                context = (MiHomeAddCommentActivity) refer;
                context.handleMessage(msg);
            }
        }
    }

    /**
     * Runs the uploads and the comment request off the main thread; it reads mHandler and
     * getString from the enclosing activity and reports only through a handler message, not
     * onPostExecute.
     */
    private class PublishTask extends AsyncTask<Void, Void, Void> {

        public String commentGrade;
        public String content;
        public String miHomeId;

        private WeakReference<Activity> mActivityRef;
        private ArrayList<String> imagePaths;

        public PublishTask(String content, String commentGrade, String miHomeId) {
            mActivityRef = new WeakReference<Activity>(MiHomeAddCommentActivity.this);
            ArrayList<String> selected = MiHomeAddCommentActivity.this.imagePaths;
            // Copies the selection so that later picker or camera results do not change what this
            // task uploads.
            this.imagePaths = selected != null ? new ArrayList<String>(selected) : null;
            this.commentGrade = commentGrade;
            this.content = content;
            this.miHomeId = miHomeId;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Maps each image's upload index to its picture id; the wait loop below treats a null
            // value as a failed upload.
            final HashMap<Integer, String> pMap = new HashMap<Integer, String>();
            boolean isSucceed = true;
            // This reads a copy of the selection taken when publishing started, so later
            // changes to the selection are not uploaded.
            if(imagePaths != null && imagePaths.size() > 0){
                int imageSize = imagePaths.size();
                for (int i=0; i < imageSize; i++){
                    String path = imagePaths.get(i);
                   File file = new File(path);
                    try {
                        // If preprocessing throws, the original, unprocessed file is uploaded.
                        file = FileCompressUtils.preprocessFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The index i is passed so each id lands under its image's position, keeping
                    // the ids in selection order.
                    PublishImageManager.getInstance().publishImage(file,i,pMap);
                }
                // wait until every image upload has reported its picture id
                while (pMap.size() < imageSize) {
                    synchronized (pMap) {
                        if (pMap.size() < imageSize) {
                            if(pMap.containsValue(null)){
                                isSucceed = false;
                                break;
                            }
                            try {
                                pMap.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Builds {"pictureId":[id0,id1,...]} in index order; with three uploads the array
            // holds three ids. An empty id marks failure. With no images, json stays {} and
            // isSucceed stays true.
            for (int i=0;i<pMap.size();i++){
                String pictureId = pMap.get(i);
                if(TextUtils.isEmpty(pictureId)){
                    isSucceed = false;
                    break;
                }
                jsonArray.put(pictureId);
                try {
                    // The same array object is put again on each pass, so the key always ends up
                    // holding every id appended so far.
                    json.put("pictureId",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Defaults are code 0 and a null message, so a failed request or a reply without
            // "data" reaches handleMessage's generic branch and shows the default failure dialog.
            AddCommentResult result = new AddCommentResult();
            Message message = mHandler.obtainMessage();

            if(isSucceed){
                Request request = new Request(HostManager.URL_XIAOMI_SHOPAPI_ROOT + "mihome/commentAdd");
                request.addParam("content", content);
                request.addParam("comment_grade", commentGrade);
                request.addParam("mihome_id", miHomeId);
                // The picture ids travel as the Base64 encoding of the JSON text.
                request.addParam("pictures", Coder.encodeBase64(json.toString()));

                Activity activity = mActivityRef.get();

                JSONObject resultJson;
                if (request.getStatus() == 0) {
                    resultJson = request.requestJSON();
                    if(resultJson != null){
                            try {
                                Log.e("resultJson",resultJson+"");
                                // getJSONObject throws when "data" is missing; the catch then
                                // leaves the result at its defaults.
                                JSONObject dataJson = resultJson.getJSONObject("data");
                                if (dataJson != null) {
                                 int code = dataJson.optInt("code");
                                 Log.e("code",code+"");
                                 String msg = dataJson.optString("msg");
                                 result.code = code;
                                 result.message = msg;
                              }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            }
                    }
                }
            } else {
                // 10001 is a local code for an image upload failure; handleMessage answers it with
                // the retry dialog.
                result.code = 10001;
                result.message = getString(R.string.mihome_add_comment_failure_msg);
            }
            message.obj = result;
            message.what = 0;
            mHandler.sendMessage(message);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Checks storage, then reserves a unique file named from a yyyyMMdd timestamp plus .jpg in the
     * directory from makeDirsIfNeeded, and asks the camera app to write there.
     */
    private void pickImageFromCarema(){
        if (Device.isSDCardUnavailable() || Device.isSDCardBusy()) {
            Toast.makeText(getApplicationContext(), getString(R.string.SDcard_tip_when_send_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Device.isSDCardFull()) {
            Toast.makeText(getApplicationContext(), getString(R.string.SDcard_tip_is_full_when_take_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String destDir = FileCompressUtils.makeDirsIfNeeded();
        CharSequence timeStamp = DateFormat.format("yyyyMMdd",System.currentTimeMillis()) ;
        String fileName = FileCompressUtils.getUniqueFileName(destDir, timeStamp.toString()+".jpg");
        // Recorded before launching so onActivityResult, even after recreation, knows which file
        // to look for.
        mCapturedImagePath = fileName;
        Uri uri = Uri.fromFile(new File(fileName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // If no activity handles the capture intent, only a toast is shown and no request is
        // started.
        if (!Utils.isIntentAvailable(MiHomeAddCommentActivity.this, intent)) {
            Toast.makeText(this, R.string.unsupported_intent, Toast.LENGTH_SHORT).show();
            return;
        }

        startActivityForResult(intent, REQUEST_CODE_TAKE_IMAGE);
    }

    /**
     * Opens the in-app picker with the current selection preselected and the shared limit; its
     * result replaces imagePaths.
     */
    private void pickImageFromLib(){

        Intent intent = new Intent(MiHomeAddCommentActivity.this, PhotoPickerActivity.class);
        intent.putExtra("max_selected_count", maxSelectedCount);
        intent.putStringArrayListExtra("selected_photo", imagePaths);
        intent.putExtra("gif_size_limit", true);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    private class AddCommentResult{

        public int code ;
        public String message;
    }

    /**
     * Retry calls publishComment again, which repeats the network and blank checks; the progress
     * dialog from the failed attempt has already been dismissed by handleMessage.
     */
    public void showPublishFailureDialog(String msg) {
        final BaseAlertDialog dialog = new BaseAlertDialog(this);
        dialog.setMessage(msg);

        dialog.setNegativeButton(R.string.back_to_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(R.string.try_again_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               publishComment();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    public void showPickImageDialog(){
        final PickerImageDialog dialog = new PickerImageDialog(MiHomeAddCommentActivity.this);
        dialog.setPositiveButton(R.string.picker_image_take_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromCarema();
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.picker_image_get_gallery_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromLib();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Redraws thumbnails from a copy of imagePaths. The add button is hidden once any image
     * exists, because tapping a thumbnail reopens the same picker dialog; a null list changes
     * nothing.
     */
    private void loadImages() {
        if (imagePaths != null) {
            List<String> atts = new ArrayList<String>();
            for (String path : imagePaths) {
                atts.add(path);
            }

            if (imagePaths.size() >= 1) {
                mPickImageBtn.setVisibility(View.GONE);
            } else {
                mPickImageBtn.setVisibility(View.VISIBLE);
            }

            imageView.startLoadLocalImages(atts, imageWorker, true, null,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the scroll offset before leaving so the edit-cancel branch of
                    // onActivityResult can restore it.
                    scrollY = scrollView.getScrollY();
                    Integer position = (Integer) v.getTag();
                    showPickImageDialog();
                }
            });
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the publish result. Code 1 shows the server message and finishes; 10001 offers a
     * retry. Any other code shows a non-empty server message as a toast and keeps the screen, or
     * the default retry dialog when the message is empty. The progress dialog is dismissed in
     * every case.
     */
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0 :
                AddCommentResult result = (AddCommentResult) msg.obj;
                if(result.code == 1){
                    ToastUtil.show(result.message);
                    finish();
                }else if(result.code == 10001){
                    showPublishFailureDialog(result.message);
                }else{
                    if(TextUtils.isEmpty(result.message)){
                        showPublishFailureDialog(getString(R.string.mihome_add_comment_failure_msg));
                    }else{
                        ToastUtil.show(result.message);
                    }
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
        }
    }
}

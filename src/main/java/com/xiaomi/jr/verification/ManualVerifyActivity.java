/*
 * Lets the user take a front-camera photo through CapturePhotoActivity, shows it with rounded
 * corners, and uploads the photo file as a multipart request for manual identity verification. The
 * capture button starts the camera activity. onActivityResult decodes the saved file into mPhoto
 * and reveals the commit button. The commit click looks up the file path again and hands the file
 * to manualVerify. On a successful response, gotoManualResult builds a result URL from mResultUrl
 * plus outcome parameters and opens it through the verification callback, while mPhoto, the one
 * decoded bitmap held, is recycled when replaced or on destroy.
 */
package com.xiaomi.jr.verification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.xiaomi.jr.common.Client;
import com.xiaomi.jr.common.model.MiFiResponse;
import com.xiaomi.jr.common.permission.PermissionManager;
import com.xiaomi.jr.antifraud.por.PorData;
import com.xiaomi.jr.stats.StatUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.utils.UIUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.utils.WebUtils;
import com.xiaomi.jr.verification.http.VerificationHttpManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManualVerifyActivity extends com.miui.supportlite.app.Activity {
    private static final String LOG_TAG = "ManualVerifyActivity";

    /**
     * Name under which CapturePhotoActivity stores the photo; the same name is used to find the
     * file after capture and again at commit, so these uses must agree.
     */
    public static final String MANUAL_VERIFY_PHOTO = "manual_verify_photo";
    public static final String KEY_IMAGE_PHOTO = "photo";
    /**
     * Requested photo size in pixels, passed to the camera activity and reused for the rounded
     * preview so both use the same dimensions.
     */
    public static final int PHOTO_WIDTH = 436;
    public static final int PHOTO_HEIGHT = 634;

    /**
     * Query parameter set to true in the result URL to mark the result as coming from manual
     * verification.
     */
    private static final String KEY_MANUAL = "manual";

    private static final int PHOTO_REQUEST_CODE = 1;

    private static final int PHOTO_ROUND_CORNER = 5;

    private ImageView mPhotoView;
    private Button mCaptureButton;
    private Button mCommitButton;

    /**
     * Decoded bitmap from the last successful capture; null until a capture succeeds, and checked
     * by the commit click to require a photo before upload.
     */
    private Bitmap mPhoto;

    /**
     * Base URL of the result page, read from the launching intent; gotoManualResult appends its
     * parameters to it.
     */
    private String mResultUrl;

    /**
     * Value from the launching intent forwarded unchanged as the last argument of the upload
     * request.
     */
    private String mExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_verify_activity);

        Intent intent = getIntent();
        if (intent != null) {
            mResultUrl = intent.getStringExtra("resultUrl");
            mExtra = intent.getStringExtra("extra");
        }

        mPhotoView = (ImageView) findViewById(R.id.photo);

        mCaptureButton = (Button) findViewById(R.id.capture_photo);
        mCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhoto();
            }
        });

        mCommitButton = (Button) findViewById(R.id.commit_verify);
        mCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled for the whole upload so repeated taps cannot send
                // duplicate requests; each early return below and both network callbacks turn it
                // back on.
                if (mCommitButton.isEnabled()) {
                    mCommitButton.setEnabled(false);
                    if (mPhoto == null) {
                        Toast.makeText(ManualVerifyActivity.this, R.string.manual_verify_no_photo, Toast.LENGTH_LONG).show();
                        mCommitButton.setEnabled(true);
                        return;
                    }
                    // The upload reads the file from disk rather than mPhoto, so the bitmap check
                    // above only confirms that a capture took place.
                    String photoPath = CapturePhotoActivity.getPhotoFilePath(ManualVerifyActivity.this, MANUAL_VERIFY_PHOTO);
                    if (photoPath == null) {
                        Toast.makeText(ManualVerifyActivity.this,
                                getString(R.string.manual_verify_file_error), Toast.LENGTH_LONG).show();
                        mCommitButton.setEnabled(true);
                        return;
                    }
                    manualVerify(new File(photoPath));
                }
            }
        });

        StatUtils.recordCountEvent(this, "loan",
                getString(R.string.stat_manual_verify), null,
                getIntent().getStringExtra("from"),getIntent().getStringExtra("source"));
    }

    private void capturePhoto() {
        // If the camera permission check fails, no camera activity is started.
        if (PermissionManager.checkCameraPermission(this)) {
            Intent intent = new Intent(this, CapturePhotoActivity.class);
            intent.putExtra("mask_resource_id", R.layout.capture_photo_manual_mask);
            intent.putExtra("is_front_camera", true);
            intent.putExtra("photo_name", MANUAL_VERIFY_PHOTO);
            intent.putExtra("photo_width", PHOTO_WIDTH);
            intent.putExtra("photo_height", PHOTO_HEIGHT);
            startActivityForResult(intent, PHOTO_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the capture request updates the screen; a cancelled capture
        // leaves the previous photo and button state as they were.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            String photoPath = CapturePhotoActivity.getPhotoFilePath(this, MANUAL_VERIFY_PHOTO);
            if (photoPath != null) {
                Bitmap photo = BitmapFactory.decodeFile(photoPath);
                // The preview is built by UIUtils from the new decode, while the decode itself is
                // kept in mPhoto; the old bitmap is recycled first so only one capture stays in
                // memory.
                mPhotoView.setImageBitmap(UIUtils.createRoundRectPhoto(photo, PHOTO_WIDTH, PHOTO_HEIGHT, PHOTO_ROUND_CORNER));
                recyclePhoto();
                mPhoto = photo;
            }
            // The capture button switches to a recapture style and the commit button becomes
            // visible, even when the file path came back null.
            mCaptureButton.setText(R.string.action_recapture);
            mCaptureButton.setTextColor(getResources().getColor(R.color.loan_action_bar_bg_color));
            mCaptureButton.setBackgroundResource(R.drawable.light_blue_button_bg);
            mCommitButton.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears mPhoto only when it held a live bitmap.
     */
    private void recyclePhoto() {
        if (mPhoto != null && !mPhoto.isRecycled()) {
            mPhoto.recycle();
            mPhoto = null;
        }
    }

    private void manualVerify(File photoFile) {
        // When no location is available, longitude and latitude are both sent as 0.
        Location location = Utils.getLocation(this);
        VerificationHttpManager.getManager(this).getApi().requestManualVerify(
                Client.getImei(this),
                location != null ? location.getLongitude() : 0,
                location != null ? location.getLatitude() : 0,
                new PorData(this).withBasicDevice().withBasicNetwork().toString(),
                MultipartBody.Part.createFormData(KEY_IMAGE_PHOTO, photoFile.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), photoFile)),
                mExtra).enqueue(new Callback<MiFiResponse<Integer>>() {
            @Override
            public void onResponse(Call<MiFiResponse<Integer>> call,
                                   Response<MiFiResponse<Integer>> r) {
                UIUtils.dismissProgressDialog();
                MiFiResponse<Integer> response = r.body();
                // Only a body with success true leads to the result page, so gotoManualResult
                // receives success true here; a null body (as Retrofit gives for an HTTP error
                // status) or success false shows the retry toast instead.
                if (response != null && response.getSuccess()) {
                    gotoManualResult(response.getSuccess(), response.getValue(), response.getCode());
                    finish();
                } else {
                    Toast.makeText(ManualVerifyActivity.this,
                            R.string.manual_verify_fail_retry, Toast.LENGTH_LONG).show();
                }
                // Re-enabled after both outcomes, including the one that finishes the activity.
                mCommitButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<MiFiResponse<Integer>> call, Throwable throwable) {
                UIUtils.dismissProgressDialog();
                Toast.makeText(ManualVerifyActivity.this,
                        R.string.manual_verify_net_error, Toast.LENGTH_LONG).show();
                mCommitButton.setEnabled(true);
            }
        });
        // The progress dialog is shown right after enqueueing; each callback dismisses it before
        // doing anything else.
        UIUtils.showProgressDialog(this, getResources().getString(R.string.manual_submitting));
    }

    /**
     * Appends manual=true, the success flag, the response value as status, the response code, and
     * the caller's from and source extras to mResultUrl, logs it, and opens it with the result
     * title through VerificationUserEnvironment's callback; for example value 1 and code 0 add
     * status=1 and code=0.
     */
    private void gotoManualResult(boolean success, int status, int code) {
        String url = mResultUrl;
        url = WebUtils.appendQueryParameter(url, KEY_MANUAL, String.valueOf(true));
        url = WebUtils.appendQueryParameter(url, SystemResultActivity.KEY_SUCCESS, String.valueOf(success));
        url = WebUtils.appendQueryParameter(url, SystemResultActivity.KEY_STATUS, String.valueOf(status));
        url = WebUtils.appendQueryParameter(url, SystemResultActivity.KEY_CODE, String.valueOf(code));
        url = WebUtils.appendFromParameter(url, getIntent().getStringExtra("from"));
        url = WebUtils.appendSourceParameter(url,getIntent().getStringExtra("source"));
        MifiLog.d(LOG_TAG, "gotoManualResult: " + url);
        VerificationUserEnvironment.getCallback().gotoVerificationResult(
                this, url, getResources().getString(R.string.manual_result_title));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the held bitmap's pixels when the screen is destroyed.
        recyclePhoto();
        super.onDestroy();
    }
}

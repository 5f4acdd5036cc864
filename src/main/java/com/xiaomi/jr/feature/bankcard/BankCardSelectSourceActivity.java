/*
 * Lets the user pick a bank card image from the gallery or the camera, then encrypts and uploads
 * it with the partner and process ids from the launching intent. onCreate reads those ids and
 * wires the buttons. picture and camera start child activities, and onActivityResult loads the
 * returned image on a background thread and hands it to uploadImage. uploadImage posts the image
 * and finishes on the UI thread with RESULT_OK and the parsed server response. Cancelling or any
 * error finishes without setting a result, and onDestroy deletes the camera photo and dismisses
 * the progress dialog.
 */
package com.xiaomi.jr.feature.bankcard;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.miui.supportlite.adaptive.FoldUserGuideListenerOnWindowChange;
import com.miui.supportlite.adaptive.PadUserGuideListenerOnWindowChange;
import com.xiaomi.jr.cert.http.CertHttpManager;
import com.xiaomi.jr.cert.util.CertConstants;
import com.xiaomi.jr.cert.util.CertUtil;
import com.xiaomi.jr.ciphersuite.AESUtils;
import com.xiaomi.jr.ciphersuite.RSAUtils;
import com.xiaomi.jr.common.utils.BitmapUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.NetworkUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.permission.NeedPermission;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;

public class BankCardSelectSourceActivity extends FragmentActivity {
    /**
     * These request codes tell camera results apart from gallery results in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 48;
    private static final int PICTURE_REQUEST_CODE = 49;
    private String mPartnerId;
    private String mProcessId;

    private ProgressDialog mProgressDialog;

    /**
     * Set only on the camera path, and used by onDestroy to delete the captured photo.
     */
    private String mBankcardFilePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_select_source);

        // Tapping the outer area or the close button finishes with no result, which BankCard
        // reports as a failure.
        findViewById(R.id.outer).setOnClickListener(v -> finish());
        Intent intent = getIntent();
        if(intent != null){
            mPartnerId = intent.getStringExtra(BankCardConstants.EXTRA_PARTNER_ID);
            mProcessId = intent.getStringExtra(BankCardConstants.EXTRA_PROCESS_ID);
        }
        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.picture).setOnClickListener(v -> {
            picture();
        });
        findViewById(R.id.camera).setOnClickListener(v -> {
            // The camera is not opened while either user-guide check says a guide should be shown;
            // the user gets a long toast instead.
            if (FoldUserGuideListenerOnWindowChange.shouldShowUserGuide(BankCardSelectSourceActivity.this)) {
                Utils.showToast(BankCardSelectSourceActivity.this, R.string.user_guide_inner_tip, Toast.LENGTH_LONG);
                return;
            }

            if (PadUserGuideListenerOnWindowChange.shouldShowUserGuide(BankCardSelectSourceActivity.this)) {
                Utils.showToast(BankCardSelectSourceActivity.this, R.string.user_guide_normal_tip, Toast.LENGTH_LONG);
                return;
            }

            camera();
        });
    }

    @NeedPermission(Manifest.permission.READ_MEDIA_IMAGES)
    private void picture(){
        Intent picIntent = new Intent(Intent.ACTION_PICK);
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picIntent, PICTURE_REQUEST_CODE);
        // Only the chooser view is hidden; the activity stays open underneath so it can receive
        // the child's result.
        hideView();
    }

    @NeedPermission(Manifest.permission.CAMERA)
    private void camera(){
        Intent cameraIntent = new Intent(BankCardSelectSourceActivity.this,
                CameraActivity.class);
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        hideView();
    }

    private void hideView() {
        findViewById(R.id.view).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // File deletion runs in the background, and only when a camera path was recorded.
        if (!TextUtils.isEmpty(mBankcardFilePath)) {
            HybridUtils.asyncExecute(() -> {
                //remove the captured photo
                File imageFile = new File(mBankcardFilePath);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            });
        }

        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showProgressDialog(){
        mProgressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user cannot dismiss it mid-upload; it is removed
        // in onDestroy after finish.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.bankcard_identifying));
        mProgressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // -1 is RESULT_OK; the camera activity returns the saved image path under
            // EXTRA_IMAGE_PATH.
            if (-1 == resultCode && data != null) {
                mBankcardFilePath = data.getStringExtra(BankCardConstants.EXTRA_IMAGE_PATH);
                showProgressDialog();

                HybridUtils.asyncExecute(() -> {
                    // If decodeFile returns null, the getByteCount call in uploadImage throws, and
                    // its catch block finishes the activity.
                    uploadImage(BitmapFactory.decodeFile(mBankcardFilePath));
                });
            } else {
                finish();
            }
        }
        else if (requestCode == PICTURE_REQUEST_CODE) {
            if (-1 == resultCode && data != null && data.getData() != null) {
                showProgressDialog();

                HybridUtils.asyncExecute(() -> {
                    // The gallery result is a content URI, which is scaled into a bitmap off the
                    // UI thread before uploading.
                    Bitmap bitmap = BitmapUtils.scaleBitmap(getApplicationContext(), data.getData());
                    uploadImage(bitmap);
                });
            } else {
                finish();
            }
        }

    }

    private void uploadImage(Bitmap bitmap) {
        // uploadImage runs on a background thread, so finish is posted to the UI thread.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Utils.showToast(getApplicationContext(), R.string.error_msg_no_network);
            runOnUiThread(this::finish);
            return;
        }

        try {
            MifiLog.d("bitmap image size is=" + bitmap.getByteCount());
            // A fresh 256-bit AES key encrypts the image, and that key is RSA-encrypted with the
            // fixed public key and sent as pass so the server can recover it.
            String aesKey = AESUtils.generate256AESKey();
            String pass = RSAUtils.encrypt(RSAUtils.getPublicKey(CertConstants.PUBLIC_KEY_BASE64), aesKey);

            JSONObject jsonObject = new JSONObject();

            // The Base64 AES/ECB ciphertext of the bitmap bytes goes under bankcardPic, and the
            // JSON text becomes the data form field.
            String data = AESUtils.encryptWithBase64("AES/ECB/PKCS5Padding", BitmapUtils.bitmap2Bytes(bitmap), aesKey);
            jsonObject.put("bankcardPic", data);

            FormBody.Builder builder = new FormBody.Builder();
            //add post data
            builder.add("processId", mProcessId);
            builder.add("partnerId", mPartnerId);
            builder.add("pass", pass);
            builder.add("data", jsonObject.toString());


            Request okhttpRequest = new Request.Builder().url(BankCardConstants.URL_SCAN_BANDCARD).post(builder.build()).build();
            // certResp is stored in the result as is; BankCard treats a missing extra as a failed
            // scan.
            BankcardScanResponse certResp = CertUtil.okhttpResponse2CertResponse(CertHttpManager.getManager(getApplicationContext()).getOkHttpClient().newCall(okhttpRequest).execute(), BankcardScanResponse.class);

            runOnUiThread(() -> {
                Intent intent = new Intent();
                intent.putExtra(BankCardConstants.EXTRA_SCAN_RESPONSE, certResp);
                // RESULT_OK is -1, which matches the check in BankCard's callback.
                setResult(RESULT_OK, intent);

                finish();
            });


        } catch (Exception e) {
            // Any exception finishes without a result, so the caller sees the generic scan
            // failure.
            MifiLog.w("uploadImage",e);
            runOnUiThread(()->finish());
        }

    }
}

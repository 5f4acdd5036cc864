/*
 * Drives an ID-card verification through a State value that moves from the front side to the back.
 * When no process id is passed in, a startProcess request supplies one. Preview frames go to
 * QualityAssessmentThread, and a valid verdict, a manual capture or an album pick uploads that
 * side's JPEG. A successful front upload animates to the back side through BackSideSwitcher; a
 * successful back upload commits the process, and the commit response ends the activity. Network
 * callbacks run off the main thread, post their outcome to mHandler, and first check that the
 * activity is still available.
 */
package com.xiaomi.jr.idcardverifier;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.megvii.idcardquality.IDCardQualityAssessment;
import com.megvii.idcardquality.IDCardQualityResult;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.xiaomi.jr.cert.http.CertResponse;
import com.xiaomi.jr.cert.http.SimpleHttpRequest;
import com.xiaomi.jr.cert.util.CertConstants;
import com.xiaomi.jr.cert.util.CertUtil;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.opt.UncheckedException;
import com.xiaomi.jr.common.opt.UncheckedExceptionAspect;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.idcardverifier.animator.TranslateAnimator;
import com.xiaomi.jr.idcardverifier.utils.VerifyStatUtils;
import com.xiaomi.jr.idcardverifier.utils.VerifyUtils;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.permission.PermissionAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Scans both sides of an ID card (front, then back), uploads each side and commits the process.
 * The result goes back to the caller as an RESULT_VERIFIER_* code with "msg" (and "result"
 * holding the commit response) in the data.
 */
public class IDCardVerifyActivity extends Activity {
    private static final String TAG = "IDCardVerifyActivity";
    /**
     * Per-side limit in milliseconds for recognising a card; each call to
     * startCountdownScanTimeout restarts the full 20 seconds.
     */
    private static final long SCAN_TIMEOUT = 20000L;
    /**
     * Request code of the gallery pick, matched in onActivityResult.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    // The result codes of IDCardVerifier.RESULT_*, which its callers read.
    static final int RESULT_VERIFIER_OK = 0;
    /**
     * These values go straight to setResult, so -1 has the same value as Activity.RESULT_OK and 0
     * the same as Activity.RESULT_CANCELED. Callers must compare against these constants, not the
     * platform ones.
     */
    static final int RESULT_VERIFIER_CANCELED = -1;
    static final int RESULT_VERIFIER_UPLOAD_IDCARD_FAILED = 12;
    static final int RESULT_VERIFIER_VERIFY_FAILED = 13;

    /**
     * Join-point descriptors filled once by ajc$preClinit: 0 and 1 describe the MifiLog.i calls,
     * and 2 to 6 the five pickPhotoFromAlbum call sites. Factory.makeJP needs them, so they must
     * be set before any of those paths run.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;

    static {
        // Runs when the class loads, before any instance exists, so the descriptors are set before
        // any call uses them.
        ajc$preClinit();
    }

    /**
     * The constant names carry meaning. currentSide looks for "BACK" in the name, and
     * onQualityResult and capturePhoto accept only names starting with "SCAN", so renaming or
     * adding a state changes behaviour.
     */
    public enum State {
        SCAN_FRONT_SIDE_ONGOING, SCAN_BACK_SIDE_ONGOING,
        CAPTURE_FRONT_SIDE_ONGOING, CAPTURE_BACK_SIDE_ONGOING,
        CAPTURE_FRONT_SIDE_COMPLETE, CAPTURE_BACK_SIDE_COMPLETE,
        PICK_FRONT_SIDE_PREVIEW, PICK_BACK_SIDE_PREVIEW,
        UPLOAD_SCAN_FRONT_SIDE_ONGOING, UPLOAD_SCAN_BACK_SIDE_ONGOING,
        UPLOAD_SCAN_FRONT_SIDE_SUCCESS, UPLOAD_SCAN_BACK_SIDE_SUCCESS,
        UPLOAD_CAPTURE_FRONT_SIDE_ONGOING, UPLOAD_CAPTURE_BACK_SIDE_ONGOING,
        UPLOAD_CAPTURE_FRONT_SIDE_SUCCESS, UPLOAD_CAPTURE_BACK_SIDE_SUCCESS,
        UPLOAD_AND_VERIFY_PICK_PHOTO_ONGOING
    }

    /**
     * Main-thread handler that every network and worker result is posted to; onDestroy drops
     * whatever is still queued on it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    TextView mScanTipsTextView;
    TextView mScanStateTextView;
    View mScanTipsLayout;
    TextView mPickFromAlbumTextView;
    ImageView mIdcardMask;
    PreviewMaskResultView mPreviewMaskResultView;
    /**
     * Package-private so the nested callback classes can read and write these fields directly.
     */
    QualityAssessmentThread mQualityAssessmentThread;
    /**
     * Comes from the launching intent or is set by the startProcess response; every upload and the
     * commit send it.
     */
    String mProcessId;
    State mVerifyState;

    private String mPartnerId;
    Camera mCamera;
    private TranslateAnimator mTranslateAnimator;
    /**
     * One shared Runnable, so removeCallbacks can cancel exactly the pending timeout.
     */
    private final Runnable mScanTimeoutRunnable = this::onScanTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcard_verify_activity);
        mScanTipsTextView = findViewById(R.id.scan_tips);
        mScanStateTextView = findViewById(R.id.scan_state);
        mScanTipsLayout = findViewById(R.id.scan_tips_layout);
        mPickFromAlbumTextView = findViewById(R.id.pick_from_album);
        mIdcardMask = findViewById(R.id.idcard_mask);
        mPreviewMaskResultView = findViewById(R.id.preview_mask_result);
        mPickFromAlbumTextView.setOnClickListener(v -> onPickFromAlbumClicked());
        findViewById(R.id.capture).setOnClickListener(v -> capturePhoto());
        mTranslateAnimator = new TranslateAnimator(this, new BackSideSwitcher(this));

        // Falls back to an empty Bundle, so missing extras give null ids rather than a crash.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mPartnerId = extras.getString("partnerId");
        mProcessId = extras.getString("processId");
        mQualityAssessmentThread = new QualityAssessmentThread();
        // Starting the thread runs onLooperPrepared on it, which loads the model before any frame
        // is assessed.
        mQualityAssessmentThread.start();

        // Set before branching because the startProcess callback begins front-side assessment only
        // if this is still the state when the response arrives.
        mVerifyState = State.SCAN_FRONT_SIDE_ONGOING;
        mScanTipsTextView.setText(R.string.scan_id_card_front_side);
        mIdcardMask.setImageResource(R.drawable.id_card_front_mask);
        if (TextUtils.isEmpty(mProcessId)) {
            // The album entry shows once a process exists (see the startProcess callback).
            mPickFromAlbumTextView.setVisibility(View.GONE);
            startProcess();
        } else {
            // A process id from the caller lets scanning start at once.
            startFrontSideQualityAssessment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is held only while the activity is resumed: it is opened here and released in
        // onPause.
        startPreview();
    }

    @Override
    protected void onPause() {
        stopPreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Queued posts, including the scan timeout, are dropped first. Quitting the thread ends
        // its loop, so run() releases the engine.
        mHandler.removeCallbacksAndMessages(null);
        mTranslateAnimator.endAnimator();
        mQualityAssessmentThread.quit();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Backing out ends the flow with the canceled code and no result body.
        finishWithResult(RESULT_VERIFIER_CANCELED, "user canceled", null);
    }

    /**
     * Does nothing when a camera is already open. Each preview frame is offered with the current
     * preview size, and offerFrame drops it unless a side is being assessed and no frame is in
     * flight. If opening or starting fails, any opened camera is released and the field left null,
     * which makes capturePhoto a no-op.
     */
    void startPreview() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setPreviewCallback((data, camera) -> {
                Camera.Size size = camera.getParameters().getPreviewSize();
                mQualityAssessmentThread.offerFrame(data, size.width, size.height);
            });
            mCamera.startPreview();
        } catch (RuntimeException e) {
            MifiLog.e(TAG, "open camera failed", e);
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            // The frame callback is removed before release, so no frame reaches the assessment
            // thread afterwards.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startProcess() {
        Map<String, String> params = new HashMap<>();
        params.put("partnerId", mPartnerId);
        // Asynchronous: StartProcessCallback stores the returned process id and starts the
        // front-side scan.
        SimpleHttpRequest.postAsync(CertConstants.URL_BASE + "startProcess", params, new StartProcessCallback(this));
    }

    /**
     * Begins the front-side scan. Frames start being assessed, the 20-second countdown runs, and
     * the scan-success timer starts so that onQualityResult can end it.
     */
    void startFrontSideQualityAssessment() {
        mQualityAssessmentThread.startAssessment(IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT);
        startCountdownScanTimeout();
        VerifyStatUtils.statWithSide(R.string.stat_event_begin_scan, IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT);
        VerifyStatUtils.startStatTime(VerifyStatUtils.getStatKeyWithSide(R.string.stat_event_scan_success, IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT));
    }

    void startCountdownScanTimeout() {
        // Removing before posting keeps at most one countdown pending, and calling again restarts
        // it.
        mHandler.removeCallbacks(mScanTimeoutRunnable);
        mHandler.postDelayed(mScanTimeoutRunnable, SCAN_TIMEOUT);
    }

    private IDCardAttr.IDCardSide currentSide() {
        // Derived from the state name. For example, SCAN_BACK_SIDE_ONGOING gives back and
        // PICK_FRONT_SIDE_PREVIEW gives front; UPLOAD_AND_VERIFY_PICK_PHOTO_ONGOING contains no
        // "BACK" and so always reads as front.
        return mVerifyState.name().contains("BACK") ? IDCardAttr.IDCardSide.IDCARD_SIDE_BACK : IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT;
    }

    /**
     * No card was recognised in time: the scan ends and the caller gets RESULT_VERIFY_FAILED.
     */
    private void onScanTimeout() {
        mQualityAssessmentThread.stopAssessment();
        VerifyStatUtils.cancelStatTime(VerifyStatUtils.getStatKeyWithSide(R.string.stat_event_scan_success, currentSide()));
        // The last quality message shown on screen becomes the reason; when none was shown, a
        // generic no-card message is used.
        CharSequence reason = mScanStateTextView.getText();
        finishWithResult(RESULT_VERIFIER_VERIFY_FAILED,
                TextUtils.isEmpty(reason) ? getString(R.string.verify_scan_failed_type_no_id) : reason.toString(), null);
    }

    private void onQualityResult(IDCardAttr.IDCardSide side, IDCardQualityResult result) {
        // Verdicts are queued to the main thread and may arrive after the side changed or scanning
        // stopped; those verdicts are discarded.
        if (currentSide() != side || !mVerifyState.name().startsWith("SCAN")) {
            return;
        }
        // An invalid frame only updates the hint, and assessment and the countdown keep running
        // for the next frame.
        if (!result.isValid()) {
            mScanStateTextView.setText(VerifyUtils.faceppError2HumanStr(this, result.fails.get(0), side));
            return;
        }
        // The countdown and assessment stop before uploading, so a later verdict for the same side
        // cannot start a second upload.
        mHandler.removeCallbacks(mScanTimeoutRunnable);
        mQualityAssessmentThread.stopAssessment();
        VerifyStatUtils.endStatTime(VerifyStatUtils.getStatKeyWithSide(R.string.stat_event_scan_success, side));
        Bitmap bitmap = result.croppedImageOfIDCard();
        // The cropped card stays on screen during the upload; the upload callback clears it.
        mPreviewMaskResultView.setResultImage(bitmap);
        mVerifyState = side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? State.UPLOAD_SCAN_FRONT_SIDE_ONGOING : State.UPLOAD_SCAN_BACK_SIDE_ONGOING;
        uploadIdCard(side, bitmap);
    }

    private void uploadIdCard(IDCardAttr.IDCardSide side, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is sent as JPEG at quality 90, Base64-encoded without line breaks, in the
        // form field "image".
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Map<String, String> params = new HashMap<>();
        params.put("processId", mProcessId);
        params.put("side", side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? "front" : "back");
        params.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        // The callback keeps the side and the bitmap, so the result can be routed and the bitmap
        // recycled or handed on.
        SimpleHttpRequest.postAsync(CertConstants.URL_BASE + "uploadIdCard", params, new UploadIdCardCallback(this, side, bitmap));
    }

    void onUploadIdCardSuccess(IDCardAttr.IDCardSide side) {
        // Front side done: the camera is released and the tips hidden while the mask slides out.
        // The state is already SCAN_BACK_SIDE_ONGOING, but no assessment runs until
        // BackSideSwitcher starts it.
        if (side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
            mVerifyState = State.SCAN_BACK_SIDE_ONGOING;
            stopPreview();
            mScanTipsLayout.setVisibility(View.INVISIBLE);
            mPickFromAlbumTextView.setVisibility(View.INVISIBLE);
            // BackSideSwitcher turns to the back side once the front card has slid out.
            mTranslateAnimator.startAnimator(mIdcardMask);
        } else {
            mVerifyState = State.UPLOAD_SCAN_BACK_SIDE_SUCCESS;
            Map<String, String> params = new HashMap<>();
            params.put("processId", mProcessId);
            // Back side done: committing the process is the last network step, and its response
            // finishes the activity.
            SimpleHttpRequest.postAsync(CertConstants.URL_BASE + "commitIdCard", params, new CommitIdCardCallback(this));
        }
    }

    void onUploadIdCardFailed(IDCardAttr.IDCardSide side, Bitmap bitmap) {
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        mPreviewMaskResultView.setResultImage(null);
        bitmap.recycle();
        finishWithResult(RESULT_VERIFIER_UPLOAD_IDCARD_FAILED, "upload id card failed", null);
    }

    void onCommitIdCardSuccess(CertResponse response, String result) {
        // The commit reached the server, and its own success flag chooses OK or verify-failed.
        // errDesc becomes msg, and the raw body travels in "result".
        finishWithResult(response.isSuccess() ? RESULT_VERIFIER_OK : RESULT_VERIFIER_VERIFY_FAILED,
                response.getErrDesc(), result);
    }

    void onCommitIdCardFailed(String msg) {
        // The message is logged through MifiLogAspect's around advice with no extra options, and
        // then the flow ends as verify-failed.
        String[] options = new String[0];
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, null, msg, options);
        logWoven(new IDCardVerifyActivity$AjcClosure3(new Object[]{this, msg, options, joinPoint}));
        finishWithResult(RESULT_VERIFIER_VERIFY_FAILED, msg, null);
    }

    /**
     * code is handed to setResult unchanged; the startProcess callbacks pass 11.
     */
    void onRequestError(String msg, int code) {
        String[] options = new String[0];
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, null, msg, options);
        logWoven(new IDCardVerifyActivity$AjcClosure1(new Object[]{this, msg, options, joinPoint}));
        finishWithResult(code, msg, null);
    }

    /**
     * Runs a logging closure through MifiLogAspect's around advice. Unchecked throwables pass
     * through unchanged, and any checked Throwable is wrapped in a RuntimeException, so callers
     * need no throws clause.
     */
    private static void logWoven(org.aspectj.runtime.internal.AroundClosure closure) {
        try {
            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(closure.linkClosureAndJoinPoint(4096));
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every exit path ends here. result is null except after a commit response, and msg may be
     * null when the server gave no errDesc.
     */
    private void finishWithResult(int code, String msg, String result) {
        Intent data = new Intent();
        data.putExtra("msg", msg);
        data.putExtra("result", result);
        setResult(code, data);
        finish();
    }

    /**
     * Each state that shows the album entry picks the side it is working on.
     */
    private void onPickFromAlbumClicked() {
        // The side is taken from the state before anything changes. Each listed state uses its own
        // join point and closure, and every other state, including the COMPLETE and upload states,
        // falls to the last branch.
        IDCardAttr.IDCardSide side = currentSide();
        switch (mVerifyState) {
            case SCAN_FRONT_SIDE_ONGOING:
                pickPhotoFromAlbumWoven(ajc$tjp_2, side, 4);
                break;
            case SCAN_BACK_SIDE_ONGOING:
                pickPhotoFromAlbumWoven(ajc$tjp_3, side, 6);
                break;
            case CAPTURE_FRONT_SIDE_ONGOING:
                pickPhotoFromAlbumWoven(ajc$tjp_4, side, 8);
                break;
            case CAPTURE_BACK_SIDE_ONGOING:
                pickPhotoFromAlbumWoven(ajc$tjp_5, side, 10);
                break;
            default:
                pickPhotoFromAlbumWoven(ajc$tjp_6, side, 12);
                break;
        }
    }

    // The woven call sites of pickPhotoFromAlbum: PermissionAspect runs the body once the
    // permission is granted.
    private void pickPhotoFromAlbumWoven(JoinPoint.StaticPart tjp, IDCardAttr.IDCardSide side, int body) {
        // The state array holds this as caller and as target, then the side and the join point, in
        // the order the closure hands them to its pickPhotoFromAlbum_aroundBody method. The body
        // number selects the closure: 4, 6, 8 and 10 map to closures 5, 7, 9 and 11, and anything
        // else maps to 13.
        JoinPoint joinPoint = Factory.makeJP(tjp, this, this, side);
        Object[] state = {this, this, side, joinPoint};
        org.aspectj.runtime.internal.AroundClosure closure;
        switch (body) {
            case 4: closure = new IDCardVerifyActivity$AjcClosure5(state); break;
            case 6: closure = new IDCardVerifyActivity$AjcClosure7(state); break;
            case 8: closure = new IDCardVerifyActivity$AjcClosure9(state); break;
            case 10: closure = new IDCardVerifyActivity$AjcClosure11(state); break;
            default: closure = new IDCardVerifyActivity$AjcClosure13(state); break;
        }
        PermissionAspect.aspectOf().aroundCallNeedPermissionMethod(closure.linkClosureAndJoinPoint(4112),
                (NeedPermission) getPickAnnotation());
    }

    private static java.lang.annotation.Annotation getPickAnnotation() {
        try {
            return IDCardVerifyActivity.class.getDeclaredMethod("pickPhotoFromAlbum", IDCardAttr.IDCardSide.class)
                    .getAnnotation(NeedPermission.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    @NeedPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    void pickPhotoFromAlbum(IDCardAttr.IDCardSide side) {
        // The countdown and assessment stop so the scan cannot time out while the gallery is open.
        // The PICK state lets resumeScanAfterPick restart the same side.
        mHandler.removeCallbacks(mScanTimeoutRunnable);
        mQualityAssessmentThread.stopAssessment();
        mVerifyState = side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? State.PICK_FRONT_SIDE_PREVIEW : State.PICK_BACK_SIDE_PREVIEW;
        // The chosen image comes back in onActivityResult under REQUEST_PICK_PHOTO.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
    }

    /**
     * Bodies of the two logging closures: the message is passed first, followed by the empty
     * options.
     */
    static final void i_aroundBody0(IDCardVerifyActivity ajc$this, String msg, String[] options, JoinPoint joinPoint) {
        MifiLog.i(msg, options);
    }

    static final void i_aroundBody2(IDCardVerifyActivity ajc$this, String msg, String[] options, JoinPoint joinPoint) {
        MifiLog.i(msg, options);
    }

    /**
     * Bodies of the five pick closures; each calls pickPhotoFromAlbum on the target with the given
     * side.
     */
    static final void pickPhotoFromAlbum_aroundBody4(IDCardVerifyActivity ajc$this, IDCardVerifyActivity target, IDCardAttr.IDCardSide side, JoinPoint joinPoint) {
        target.pickPhotoFromAlbum(side);
    }

    static final void pickPhotoFromAlbum_aroundBody6(IDCardVerifyActivity ajc$this, IDCardVerifyActivity target, IDCardAttr.IDCardSide side, JoinPoint joinPoint) {
        target.pickPhotoFromAlbum(side);
    }

    static final void pickPhotoFromAlbum_aroundBody8(IDCardVerifyActivity ajc$this, IDCardVerifyActivity target, IDCardAttr.IDCardSide side, JoinPoint joinPoint) {
        target.pickPhotoFromAlbum(side);
    }

    static final void pickPhotoFromAlbum_aroundBody10(IDCardVerifyActivity ajc$this, IDCardVerifyActivity target, IDCardAttr.IDCardSide side, JoinPoint joinPoint) {
        target.pickPhotoFromAlbum(side);
    }

    static final void pickPhotoFromAlbum_aroundBody12(IDCardVerifyActivity ajc$this, IDCardVerifyActivity target, IDCardAttr.IDCardSide side, JoinPoint joinPoint) {
        target.pickPhotoFromAlbum(side);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO) {
            return;
        }
        // A cancelled pick or an empty result goes back to scanning the same side.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            resumeScanAfterPick();
            return;
        }
        // try-with-resources closes the stream. A file that cannot be opened raises an
        // IOException, which is shown as a toast before scanning resumes.
        try (java.io.InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // The side is read before the state becomes UPLOAD_AND_VERIFY_PICK_PHOTO_ONGOING,
                // whose name would make currentSide report front even for the back side.
                IDCardAttr.IDCardSide side = currentSide();
                mPreviewMaskResultView.setResultImage(bitmap);
                mVerifyState = State.UPLOAD_AND_VERIFY_PICK_PHOTO_ONGOING;
                uploadIdCard(side, bitmap);
            } else {
                // A file that is not a decodable image also resumes scanning.
                resumeScanAfterPick();
            }
        } catch (java.io.IOException e) {
            VerifyUtils.showToast(this, e.toString());
            resumeScanAfterPick();
        }
    }

    private void resumeScanAfterPick() {
        // Acts only from a PICK state. For example, PICK_BACK_SIDE_PREVIEW becomes
        // SCAN_BACK_SIDE_ONGOING, with back-side assessment and a fresh 20-second countdown.
        if (mVerifyState != State.PICK_FRONT_SIDE_PREVIEW && mVerifyState != State.PICK_BACK_SIDE_PREVIEW) {
            return;
        }
        IDCardAttr.IDCardSide side = currentSide();
        mVerifyState = side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? State.SCAN_FRONT_SIDE_ONGOING : State.SCAN_BACK_SIDE_ONGOING;
        mQualityAssessmentThread.startAssessment(side);
        startCountdownScanTimeout();
    }

    private void capturePhoto() {
        // Manual capture works only with an open camera and while a side is being scanned.
        if (mCamera == null || !mVerifyState.name().startsWith("SCAN")) {
            return;
        }
        mHandler.removeCallbacks(mScanTimeoutRunnable);
        mQualityAssessmentThread.stopAssessment();
        // The CAPTURE state keeps the side, so onPhotoCaptured can tell which side the photo
        // belongs to.
        mVerifyState = currentSide() == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? State.CAPTURE_FRONT_SIDE_ONGOING : State.CAPTURE_BACK_SIDE_ONGOING;
        // The picture is taken on a separate thread, and its result comes back through mHandler.
        new CapturePhotoThread(this, mCamera).start();
    }

    private void onPhotoCaptured(Bitmap bitmap) {
        // Reads the side from the CAPTURE state before moving to the matching upload state.
        IDCardAttr.IDCardSide side = currentSide();
        mVerifyState = side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? State.UPLOAD_CAPTURE_FRONT_SIDE_ONGOING : State.UPLOAD_CAPTURE_BACK_SIDE_ONGOING;
        mPreviewMaskResultView.setResultImage(bitmap);
        uploadIdCard(side, bitmap);
    }

    /**
     * Assesses preview frames off the main thread with the megvii engine and posts each verdict to
     * the activity. Frames arriving while a frame is being assessed are dropped.
     */
    class QualityAssessmentThread extends HandlerThread {
        /**
         * Used only on this thread: initialised in onLooperPrepared, queried by posted tasks and
         * released at the end of run().
         */
        private final IDCardQualityAssessment mAssessment = new IDCardQualityAssessment();
        /**
         * Written on the main thread and read by offerFrame; null means no side is being assessed.
         */
        private volatile IDCardAttr.IDCardSide mSide;
        /**
         * Set before a frame is posted and cleared after its assessment, so at most one frame is
         * queued or running.
         */
        private volatile boolean mBusy;
        /**
         * Created on the first accepted frame, once the thread's looper exists.
         */
        private Handler mWorker;

        QualityAssessmentThread() {
            super("IDCardQualityAssessment");
        }

        @Override
        protected void onLooperPrepared() {
            mAssessment.init(getApplicationContext(), VerifyUtils.readModel(getApplicationContext()));
        }

        void startAssessment(IDCardAttr.IDCardSide side) {
            mSide = side;
        }

        void stopAssessment() {
            // A frame already being assessed still posts its verdict, and onQualityResult filters
            // it out.
            mSide = null;
        }

        void offerFrame(final byte[] data, final int width, final int height) {
            // The side is read once, so the frame is assessed and its verdict labelled with the
            // same side even if mSide changes meanwhile.
            final IDCardAttr.IDCardSide side = mSide;
            // Frames are dropped when no side is set, when a frame is already in flight, or when
            // the thread is not alive and getLooper() gives null.
            if (side == null || mBusy || getLooper() == null) {
                return;
            }
            if (mWorker == null) {
                mWorker = new Handler(getLooper());
            }
            mBusy = true;
            mWorker.post(() -> {
                final IDCardQualityResult result = mAssessment.getQuality(data, width, height, side);
                // Cleared before the verdict is posted, so the next frame can be accepted while
                // the main thread handles this one.
                mBusy = false;
                mHandler.post(() -> onQualityResult(side, result));
            });
        }

        @Override
        public void run() {
            super.run();
            // super.run() returns after quit(), so the engine is released on this thread once its
            // queue stops.
            mAssessment.release();
        }
    }

    /**
     * Takes one picture with the open camera and hands the decoded photo to the activity.
     */
    static class CapturePhotoThread extends Thread {
        private static JoinPoint.StaticPart ajc$tjp_0;
        private static JoinPoint.StaticPart ajc$tjp_1;

        static {
            // Descriptors for the two methods below, used when their bodies run through
            // UncheckedExceptionAspect.
            Factory factory = new Factory("IDCardVerifyActivity.java", CapturePhotoThread.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "run",
                    "com.xiaomi.jr.idcardverifier.IDCardVerifyActivity$CapturePhotoThread", "", "", "", "void"), 0);
            ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "performTakePicture",
                    "com.xiaomi.jr.idcardverifier.IDCardVerifyActivity$CapturePhotoThread", "[B:android.hardware.Camera",
                    "data:camera", "", "void"), 0);
        }

        private final IDCardVerifyActivity mActivity;
        /**
         * The activity's camera at the moment of capture; capturePhoto starts this thread only
         * when the camera is open.
         */
        private final Camera mCaptureCamera;

        CapturePhotoThread(IDCardVerifyActivity activity, Camera camera) {
            mActivity = activity;
            mCaptureCamera = camera;
        }

        @Override
        @UncheckedException
        public void run() {
            // The body, run_aroundBody0, executes inside UncheckedExceptionAspect's around advice
            // rather than directly.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            UncheckedExceptionAspect.aspectOf().aroundExecUncheckedExceptionMethod(
                    new IDCardVerifyActivity$CapturePhotoThread$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        static final void run_aroundBody0(CapturePhotoThread ajc$this, JoinPoint joinPoint) {
            // Only the JPEG callback is given. It arrives later, and its body also runs through
            // the same advice.
            ajc$this.mCaptureCamera.takePicture(null, null, ajc$this::performTakePicture);
        }

        @UncheckedException
        private void performTakePicture(byte[] data, Camera camera) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, data, camera);
            UncheckedExceptionAspect.aspectOf().aroundExecUncheckedExceptionMethod(
                    new IDCardVerifyActivity$CapturePhotoThread$AjcClosure3(new Object[]{this, data, camera, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        static final void performTakePicture_aroundBody2(CapturePhotoThread ajc$this, byte[] data, Camera camera, JoinPoint joinPoint) {
            // When the JPEG cannot be decoded, nothing is posted and the activity stays in its
            // CAPTURE state.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                // The photo is handed to the main thread, where onPhotoCaptured starts the upload.
                ajc$this.mActivity.mHandler.post(() -> ajc$this.mActivity.onPhotoCaptured(bitmap));
            }
        }
    }

    /**
     * Listens to the mask animation; only the slide-out step does any work.
     */
    static class BackSideSwitcher
        implements TranslateAnimator.TranslateAnimatorListener
    {
        final IDCardVerifyActivity activity;

        BackSideSwitcher(IDCardVerifyActivity activity)
        {
            this.activity = activity;
        }

        public void translateInRight() {}

        /**
         * Runs once the front-side card has slid out. It switches the tips, the mask and the album entry
         * to the back side before restarting the preview.
         */
        public void translateOutLeft()
        {
            this.activity.mScanTipsTextView.setText(R.string.scan_id_card_back_side);
            // Clearing the front side's last hint keeps it from becoming the reason reported by a
            // back-side timeout.
            this.activity.mScanStateTextView.setText(null);
            this.activity.mScanTipsLayout.setVisibility(View.VISIBLE);
            this.activity.mPickFromAlbumTextView.setVisibility(View.VISIBLE);
            this.activity.mIdcardMask.setImageResource(R.drawable.id_card_back_mask);
            // Reopens the camera that onUploadIdCardSuccess released for the animation.
            this.activity.startPreview();
            // Start scanning the back side once the preview has settled
            this.activity.mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    // Clears any earlier result image before back-side assessment begins.
                    activity.mPreviewMaskResultView.setResultImage(null);
                    activity.mQualityAssessmentThread.startAssessment(IDCardAttr.IDCardSide.IDCARD_SIDE_BACK);
                    // The timeout countdown and the success timer start together with back-side assessment, so
                    // their timing covers only the back side.
                    activity.startCountdownScanTimeout();
                    VerifyStatUtils.statWithSide(R.string.stat_event_begin_scan, IDCardAttr.IDCardSide.IDCARD_SIDE_BACK);
                    VerifyStatUtils.startStatTime(VerifyStatUtils.getStatKeyWithSide(R.string.stat_event_scan_success, IDCardAttr.IDCardSide.IDCARD_SIDE_BACK));
                }
            }, 100L);
        }
    }

    /**
     * Handles the startProcess response and holds a strong reference to the activity for as long
     * as the request runs.
     */
    static class StartProcessCallback
        implements Callback
    {
        final IDCardVerifyActivity activity;

        StartProcessCallback(IDCardVerifyActivity activity)
        {
            this.activity = activity;
        }

        /**
         * OkHttp delivers this callback off the handler. All UI work is posted to mHandler, and results
         * are dropped once the activity is no longer available.
         */
        public void onFailure(Call call, final IOException e)
        {
            this.activity.mHandler.post(new Runnable()
            {
                public void run()
                {
                    if (!ActivityChecker.isAvailable(activity)) {
                        return;
                    }
                    // 11 is passed through as the activity's result code.
                    activity.onRequestError("startProcess failed, " + e.toString(), 11);
                }
            });
        }

        public void onResponse(Call call, Response response)
            throws IOException
        {
            // The response is parsed before posting. A null result is reported as "start process failed"
            // with code 11.
            final CertResponse certResponse = CertUtil.okhttpResponse2CertResponse(response, CertResponse.class);
            this.activity.mHandler.post(new Runnable()
            {
                public void run()
                {
                    if (!ActivityChecker.isAvailable(activity)) {
                        return;
                    }
                    if ((certResponse != null) && (certResponse.isSuccess()))
                    {
                        // Stored even when empty, before the check below.
                        activity.mProcessId = certResponse.getProcessId();
                        // A successful response with an empty process id still counts as an error.
                        if (!TextUtils.isEmpty(activity.mProcessId))
                        {
                            // Front-side assessment starts only if the activity is still scanning the front side.
                            // Otherwise the id is only stored.
                            if (activity.mVerifyState == IDCardVerifyActivity.State.SCAN_FRONT_SIDE_ONGOING)
                            {
                                activity.mPickFromAlbumTextView.setVisibility(View.VISIBLE);
                                activity.startFrontSideQualityAssessment();
                            }
                            return;
                        }
                        activity.onRequestError("process id is null", 11);
                        return;
                    }
                    // A failed response's errDesc, or a fixed message when nothing could be
                    // parsed, becomes msg.
                    activity.onRequestError(certResponse != null ? certResponse.getErrDesc() : "start process failed", 11);
                }
            });
        }
    }

    /**
     * Upload callback for one card side. It keeps the captured bitmap so that onUploadIdCardFailed can
     * receive it.
     */
    static class UploadIdCardCallback
        implements Callback
    {
        final IDCardVerifyActivity activity;
        final IDCardAttr.IDCardSide cardSide;
        final Bitmap bitmap;

        UploadIdCardCallback(IDCardVerifyActivity activity, IDCardAttr.IDCardSide cardSide, Bitmap bitmap)
        {
            this.activity = activity;
            this.cardSide = cardSide;
            this.bitmap = bitmap;
        }

        /**
         * A network failure ends the flow through onUploadIdCardFailed, which recycles the bitmap.
         */
        public void onFailure(Call call, IOException e)
        {
            this.activity.mHandler.post(new Runnable()
            {
                public void run()
                {
                    // If the activity is gone, the bitmap is neither recycled nor passed on.
                    if (!ActivityChecker.isAvailable(activity)) {
                        return;
                    }
                    activity.onUploadIdCardFailed(cardSide, bitmap);
                }
            });
        }

        public void onResponse(Call call, Response response)
            throws IOException
        {
            // Parsed on the OkHttp thread; only the outcome is handled on the main thread.
            final CertResponse certResponse = CertUtil.okhttpResponse2CertResponse(response, CertResponse.class);
            this.activity.mHandler.post(new Runnable()
            {
                public void run()
                {
                    if (!ActivityChecker.isAvailable(activity)) {
                        return;
                    }
                    if ((certResponse != null) && (certResponse.isSuccess()))
                    {
                        // The bitmap is recycled only on success. On failure it is handed on, so it must not be
                        // recycled earlier.
                        activity.mPreviewMaskResultView.setResultImage(null);
                        bitmap.recycle();
                        activity.onUploadIdCardSuccess(cardSide);
                        return;
                    }
                    // An unparsed or unsuccessful response takes the same path as a network
                    // failure and hands over the bitmap.
                    activity.onUploadIdCardFailed(cardSide, bitmap);
                }
            });
        }
    }

    /**
     * Reads the commit response itself rather than through CertUtil, so the raw body can be
     * returned to the caller along with the parsed object.
     */
    static class CommitIdCardCallback
        implements Callback
    {
        final IDCardVerifyActivity activity;

        CommitIdCardCallback(IDCardVerifyActivity activity)
        {
            this.activity = activity;
        }

        public void onFailure(Call call, final IOException e)
        {
            this.activity.mHandler.post(new Runnable()
            {
                public void run()
                {
                    if (!ActivityChecker.isAvailable(activity)) {
                        return;
                    }
                    activity.onCommitIdCardFailed("commitIdCard failed, " + e.toString());
                }
            });
        }

        public void onResponse(Call call, final Response response)
            throws IOException
        {
            CertResponse certResponse = null;
            String body;
            // A non-2xx status, a null body or an IOException while reading leaves the parsed response
            // null. The posted step then reports this as a commit failure.
            if ((response != null) && (response.isSuccessful()) && (response.body() != null))
            {
                body = null;
                try
                {
                    // The body is read here, before posting, because an OkHttp body can be consumed only once.
                    // The raw string travels with the parsed object.
                    body = response.body().string();
                    certResponse = new Gson().fromJson(body, CertResponse.class);
                }
                catch (IOException ignored) {}
            }
            else
            {
                body = null;
                if ((response != null) && (response.body() != null)) {
                    // Closing the unread body releases the connection.
                    response.body().close();
                }
            }
            // Copied into final locals for the posted Runnable.
            final CertResponse parsedResponse = certResponse;
            final String result = body;
            this.activity.mHandler.post(new Runnable()
            {
                public void run()
                {
                    if (!ActivityChecker.isAvailable(activity)) {
                        return;
                    }
                    if (parsedResponse != null) {
                        activity.onCommitIdCardSuccess(parsedResponse, result);
                    } else {
                        activity.onCommitIdCardFailed("commitIdCard failed, verify response is null");
                    }
                    // The stat is sent after either outcome. httpStatusCode is always included, and
                    // verifyResultCode only when a response was parsed.
                    Map<String, String> statParams = new HashMap<>();
                    statParams.put("httpStatusCode", String.valueOf(response.code()));
                    if (parsedResponse != null) {
                        statParams.put("verifyResultCode", String.valueOf(parsedResponse.getErrCode()));
                    }
                    VerifyStatUtils.stat(R.string.stat_event_verify_result, statParams);
                }
            });
        }
    }

    /**
     * generated by AspectJ
     */
    private static void ajc$preClinit() {
        // Builds the activity's join-point descriptors. The five pickPhotoFromAlbum descriptors
        // share one signature and differ only as separate call sites in onPickFromAlbumClicked.
        Factory factory = new Factory("IDCardVerifyActivity.java", IDCardVerifyActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-call", factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 0);
        String pickClass = "com.xiaomi.jr.idcardverifier.IDCardVerifyActivity";
        String pickType = "com.megvii.idcardquality.bean.IDCardAttr$IDCardSide";
        ajc$tjp_2 = factory.makeSJP("method-call", factory.makeMethodSig("0", "pickPhotoFromAlbum", pickClass, pickType, "side", "", "void"), 0);
        ajc$tjp_3 = factory.makeSJP("method-call", factory.makeMethodSig("0", "pickPhotoFromAlbum", pickClass, pickType, "side", "", "void"), 0);
        ajc$tjp_4 = factory.makeSJP("method-call", factory.makeMethodSig("0", "pickPhotoFromAlbum", pickClass, pickType, "side", "", "void"), 0);
        ajc$tjp_5 = factory.makeSJP("method-call", factory.makeMethodSig("0", "pickPhotoFromAlbum", pickClass, pickType, "side", "", "void"), 0);
        ajc$tjp_6 = factory.makeSJP("method-call", factory.makeMethodSig("0", "pickPhotoFromAlbum", pickClass, pickType, "side", "", "void"), 0);
    }
}

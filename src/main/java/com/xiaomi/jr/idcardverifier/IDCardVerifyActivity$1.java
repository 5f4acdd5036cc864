package com.xiaomi.jr.idcardverifier;

import android.view.View;

import com.megvii.idcardquality.bean.IDCardAttr;
import com.xiaomi.jr.idcardverifier.animator.TranslateAnimator;
import com.xiaomi.jr.idcardverifier.utils.VerifyStatUtils;

class IDCardVerifyActivity$1
  implements TranslateAnimator.TranslateAnimatorListener
{
  final IDCardVerifyActivity activity;
  
  IDCardVerifyActivity$1(IDCardVerifyActivity activity)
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
    this.activity.mScanStateTextView.setText(null);
    this.activity.mScanTipsLayout.setVisibility(View.VISIBLE);
    this.activity.mPickFromAlbumTextView.setVisibility(View.VISIBLE);
    this.activity.mIdcardMask.setImageResource(R.drawable.id_card_back_mask);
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

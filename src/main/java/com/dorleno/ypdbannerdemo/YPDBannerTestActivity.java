/*
 * Demo screen that drives a YPDBannerView from checkboxes, radio groups and buttons. Each control
 * writes its choice into a field and calls updateConfig. updateConfig copies every field into one
 * reused YPDBannerConfig and hands it to the banner, so the banner gets the full current set of
 * options each time. initViews fires some listeners while wiring them, so updateConfig already
 * runs inside it, and onCreate calls it once more afterwards. Other buttons toggle playback, open
 * the animation demo and switch the reveal width between small and large.
 */
package com.dorleno.ypdbannerdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dorleno.ypdbanner.R;
import com.dorleno.ypdbanner.listener.OnYPDBannerPageClickListener;
import com.dorleno.ypdbanner.pojo.YPDBannerConfig;
import com.dorleno.ypdbanner.widget.YPDBannerView;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class YPDBannerTestActivity extends YPDBannerTestBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private boolean isAutoPlay = false;
    private boolean isLoop = false;
    private int itemSpace = 0;
    private RadioGroup mRg_radius;
    private int mRadius;
    private int mLeftRevealLength = 0;
    private int mRightRevealLength = 0;
    private String animation = "none";
    /**
     * Static, so the chosen start index survives recreating this activity within the process and
     * is restored into the radio group in initViews.
     */
    private static int startPosition = 0;
    private RadioGroup mRg_start;
    private YPDBannerConfig mBannerConfig;
    private RadioGroup mRg_animation;
    private RadioGroup mRg_margin;
    private int dp15;
    private int dp30;
    /**
     * Base unit for the reveal widths: either dp15 or dp15 * 10.
     */
    private int mRevealValue;
    private RadioGroup mRg_background;
    private CheckBox mCb_Auto;
    private CheckBox mCb_Loop;
    private RadioGroup mRg_position;

    private int orientation;
    /**
     * True while playback is enabled; each press of the play button flips it.
     */
    private boolean enableStart = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ypd_banner_activity_test);
        mBanner = (YPDBannerView) findViewById(R.id.banner_view);
        dp15 = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        dp30 = getResources().getDimensionPixelOffset(R.dimen.dp_30);
        // Must be set before initViews, because the forced click on rb_right reads it.
        mRevealValue = dp15;
        mBanner.setAdapter(new YPDBannerImageResourceAdapter(getImgList()));
        mBanner.setOnPageClickListener(new OnYPDBannerPageClickListener() {
            @Override
            public void onPageClick(int position) {
                Toast.makeText(getBaseContext(), "position is " + position, Toast.LENGTH_LONG).show();
            }
        });

        initViews();
        // Final push with every field set. Earlier calls ran while the listeners were still being
        // wired.
        updateConfig();
    }

    private void initViews() {
        // 是否自动轮播
        mCb_Auto = (CheckBox) findViewById(R.id.cb_auto_play);
        mCb_Loop = (CheckBox) findViewById(R.id.cb_is_loop);
        mCb_Auto.setOnCheckedChangeListener(this);
        mCb_Loop.setOnCheckedChangeListener(this);
        // Current states are read here, since the listener fires only on later changes.
        isAutoPlay = mCb_Auto.isChecked();
        isLoop = mCb_Loop.isChecked();

        // 切换开始 / 停止播放
        final Button btEnablePlay = (Button) findViewById(R.id.bt_enable_play);
        btEnablePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableStart = !enableStart;
                if (enableStart) {
                    mBanner.startPlay();
                } else {
                    mBanner.stopPlay();
                }
                // The text names the action the next press will perform.
                btEnablePlay.setText(enableStart ? "停止播放" : "开始播放");
            }
        });

        // 设置当前显示位置
        mRg_position = (RadioGroup) findViewById(R.id.rg_position);
        mRg_position.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Except for rb_empty, the left and right reveal lengths always add up to 2 *
                // mRevealValue. Example: if dp15 is 45 px, rb_right gives left 90 and right 0, and
                // rb_center gives 45 on each side.
                if (checkedId == R.id.rb_left) {
                    mLeftRevealLength = 0;
                    mRightRevealLength = mRevealValue * 2;
                } else if (checkedId == R.id.rb_center) {
                    mLeftRevealLength = mRevealValue;
                    mRightRevealLength = mRevealValue;
                } else if (checkedId == R.id.rb_right){
                    mLeftRevealLength = mRevealValue * 2;
                    mRightRevealLength = 0;
                } else if (checkedId == R.id.rb_empty) {
                    mLeftRevealLength = 0;
                    mRightRevealLength = 0;
                }
                updateConfig();
            }
        });
        // performClick checks rb_right and fires this listener, so the reveal lengths are set and
        // updateConfig runs before the later groups are wired.
        findViewById(R.id.rb_right).performClick();

        // 设置切换动画
        mRg_animation = (RadioGroup) findViewById(R.id.rg_animation);
        mRg_animation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_none) {
                    animation = "none";
                } else if (checkedId == R.id.rb_zoom) {
                    animation = "zoom";
                }
                updateConfig();
            }
        });

        // 设置 items 间距
        mRg_margin = (RadioGroup) findViewById(R.id.rg_space);
        mRg_margin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_zero) {
                    itemSpace = 0;
                } else if (checkedId == R.id.rb_fifteen) {
                    itemSpace = dp15;
                } else if (checkedId == R.id.rb_thirty) {
                    itemSpace = dp30;
                }
                updateConfig();
            }
        });

        // 设置开始位置
        mRg_start = (RadioGroup) findViewById(R.id.rg_start);
        // Checked before the listener is set, so restoring the static start index does not push a
        // config here.
        mRg_start.check(getStartIds().get(startPosition));
        mRg_start.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position in getStartIds is the start index, 0 to 5. An id not in that list
                // yields -1.
                startPosition = getStartIds().indexOf(checkedId);
                updateConfig();
            }
        });

        // 背景色
        mRg_background = (RadioGroup) findViewById(R.id.rg_background);
        mRg_background.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sets the inherited needBackground flag; updateConfig then reads
                // getBackgroundColors() into the config.
                needBackground = checkedId == R.id.rb_background_yes;
                updateConfig();
            }
        });

        // 设置圆角
        mRg_radius = (RadioGroup) findViewById(R.id.rg_radius);
        mRg_radius.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_radius_zero) {
                    mRadius = 0;
                    orientation = 0;
                } else if (checkedId == R.id.rb_radius_thirty) {
                    mRadius = dp30;
                }
                updateConfig();
            }
        });

        // 跳转到另外一个动画 Activity
        findViewById(R.id.bt_go_multi_anim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YPDBannerTestActivity.this, YPDBannerTestAnimActivity.class));
            }
        });

        // 设置显示大小
        final Button mBt_multi = (Button) findViewById(R.id.bt_multi_show);
        mBt_multi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between dp15 and ten times dp15. If dp15 is 45 px, the reveal goes from
                // 45 to 450.
                if (mRevealValue == dp15) {
                    mRevealValue = dp15 * 10;
                    mBt_multi.setText("显示大条目");
                } else {
                    mRevealValue = dp15;
                    mBt_multi.setText("显示小条目");
                }
                int checkedRadioButtonId = mRg_position.getCheckedRadioButtonId();
                // Clearing and then re-checking the same button fires the position listener twice.
                // The first call, with -1, matches no branch but still calls updateConfig. The
                // second, with the real id, recomputes the reveal lengths from the new
                // mRevealValue.
                mRg_position.clearCheck();
                mRg_position.check(checkedRadioButtonId);
            }
        });
    }

    private void updateConfig() {
        // Created lazily because the forced click in initViews reaches here first. The same object
        // is then reused and changed on every call.
        if (mBannerConfig == null) {
            mBannerConfig = new YPDBannerConfig();
        }
        mBannerConfig.setAutoPlay(isAutoPlay)
                .setInfiniteLoop(isLoop)
                .setStartPosition(startPosition)
                .setItemSpace(itemSpace)
                .setLeftRevealLength(mLeftRevealLength)
                .setRightRevealLength(mRightRevealLength)
                .setPageAnimation(animation)
                .setRoundRadius(mRadius)
                .setBackgroundColors(getBackgroundColors());
        // Every change pushes the whole config, not just the option that changed.
        mBanner.setBannerConfig(mBannerConfig);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checkboxes share this listener; the view id picks which flag to update.
        int viewId = buttonView.getId();
        if (viewId == R.id.cb_auto_play) {
            isAutoPlay = isChecked;
        } else if (viewId == R.id.cb_is_loop) {
            isLoop = isChecked;
        }
        LogUtils.d("Banner", "自动轮播is " + isAutoPlay + ",isLoop is " + isLoop);
        updateConfig();
    }

    private List<Integer> getStartIds() {
        // A new list is built on each call. Its order defines the start index, so rb_start_0 is
        // index 0 and rb_start_5 is index 5.
        List<Integer> result = new ArrayList<>();
        result.add(R.id.rb_start_0);
        result.add(R.id.rb_start_1);
        result.add(R.id.rb_start_2);
        result.add(R.id.rb_start_3);
        result.add(R.id.rb_start_4);
        result.add(R.id.rb_start_5);
        return result;
    }
}

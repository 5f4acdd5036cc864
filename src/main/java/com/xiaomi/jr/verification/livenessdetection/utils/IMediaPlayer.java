/*
 * Plays one spoken prompt at a time from raw audio resources through a single MediaPlayer and
 * reports its start and end to an OnPlayListener. doPlay resets the player, points it at the
 * resource and prepares it asynchronously; playback starts in the prepared callback, which then
 * calls onPlay, and onPlayComplete follows at the end. getSoundRes and
 * getDetectionTypeBySoundResId translate between actions and sound ids both ways, so a listener
 * given only the id can recover the action. After close, doPlay and reset do nothing.
 */
package com.xiaomi.jr.verification.livenessdetection.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.xiaomi.jr.verification.R;
import com.xiaomi.jr.verification.livenessdetection.detector.DetectionType;

import java.io.IOException;

public class IMediaPlayer {

    private Context mContext;
    public MediaPlayer mMediaPlayer;
    private OnPlayListener mOnPlayListener;

    public IMediaPlayer(Context context) {
        mContext = context;
        this.mMediaPlayer = new MediaPlayer();
    }

    /**
     * The field is nulled so later doPlay and reset calls return early instead of touching a
     * released player.
     */
    public void close() {
        mContext = null;
        if (null != mMediaPlayer) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void reset() {
        if (null != mMediaPlayer) mMediaPlayer.reset();
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    public void doPlay(final int rawId) {
        if (mMediaPlayer == null) {
            return;
        }
        // Returns the player to its idle state, which setDataSource requires, so a prompt still
        // playing or prepared is stopped before the next one loads.
        mMediaPlayer.reset();
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = mContext.getResources().openRawResourceFd(rawId);
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // Each callback captures rawId from this call, so listeners learn which resource
            // started or finished.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mMediaPlayer.start();
                    if (mOnPlayListener != null) {
                        mOnPlayListener.onPlay(rawId);
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (mOnPlayListener != null) {
                        mOnPlayListener.onPlayComplete(rawId);
                    }
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getSoundRes(DetectionType dt) {
        // Stays -1 for a type outside the five handled; dt must not be null, since switching on a
        // null enum throws NullPointerException.
        int result = -1;
        switch (dt) {
            case POS_PITCH_UP:
                result = R.raw.detection_type_pitch_up;
                break;
            case POS_YAW_LEFT:
                result = R.raw.detection_type_yaw_left;
                break;
            case POS_YAW_RIGHT:
                result = R.raw.detection_type_yaw_right;
                break;
            case MOUTH:
                result = R.raw.detection_type_mouth_open;
                break;
            case BLINK:
                result = R.raw.detection_type_eye_blink;
                break;
            default:
                break;
        }
        return result;
    }

    public DetectionType getDetectionTypeBySoundResId(int soundResId) {
        // Inverse of getSoundRes: any id not among the five prompts, such as its -1, maps to null.
        DetectionType result = null;
        if (soundResId == R.raw.detection_type_eye_blink) {
            result = DetectionType.BLINK;
        } else if (soundResId == R.raw.detection_type_mouth_open) {
            result = DetectionType.MOUTH;
        } else if (soundResId == R.raw.detection_type_pitch_up) {
            result = DetectionType.POS_PITCH_UP;
        } else if (soundResId == R.raw.detection_type_yaw_left) {
            result = DetectionType.POS_YAW_LEFT;
        } else if (soundResId == R.raw.detection_type_yaw_right) {
            result = DetectionType.POS_YAW_RIGHT;
        }
        return result;
    }

    public interface OnPlayListener {

        void onPlay(int resId);

        void onPlayComplete(int resId);

    }
}

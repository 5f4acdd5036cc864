/*
 * IPlayer backed by a MiVideoPlayerView. init builds the view, a config builder and a controller
 * helper with most controls turned off, and registers a ToastNetInterceptor. play then adds
 * optional beauty-filter settings to that same builder, applies it and starts the given path. The
 * other methods pass straight to the view, so init must run before any of them or mPlayerView is
 * null.
 */
package com.xiaomi.mishoplivelib.player;

import android.content.Context;
import android.view.View;

import com.xiaomi.mishoplivelib.entity.FilterConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.render.OpenGLRender;

public class IJKPlayerImp implements IPlayer {

    protected MiVideoPlayerView mPlayerView;
    private final Context mContext;

    public IJKPlayerImp(Context context){
        mContext = context;
    }

    /**
     * Kept after init so play can add the filter and build the config again.
     */
    private MiVideoConfig.Builder mPlayerConfig;
    private MiVideoControllerHelper.Builder mPlayerHelperBuilder;

    @Override
    public void init(){
        //视频播放控件
        mPlayerView = new MiVideoPlayerView(mContext);
        //准备播放器
        mPlayerConfig = new MiVideoConfig.Builder()
                .setPlayerType(3)
                .setLoopPlay(false)
                .setScaleType(3)
                .setUsingCache(false)
                .setBgColor(android.R.color.black)
                .setStretch(false)
                .setAddDefaultInterceptor(false)
                .setTouchListener(false);


        // Only the holder controller stays on; there is no touch, completion or buffering-progress
        // UI.
        mPlayerHelperBuilder = new MiVideoControllerHelper.Builder(mContext,mPlayerView)
                .setAllControllerEnable(false)
                .setHolderControllerEnable(true)
                .setTouchControllerEnable(false)
                .setHolderShowFirstFrameImg(false)
                .setCompleteControllerEnable(false)
                .setShowBufferProgress(false);

        mPlayerView.setMiVideoConfig(mPlayerConfig.build());
        mPlayerView.addPlayStateChangeOrEventListener(mPlayerHelperBuilder.build());

        // An empty group ID makes the interceptor use the default MiVideoPlayingManager instance.
        mPlayerView.addMiVideoInterceptor(new ToastNetInterceptor(mContext,""));
    }


    @Override
    public void play(FilterConfig config,String videoPath){
        // A null config plays without the OpenGL filter.
        if(config != null){
            try{
                // With the filter off, both levels are set to "0" on the caller's object, so the
                // filter is still enabled but at 0f gauss and 0f complexion.
                if(!config.is_open_filter){
                    config.skin_num = "0";
                    config.white_num = "0";
                }
                // parseFloat throws on null or non-numeric text; the catch then leaves the builder
                // without the filter and playback goes on.
                mPlayerConfig.setEnableOpenGLFilter(true, new OpenGLRender.BeautyParam()
                        .setGaussLevel(Float.parseFloat(config.skin_num))
                        .setComplexionLevel(Float.parseFloat(config.white_num)));
            }catch (Exception e){

            }

        }
        // The config is applied again because play may have changed the builder since init.
        mPlayerView.setMiVideoConfig(mPlayerConfig.build());
        mPlayerView.setVideoPath(videoPath,null);
        mPlayerView.start();
    }

    @Override
    public void setFilterConfig(FilterConfig config){
        // Same zeroing as in play, but the levels go to the running view through setBeautyParam
        // instead of the builder.
        if(config != null){
            try{
                if(!config.is_open_filter){
                    config.skin_num = "0";
                    config.white_num = "0";
                }
                mPlayerView.setBeautyParam(new OpenGLRender.BeautyParam()
                        .setGaussLevel(Float.parseFloat(config.skin_num))
                        .setComplexionLevel(Float.parseFloat(config.white_num)));
            }catch (Exception e){

            }
        }
    }

    @Override
    public void setBackgroundImg(String videoPath){
        mPlayerView.setBackgroundImg(videoPath);
    }


    @Override
    public void pause(){
        mPlayerView.pause();
    }

    @Override
    public void resume(){
        // Resume is done by calling start on the view.
        mPlayerView.start();
    }

    @Override
    public void stop(){
        mPlayerView.stop();
    }

    @Override
    public void release(){
        mPlayerView.release();
    }

    @Override
    public View getPlayerView() {
        return mPlayerView;
    }
}

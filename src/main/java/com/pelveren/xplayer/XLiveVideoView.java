/*
 * A RelativeLayout that plays a video URI through an ijkplayer instance and shows it on a
 * TextureRenderView child created in the constructor. The player is opened only once both a URI is
 * set and the render surface exists. setVideoURI and the surface-created callback each call
 * openVideo, which returns early until the other half is present, so either may come first.
 * openVideo releases any old player, requests audio focus, builds a low-latency player, wires the
 * internal listeners and prepares asynchronously, forwarding prepared and error events to the
 * caller's listeners. stop releases the player, while surface destruction only detaches its
 * display.
 */
package com.pelveren.xplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class XLiveVideoView extends RelativeLayout {
    private static final String TAG = XLiveVideoView.class.getSimpleName();

    /**
     * Application context taken in initVideoView; openVideo and stop get the AudioManager from it.
     */
    private Context mAppContext = null;

    // 当前要播放的视频 uri 地址
    private Uri mUri = null;

    private IRenderView mRenderView = null;
    /**
     * Set by onSurfaceCreated and cleared in onSurfaceDestroyed; openVideo needs it non-null.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    /**
     * Non-null from openVideo until stop; every public query checks it for null first.
     */
    private IMediaPlayer mMediaPlayer = null;

    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private IMediaPlayer.OnErrorListener mOnErrorListener = null;

    /**
     * Element 1 of s_allAspectRatio, which is 1. The static array is initialized when the class
     * loads, before any instance field, so this forward reference is valid. setRenderView passes
     * it to each render view.
     */
    private int mCurrentAspectRatio = s_allAspectRatio[1];
    /**
     * Last rotation reported by the player's info event, reapplied whenever a render view is
     * attached.
     */
    private int mVideoRotationDegree;

    private static final int[] s_allAspectRatio = {0, 1, 2, 4, 5};

    public XLiveVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public XLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public XLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * SurfaceHolder 回调实例
     */
    private final IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            holder.getRenderView();
        }

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            // Ignores callbacks from a render view that has since been replaced.
            if (holder.getRenderView() != mRenderView) {
                return;
            }
            mSurfaceHolder = holder;
            // If a player already exists, only the new surface is attached; otherwise this is
            // where a URI set earlier finally gets opened.
            if (mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayer, holder);
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                return;
            }
            // The player is kept and only its display is cleared, so a later onSurfaceCreated
            // rebinds it through bindSurfaceHolder.
            detachDisplay();
            if (mSurfaceHolder != null) {
                mSurfaceHolder.closeSurface();
                mSurfaceHolder = null;
            }
        }
    };

    /**
     * 播放器准备完成回调
     */
    private final IMediaPlayer.OnPreparedListener onPreparedListener = iMediaPlayer -> {
        mVideoWidth = iMediaPlayer.getVideoWidth();
        mVideoHeight = iMediaPlayer.getVideoHeight();

        // Forwarded only if the caller registered a listener; release clears it.
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(iMediaPlayer);
        }
    };
    private final IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = (iMediaPlayer, width, height, sarNum, sarDen) -> {
    };
    /**
     * 视频 rotation 改变时触发
     */
    private final IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only rotation changes are handled, but every info event returns true.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                mVideoRotationDegree = extra;
                if (mRenderView != null) {
                    mRenderView.setVideoRotation(extra);
                }
            }
            return true;
        }
    };
    private final IMediaPlayer.OnCompletionListener onCompletionListener = iMediaPlayer -> {
    };
    private final IMediaPlayer.OnErrorListener onErrorListener = (iMediaPlayer, what, extra) -> {
        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(iMediaPlayer, what, extra);
        }
        // With no caller listener, the error is reported as handled.
        return true;
    };

    /**
     * Called by all three constructors; builds the render view and makes this view focusable.
     */
    private void initVideoView(Context context) {
        mAppContext = context.getApplicationContext();
        initRenderView();

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void initRenderView() {
        TextureRenderView renderView = new TextureRenderView(getContext());
        if (mMediaPlayer != null) {
            renderView.getSurfaceHolder().bindToMediaPlayer(mMediaPlayer);
        }
        setRenderView(renderView);
    }

    // 给 RenderView 绑定合适的视频显示参数
    private void setRenderView(IRenderView renderView) {
        // Tears down the previous render view: clears the player's display, unregisters the
        // surface callback and removes the child view.
        if (mRenderView != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
            View renderUIView = mRenderView.getView();
            mRenderView.removeRenderCallback(mSHCallback);
            mRenderView = null;
            removeView(renderUIView);
        }

        if (renderView == null) {
            return;
        }
        mRenderView = renderView;
        // The new view gets the current aspect ratio and rotation, and its surface events are
        // routed to mSHCallback.
        renderView.setAspectRatio(mCurrentAspectRatio);

        View renderUIView = mRenderView.getView();
        // The render view fills this layout and is centered in it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        renderUIView.setLayoutParams(lp);

        addView(renderUIView);
        mRenderView.addRenderCallback(mSHCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    /**
     * 准备好视频播放和数据源等
     */
    private void openVideo() {
        // Both the URI and the surface are required, so whichever arrives second triggers the
        // open.
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }

        // Releases any previous player so only one exists at a time.
        XLiveVideoView.this.stop();
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // A null listener means focus-change events are not delivered to this view.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            mMediaPlayer = createPlayer();

            // Listeners are set before setDataSource and prepareAsync, so no prepared or error
            // event goes unhandled.
            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            mMediaPlayer.setOnInfoListener(onInfoListener);
            mMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(onErrorListener);

            mMediaPlayer.setDataSource(mUri.toString());
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);

            // Returns at once; onPreparedListener runs when the player is ready.
            mMediaPlayer.prepareAsync();

        } catch (Exception e) {
            Log.e(TAG, "create player catch an exception: " + e);
            // Setup failures go down the same error path as player errors, with
            // MEDIA_ERROR_UNKNOWN and extra 0.
            onErrorListener.onError(mMediaPlayer, IjkMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void setVideoURI(Uri uri, Map<String, String> headers) {
        // If the surface does not exist yet, openVideo returns early and the open is deferred to
        // onSurfaceCreated.
        mUri = uri;
        openVideo();

        requestLayout();
        invalidate();
    }

    /**
     * 设置要播放的视频地址
     * @param path 视频地址
     */
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    // 停止播放并清除回调
    public void release() {
        // Stops first, then clears the caller's listeners so no later event reaches them.
        stop();
        mOnPreparedListener = null;
        mOnErrorListener = null;
    }

    /**
     * 断开连接
     */
    public void stop() {
        // Does nothing without a player. Otherwise it stops and releases the player, drops the
        // reference so the getters report no player, and abandons the focus requested in
        // openVideo.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

            AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Returns false when no player exists; otherwise delegates to the player's snapshot into the
     * given bitmap.
     */
    public boolean snapshot(Bitmap bitmap) {
        if (mMediaPlayer != null) {
            return mMediaPlayer.snapshot(bitmap);
        } else {
            return false;
        }
    }

    /**
     * Options are set on the raw IjkMediaPlayer before it is wrapped, and they take effect when
     * openVideo calls prepareAsync.
     */
    private IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer;

        ijkMediaPlayer = new IjkMediaPlayer(); //创建播发器
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT); //安静

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0); //跳过环路滤波
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 5); //跳过帧

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "udp"); //流使用UDP协议
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1); // 清除dns记录0为不清除，1为清除。
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1); //网络异常情况下重新连接

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1); // 0为不自动播放，1为自动播放。

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32); //输出像素格式 RV32
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 0); //不使用硬解码
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0); //关闭OpenSL ES

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1); //平齐音频， 1丢帧。
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2); //最小缓冲帧数

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1); //无限缓冲


        /**视频实时播放， 需要减少延迟**/
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fflags", "nobuffer");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);

        // Returns a TextureMediaPlayer that wraps the configured player.
        return new TextureMediaPlayer(ijkMediaPlayer);
    }

    /**
     * 将给定的SurfaceHolder连接到给定的IMediaPlayer实例。
     * holder 为 null 时表示没有表面连接（没有视频显示）。
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        // A null player is ignored; a null holder clears the display instead of binding.
        if (mp == null) {
            return;
        }
        if (holder == null) {
            mp.setDisplay(null);
        } else {
            holder.bindToMediaPlayer(mp);
        }
    }

    private void detachDisplay() {
        if (mMediaPlayer != null) {
            // 解除播放器与显示表面的绑定
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Returns -1 when no player exists, so callers can tell this apart from a size of 0.
     */
    public int getVideoWidth() {
        return mMediaPlayer == null ? -1 : mMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mMediaPlayer == null ? -1 : mMediaPlayer.getVideoHeight();
    }

    /**
     * Returns false when no player exists.
     */
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * 底层异常回调
     * @param listener
     */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        // Read by onErrorListener when an event fires, so it may be set before or after
        // setVideoPath.
        mOnErrorListener = listener;
    }

    /**
     * 底层准备好回调
     * @param mOnPreparedListener
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener mOnPreparedListener) {
        this.mOnPreparedListener = mOnPreparedListener;
    }
}

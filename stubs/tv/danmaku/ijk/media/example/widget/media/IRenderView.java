/*
 * Stand-in for the ijkplayer example app's render view interface
 * (tv.danmaku.ijk.media.example.widget.media), never published as a package: the members this
 * project calls.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view that shows a player's video and reports its drawing surface's life to callbacks.
 */
public interface IRenderView {

    View getView();

    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degree);

    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    /** The drawing surface of a render view. */
    interface ISurfaceHolder {
        /** Shows the given player's video on this surface. */
        void bindToMediaPlayer(IMediaPlayer mp);

        IRenderView getRenderView();

        /** Lets go of the surface; nothing is shown on it any more. */
        void closeSurface();
    }

    /** Told when the surface is created, changes size and is destroyed. */
    interface IRenderCallback {
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }
}

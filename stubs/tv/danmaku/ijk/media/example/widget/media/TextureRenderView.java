/*
 * Stand-in for the ijkplayer example app's TextureRenderView
 * (tv.danmaku.ijk.media.example.widget.media), never published as a package. A plain view takes the
 * place of the texture: its surface counts as created while the view is attached to a window, and
 * it shows a bound, prepared player as a plain dark frame.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Render view over a plain view.
 */
public class TextureRenderView extends View implements IRenderView {

    private static final int FRAME_COLOR = 0xFF37474F;

    private final List<IRenderCallback> callbacks = new ArrayList<>();
    private final SurfaceHolder surfaceHolder = new SurfaceHolder();
    private boolean surfaceReady = false;
    private IMediaPlayer player;

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    /** The stand-in always fills its parent. */
    @Override
    public void setAspectRatio(int aspectRatio) {
    }

    @Override
    public void setVideoRotation(int degree) {
        setRotation(degree);
    }

    /** A callback added while the surface exists is told of it at once. */
    @Override
    public void addRenderCallback(IRenderCallback callback) {
        callbacks.add(callback);
        if (surfaceReady) {
            callback.onSurfaceCreated(surfaceHolder, getWidth(), getHeight());
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }

    public IRenderView.ISurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        surfaceReady = true;
        for (IRenderCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceCreated(surfaceHolder, getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (surfaceReady) {
            for (IRenderCallback callback : new ArrayList<>(callbacks)) {
                callback.onSurfaceChanged(surfaceHolder, PixelFormat.RGBA_8888, w, h);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        surfaceReady = false;
        for (IRenderCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(surfaceHolder);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (player != null && player.getVideoWidth() > 0) {
            canvas.drawColor(FRAME_COLOR);
        }
    }

    private final class SurfaceHolder implements IRenderView.ISurfaceHolder {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            player = mp;
            invalidate();
        }

        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public void closeSurface() {
            player = null;
            invalidate();
        }
    }
}

/*
 * Keeps one process-wide EGL context for OpenGL ES 2.0, built when the class is first loaded.
 * initEgl goes through display, initialise, config choice and context creation. On any failure it
 * logs and stops, leaving context as EGL_NO_CONTEXT. getContext checks for that value and reruns
 * initEgl, so a failed setup is retried on each later request.
 */
package unnamed;

import android.opengl.EGL14;

import com.pelveren.android.base.logger.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglContextHolder {

    /**
     * Created in the static initialiser, so initEgl first runs on whichever thread touches the
     * class first.
     */
    private static EglContextHolder instance = new EglContextHolder();

    private EGL10 egl = null;
    private EGLDisplay display = EGL10.EGL_NO_DISPLAY;
    private EGLContext context = EGL10.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL10.EGL_NO_SURFACE;

    private EglContextHolder() {
        initEgl();
    }

    public static EglContextHolder getInstance() {
        if (instance == null) {
            instance = new EglContextHolder();
        }
        return instance;
    }

    private void initEgl() {
        egl = (EGL10) EGLContext.getEGL();

        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY) {
            Logger.t("Media2").e( "get null egldisplay");
            return;
        }

        int[] version = new int[2];
        if (!egl.eglInitialize(display, version)) {
            Logger.t("Media2").e( "egl initialize failed");
            return;
        }

        int[] numConfigs = new int[1];
        int[] attribList = new int[]{
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 8,
                EGL10.EGL_STENCIL_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        // The first pass passes a null array only to learn how many configs match; the count lands
        // in numConfigs[0].
        if (!egl.eglChooseConfig(display, attribList, null, 1, numConfigs)) {
            Logger.t("Media2").e( "egl first choose config failed");
            return;
        }

        if (numConfigs[0] <= 0) {
            Logger.t("Media2").e( "egl check config failed");
            return;
        }

        // The second pass fills an array of exactly that size; only configs[0] is used.
        EGLConfig[] configs = new EGLConfig[numConfigs[0]];
        if (!egl.eglChooseConfig(display, attribList, configs, numConfigs[0], numConfigs)) {
            Logger.t("Media2").e( "egl second choose config failed");
            return;
        }

        // Created with no share context and client version 2, matching the ES2 renderable bit
        // requested above; no surface is made current here.
        context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE,
        });
    }

    public EGLContext getContext() {
        if (context == EGL10.EGL_NO_CONTEXT) {
            initEgl();
        }
        return context;
    }
}

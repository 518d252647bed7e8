/*
 * Static OpenGL ES 2.0 helpers that need a thread with a current GL context. They compile shaders
 * and link programs, returning 0 on failure, and upload a bitmap into a new or existing 2D
 * texture. They also render text into a bitmap and convert between normalised device coordinates
 * and pixel coordinates with the y axis flipped.
 */
package unnamed;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.pelveren.android.base.logger.Logger;

public class GlHelper {
    /**
     * Passed as usedTextureId to make loadTexture generate a new texture instead of updating one.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Returns the shader handle, or 0 when glCreateShader or compilation fails; a shader that
     * fails to compile is deleted before returning.
     */
    public static int compileShader(int type, String source) {
        int shader = glCreateShader(type);
        if (shader != 0) {
            glShaderSource(shader, source);
            glCompileShader(shader);
            int[] compiled = new int[1];
            glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] != GL_TRUE) {
                glDeleteShader(shader);
                shader = 0;
                Logger.t("Media2").e("shader compiler filed");
            }
        }
        return shader;
    }
    //加载纹理(可选回收bitmap)
    public static int loadTexture(final Bitmap img,final int usedTextureId,final boolean recycle)
    {

        final int textures[] = new int[1];
        if (usedTextureId == NO_TEXTURE)
        {
            //没有就加载
            GLES20.glGenTextures(1, textures, 0);
            //根据纹理Id绑定
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            //最近邻过滤
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);
            //加载图片进入纹理
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        }
        else
        {
            //已经加载过了
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTextureId);
            // texSubImage2D replaces pixels in the existing storage, so the bitmap must fit within
            // the size the texture was first created with.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D,0,0,0,img);
            //也需要返回
            textures[0] = usedTextureId;
        }
        if(recycle){
            // Recycling happens after the upload, so the caller must not use the bitmap again when
            // recycle is true.
            img.recycle();

        }
        //解绑
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    /**
     * On success the program is returned with both shaders still attached and not deleted; on link
     * failure the shaders and program are deleted and 0 is returned.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GL_FRAGMENT_SHADER, fragmentSource);
        int program = 0;
        if (vertexShader != 0 && fragmentShader != 0) {
            program = glCreateProgram();
            glAttachShader(program, vertexShader);
            glAttachShader(program, fragmentShader);
            glLinkProgram(program);
            int[] linkStatus = new int[1];
            glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GL_TRUE) {
                glDeleteShader(vertexShader);
                glDeleteShader(fragmentShader);
                glDeleteProgram(program);
                program = 0;
                Logger.t("Media2").e("program link filed");
            }
        } else {
            // The shader that did compile is not kept; GL ignores a 0.
            glDeleteShader(vertexShader);
            glDeleteShader(fragmentShader);
        }
        return program;
    }

    public static Bitmap createTextBitmap(String str, int textSize, String color, String bgColor, int padding) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Width and height are truncated to ints; for example, a measured width of 100.7 with
        // padding 4 gives a bitmap 108 pixels wide.
        int textWidth = (int) paint.measureText(str, 0, str.length());
        int textHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
        Bitmap bitmap = Bitmap.createBitmap(textWidth + padding * 2, textHeight + (padding * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor(bgColor));
        // Font metric top is negative, so the baseline sits at padding plus the ascent and the
        // tallest glyph starts just below the top padding.
        canvas.drawText(str, padding, padding + (-paint.getFontMetrics().top), paint);
        return bitmap;
    }

    /**
     * 将OpenGL的坐标（NDC归一化设备坐标，范围为[-1,1]）转换为屏幕坐标（像素）
     * <p>
     * screenX = (nx+1)*0.5f*width
     * <p>
     * screenY = (-ny+1)*0.5f*height
     *
     * @param src_ndc [-1,1]
     * @return [0,width] x [0,height]
     */
    public static Point ndcToScreen(PointF src_ndc, int width, int height) {
        // Example: ndc (0, 0.5) in a 1080 by 1920 view gives scaleX 0.5 and scaleY 0.25, so the
        // point is (540, 480).
        float scaleX = 0.5f * (src_ndc.x + 1.0f);
        float scaleY = 0.5f * (-src_ndc.y + 1.0f);
        return new Point((int) (scaleX * width), (int) (scaleY * height));
    }

    /**
     * 将屏幕坐标（像素）转换为OpenGL的坐标（NDC归一化设备坐标）
     *
     * @param src_dc [0,width] x [0,height]
     * @return [-1,1]
     */
    public static PointF screenToNdc(Point src_dc, int width, int height) {
        // Inverse of ndcToScreen before truncation: (540, 480) in 1080 by 1920 maps back to (0,
        // 0.5); a zero width or height gives a non-finite result from float division.
        float scaleX = (float) src_dc.x / width;
        float scaleY = (float) src_dc.y / height;
        return new PointF(scaleX * 2.0f - 1.0f, -(scaleY * 2.0f - 1.0f));
    }
}

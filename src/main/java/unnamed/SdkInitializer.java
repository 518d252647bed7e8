package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Starts the libraries that may run only once the user has agreed to the privacy policy; the
 * image loader of the file lists is set up here.
 */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init(Context context) {
        Glide.get(context);
    }
}

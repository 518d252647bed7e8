package unnamed;

import android.widget.Toast;

import com.pelveren.lercenker.base.BaseApplication;

/**
 * Short toasts from anywhere in the app.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}

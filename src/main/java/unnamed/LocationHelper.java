package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A handler on the main thread that hands its messages to a listener. The listener is held
 * weakly, so queued messages do not keep a closed page alive.
 */
public class LocationHelper extends Handler {

    private final WeakReference<LocationListener> listenerRef;

    public LocationHelper(LocationListener listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        LocationListener listener = listenerRef.get();
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    /**
     * Gets the messages of a {@link LocationHelper}.
     */
    public interface LocationListener {
        void handleMessage(Message message);
    }
}

/*
 * An immutable holder that pairs the register and unregister methods for one listener with a
 * Runnable. All three fields are public and final, so they are set once in the constructor and
 * never reassigned.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;

public final class ListenerRegistration {
    /**
     * Keeps the register method, the unregister method and the unregister task together as one
     * value.
     */
    public final RegisterListenerMethod<Api.AnyClient, ?> registerMethod;

    public final UnregisterListenerMethod<Api.AnyClient, ?> unregisterMethod;

    public final Runnable unregisterTask;

    public ListenerRegistration(@NonNull RegisterListenerMethod<Api.AnyClient, ?> registerMethod,
            @NonNull UnregisterListenerMethod<Api.AnyClient, ?> unregisterMethod,
            @NonNull Runnable unregisterTask) {
        this.registerMethod = registerMethod;
        this.unregisterMethod = unregisterMethod;
        this.unregisterTask = unregisterTask;
    }
}

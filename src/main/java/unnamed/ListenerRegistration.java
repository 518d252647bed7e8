package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;

public final class ListenerRegistration {
    /**
     * Keeps the listener holder, its registration method and the unregister task together as one
     * value.
     */
    public final RegisterListenerMethod<Api.AnyClient, ?> listenerHolder;

    public final UnregisterListenerMethod<Api.AnyClient, ?> registrationMethod;

    public final Runnable unregisterTask;

    public ListenerRegistration(@NonNull RegisterListenerMethod<Api.AnyClient, ?> listenerHolder,
            @NonNull UnregisterListenerMethod<Api.AnyClient, ?> registrationMethod,
            @NonNull Runnable unregisterTask) {
        this.listenerHolder = listenerHolder;
        this.registrationMethod = registrationMethod;
        // The references are stored as given. @NonNull adds no runtime null check.
        this.unregisterTask = unregisterTask;
    }
}

package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.internal.k;

public final class ListenerRegistration {
    /**
     * Keeps the listener holder, its registration method and the unregister task together as one
     * value.
     */
    public final k<com.google.android.gms.common.api.a.b, ?> listenerHolder;

    public final com.google.android.gms.common.api.internal.r<com.google.android.gms.common.api.a.b, ?> registrationMethod;

    public final Runnable unregisterTask;

    public ListenerRegistration(@NonNull k<com.google.android.gms.common.api.a.b, ?> listenerHolder,
            @NonNull com.google.android.gms.common.api.internal.r<com.google.android.gms.common.api.a.b, ?> registrationMethod,
            @NonNull Runnable unregisterTask) {
        this.listenerHolder = listenerHolder;
        this.registrationMethod = registrationMethod;
        // The references are stored as given. @NonNull adds no runtime null check.
        this.unregisterTask = unregisterTask;
    }
}

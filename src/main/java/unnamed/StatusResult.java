/*
 * A Result that carries a Status together with a separate success flag. equals and hashCode both
 * use the two values, so results with an equal status but different flags are not equal.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class StatusResult implements Result {

    private final Status status;

    private final boolean success;

    public StatusResult(@NonNull Status status, boolean success) {
        // checkNotNull throws when status is null, so equals and hashCode can call status methods
        // without a null check.
        this.status = com.google.android.gms.common.internal.Preconditions.checkNotNull(status, "Status must not be null");
        this.success = success;
    }

    /**
     * Returns the flag given to the constructor; it is not derived from status, so it can disagree
     * with it.
     */
    public boolean isSuccess() {
        return success;
    }

    @Override
    @NonNull
    public Status getStatus() {
        return status;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (!(other instanceof StatusResult)) {
            return false;
        }
        StatusResult statusResult = (StatusResult) other;
        return this.status.equals(statusResult.status) && success == statusResult.success;
    }

    @Override
    public final int hashCode() {
        // Worked value: if status.hashCode() is 0 and success is true, the result is 31 * 527 + 1
        // = 16338.
        return 31 * (status.hashCode() + 527) + (success ? 1 : 0);
    }
}

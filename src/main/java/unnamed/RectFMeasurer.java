package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/** Computes a value from a {@link RectF}. */
public interface RectFMeasurer {

    /** Returns the value computed for the given bounds. */
    float measure(@NonNull RectF bounds);
}

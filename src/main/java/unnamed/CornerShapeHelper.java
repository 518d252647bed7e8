package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/** Applies corner values to a shape; the default implementation does nothing. */
public class CornerShapeHelper {

    /**
     * @deprecated Use {@link #setCornerRadiiWithEdges(com.google.android.material.shape.ShapePath, float, float, float)} instead.
     */
    @Deprecated
    public void setCornerRadii(float angle, float interpolation, @NonNull com.google.android.material.shape.ShapePath shape) {
    }

    /**
     * Drops radius and passes only angle and interpolation on. An override of setCornerRadii
     * therefore still takes effect through this call.
     */
    public void setCornerRadiiWithEdges(
            @NonNull com.google.android.material.shape.ShapePath shape,
            float angle,
            float interpolation,
            float radius) {
        setCornerRadii(angle, interpolation, shape);
    }

    public void setCornerRadiiFromMeasure(
            @NonNull com.google.android.material.shape.ShapePath shape,
            float angle,
            float interpolation,
            @NonNull RectF bounds,
            @NonNull RectFMeasurer measurer) {
        // The measurer runs first, so radius is computed from the bounds before any corner value is
        // applied.
        setCornerRadiiWithEdges(shape, angle, interpolation, measurer.measure(bounds));
    }
}

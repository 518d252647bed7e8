package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/** Applies corner values to a shape; the default implementation does nothing. */
public class CornerShapeHelper {

    /**
     * @deprecated Use {@link #setCornerRadiiWithEdges(com.google.android.material.shape.ShapePath, float, float, float)} instead.
     */
    @Deprecated
    public void setCornerRadii(float topRadius, float bottomRadius, @NonNull com.google.android.material.shape.ShapePath shape) {
    }

    /**
     * Drops edgeC and passes only edgeA and edgeB on. An override of setCornerRadii therefore
     * still takes effect through this call.
     */
    public void setCornerRadiiWithEdges(
            @NonNull com.google.android.material.shape.ShapePath shape,
            float edgeA,
            float edgeB,
            float edgeC) {
        setCornerRadii(edgeA, edgeB, shape);
    }

    public void setCornerRadiiFromMeasure(
            @NonNull com.google.android.material.shape.ShapePath shape,
            float edgeA,
            float edgeB,
            @NonNull RectF bounds,
            @NonNull RectFMeasurer measurer) {
        // The measurer runs first, so edgeC is computed from the bounds before any corner value is
        // applied.
        float computedEdgeC = measurer.measure(bounds);
        setCornerRadiiWithEdges(shape, edgeA, edgeB, computedEdgeC);
    }
}

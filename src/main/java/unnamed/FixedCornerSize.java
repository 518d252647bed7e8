package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

/** Measurer that returns the same {@code size} whatever the bounds are. */
public final class FixedCornerSize implements RectFMeasurer {
  /**
   * The size is fixed once set here and is never recomputed.
   */
  private final float size;

  public FixedCornerSize(float size) {
    this.size = size;
  }

  /**
   * The bounds are ignored, so every rectangle gets the same size.
   */
  @Override
  public float measure(@NonNull RectF bounds) {
    return size;
  }

  /** Returns the size of this {@link FixedCornerSize}. */
  public float getSize() {
    return size;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof FixedCornerSize)) {
      return false;
    }

    FixedCornerSize that = (FixedCornerSize) o;
    // Sizes are compared as exact float values, with no tolerance.
    return size == that.size;
  }

  @Override
  public int hashCode() {
    // Hashes the size boxed as a Float.
    return Arrays.hashCode(new Object[] {size});
  }

}

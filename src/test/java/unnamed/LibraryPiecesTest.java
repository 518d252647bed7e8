/*
 * Runs one Robolectric test per small library piece, with native graphics so that bitmaps hold
 * real pixels. It covers GL coordinate helpers, Glide transcoding and decoding, Play services
 * parcel creators and result equality, a corner-shape hook, a wheel scroll step, a thread clock
 * and an identifier observer. Each test builds its own objects, so no state is shared between
 * them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;
import com.contrarywind.view.WheelView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.SleepClassifyEvent;
import com.google.android.material.shape.ShapePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.repackage.com.vivo.identifier.a;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/** One test for each of the small library pieces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPiecesTest {

    @Test
    public void glHelperConvertsCoordinatesAndSizesTextBitmap() {
        // In a 200x100 screen, NDC (0,0) is the centre (100,50) and (-1,1) is the top-left corner.
        // Going back, (150,75) gives x = 150/200·2−1 = 0.5 and y = 1−75/100·2 = −0.5, so y points
        // up in NDC.
        assertEquals(new Point(100, 50), GlHelper.ndcToScreen(new PointF(0f, 0f), 200, 100));
        assertEquals(new Point(0, 0), GlHelper.ndcToScreen(new PointF(-1f, 1f), 200, 100));
        assertEquals(new PointF(0.5f, -0.5f), GlHelper.screenToNdc(new Point(150, 75), 200, 100));
        Bitmap bare = GlHelper.createTextBitmap("REC", 24, "#FFFFFF", "#FF0000", 0);
        Bitmap padded = GlHelper.createTextBitmap("REC", 24, "#FFFFFF", "#FF0000", 4);
        assertTrue(bare.getWidth() > 0 && bare.getHeight() >= 24);
        // A padding of 4 adds 4 px on each side, so width and height each grow by 8.
        assertEquals(bare.getWidth() + 8, padded.getWidth());
        assertEquals(bare.getHeight() + 8, padded.getHeight());
        // Pixel (0,0) lies in the padding, so it must be red, the colour of the fourth argument.
        assertEquals(Color.RED, padded.getPixel(0, 0));
    }

    @Test
    public void glidePiecesTranscodeBitmapDrawablesAndWrapFiles() {
        // The third argument is the GIF transcoder; here it always returns null.
        DrawableToBytesTranscoder transcoder = new DrawableToBytesTranscoder(
                new BitmapPoolAdapter(), new BitmapBytesTranscoder(), (gif, options) -> null);
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        byte[] bytes = transcoder.transcode(
                new SimpleResource<>(new BitmapDrawable(null, bitmap)), new Options()).get();
        // Decoding the bytes back must give the 3x2 source bitmap's size.
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(3, decoded.getWidth());
        assertEquals(2, decoded.getHeight());
        // A ColorDrawable has no bitmap to encode, and transcode returns null for it.
        assertNull(transcoder.transcode(new SimpleResource<>(new ColorDrawable(Color.RED)), new Options()));

        File file = new File("clip.mp4");
        // The decoder must wrap the given File instance itself.
        assertSame(file, new FileResourceDecoder().decode(file, 0, 0, new Options()).get());
    }

    @Test
    public void playServicesPiecesReadParcelsAndCompareResults() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Fields are written out of id order (2, 5, 1). The creator must match values by field id,
        // giving type WALKING and confidence 75.
        SafeParcelWriter.writeInt(parcel, 2, 75);
        SafeParcelWriter.writeString(parcel, 5, "unknown", false);
        SafeParcelWriter.writeInt(parcel, 1, DetectedActivity.WALKING);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        DetectedActivity activity = (DetectedActivity) new DetectedActivityCreator().createFromParcel(parcel);
        assertEquals(DetectedActivity.WALKING, activity.getType());
        assertEquals(75, activity.getConfidence());

        parcel = Parcel.obtain();
        start = SafeParcelWriter.beginObjectHeader(parcel);
        // Writes fields 9 down to 1, each holding its own id, except field 8, which is the boolean
        // true.
        for (int field = 9; field >= 1; field--) {
            if (field == 8) {
                SafeParcelWriter.writeBoolean(parcel, 8, true);
            } else {
                SafeParcelWriter.writeInt(parcel, field, field);
            }
        }
        // Field 12 has no place in the expected event, so the creator must skip it and still build
        // an equal event.
        SafeParcelWriter.writeInt(parcel, 12, 99);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        assertEquals(new SleepClassifyEvent(1, 2, 3, 4, 5, 6, 7, true, 9),
                new SleepClassifyEventCreator().createFromParcel(parcel));

        // StatusResult must compare and hash by both the status code and the flag: changing either
        // one breaks equality.
        StatusResult ok = new StatusResult(new Status(0), true);
        assertEquals(ok, new StatusResult(new Status(0), true));
        assertEquals(ok.hashCode(), new StatusResult(new Status(0), true).hashCode());
        assertNotEquals(ok, new StatusResult(new Status(0), false));
        assertNotEquals(ok, new StatusResult(new Status(8), true));
    }

    @Test
    public void cornerHelperHandsTheMeasuredSizeOn() {
        CornerShapeHelper rounded = new CornerShapeHelper() {
            @Override
            public void setCornerRadiiWithEdges(ShapePath shape, float angle, float interpolation, float radius) {
                // Stores radius × interpolation as the path's start y, so the test can see which
                // radius arrived.
                shape.reset(0f, radius * interpolation);
            }
        };
        ShapePath path = new ShapePath();
        // The fixed corner size 12 read from the 100x40 bounds arrives as the radius; with
        // interpolation 0.5 the start y becomes 6.
        rounded.setCornerRadiiFromMeasure(path, 180f, 0.5f, new RectF(0f, 0f, 100f, 40f), new FixedCornerSize(12f));
        assertEquals(6f, path.startY, 0f);
    }

    @Test
    public void wheelTaskStepsByATenthAndStopsAtTheBounds() {
        // Item height 40, start position 2 and 10 items bound the scroll to -80..280.
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), 40f, 2, 10, false);
        // An offset of 25: the first run moves the wheel by 2, a tenth cut to a whole number, and
        // posts redraw message 1000.
        WheelScrollTask task = new WheelScrollTask(wheel, 25);
        task.run();
        assertEquals(2f, wheel.getTotalScrollY(), 0f);
        assertTrue(wheel.getHandler().hasMessages(1000));
        // Runs until message 3000 appears, at most 100 times. The wheel settles at 24, not 25.
        for (int i = 0; i < 100 && !wheel.getHandler().hasMessages(3000); i++) {
            task.run();
        }
        assertEquals(24f, wheel.getTotalScrollY(), 0f);

        WheelView nearEnd = new WheelView(RuntimeEnvironment.getApplication(), 40f, 2, 10, false);
        nearEnd.setTotalScrollY(275f);
        // 275 plus 100 would pass the bound 280. The task leaves the offset unchanged and posts
        // 3000.
        new WheelScrollTask(nearEnd, 100).run();
        assertEquals(275f, nearEnd.getTotalScrollY(), 0f);
        assertTrue(nearEnd.getHandler().hasMessages(3000));
    }

    @Test
    public void threadClockFollowsTheThreadTime() {
        // With a null argument the value follows the clock that ShadowSystemClock advances, so it
        // moves by exactly 250 ms.
        long before = ThreadClock.getThreadTimeMillis(null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        assertEquals(before + 250, ThreadClock.getThreadTimeMillis(null));
    }

    @Test
    public void identifierObserverAsksTheClientAgain() {
        a client = new a();
        // onChange must ask the client again with the type and package the observer was built
        // with; the client records both.
        new IdentifierChangeObserver(client, 1, "com.example.app").onChange(false);
        assertEquals(1, client.queryType);
        assertEquals("com.example.app", client.queryPackage);
    }
}

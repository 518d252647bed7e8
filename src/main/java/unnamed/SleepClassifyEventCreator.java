/*
 * Rebuilds a SleepClassifyEvent from a safe-parcel encoding. It reads nine numbered fields in any
 * order into locals and skips unknown ids. It then checks that reading stopped at the object's end
 * and passes all nine values to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.SleepClassifyEvent;

public final class SleepClassifyEventCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Every local starts at 0 or false, which is the value the event receives when its field
        // is absent from the parcel.
        int elapsedTimeMillis = 0;
        int confidence = 0;
        int motion = 0;
        int light = 0;
        int confidenceSupported = 0;
        int motionSupported = 0;
        int lightSupported = 0;
        boolean timestampSupported = false;
        int timestampMillis = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // A repeated field id overwrites the earlier value; only field 8 is read as a boolean,
            // and the rest are read as ints.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    elapsedTimeMillis = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    confidence = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    motion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    light = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    confidenceSupported = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    motionSupported = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    lightSupported = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    timestampSupported = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    timestampMillis = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping by the encoded size keeps dataPosition aligned with the next
                    // header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order follows field ids 1 to 9, so a new field must take the same position in
        // both the switch and this call.
        return new SleepClassifyEvent(elapsedTimeMillis, confidence, motion, light, confidenceSupported, motionSupported, lightSupported, timestampSupported, timestampMillis);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepClassifyEvent[size];
    }
}

/*
 * Rebuilds a DetectedActivity from a safe-parcel encoding by reading field 1 as type and field 2
 * as confidence, both as ints.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.DetectedActivity;

public final class DetectedActivityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        int confidence = 0;
        // Fields may arrive in any order; an absent field keeps 0, and a repeated id overwrites
        // the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                type = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                // Unknown ids are skipped by their encoded size, so extra fields do not stop the
                // loop.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                confidence = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DetectedActivity(type, confidence);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DetectedActivity[size];
    }
}

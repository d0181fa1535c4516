/*
 * Parcelable creator that decodes a SafeParcel-framed NamedCount field by field and then builds
 * the object.
 */
package appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a {@link NamedCount} back from a parcel: the name under field id 1, the count under id 2.
 */
final class NamedCountCreator implements Parcelable.Creator<NamedCount> {
  @Override
  public NamedCount createFromParcel(Parcel in) {
    // validateObjectHeader returns the payload's end position, and the loop reads field headers
    // until it reaches that position.
    int end = SafeParcelReader.validateObjectHeader(in);
    String name = null;
    // Fields missing from the parcel keep these defaults: a null name and a zero count.
    int count = 0;
    while (in.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          name = SafeParcelReader.createString(in, header);
          break;
        case 2:
          count = SafeParcelReader.readInt(in, header);
          break;
        default:
          // Unknown field ids are skipped, so parcels with extra fields still decode.
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new NamedCount(name, count);
  }

  @Override
  public NamedCount[] newArray(int size) {
    return new NamedCount[size];
  }
}

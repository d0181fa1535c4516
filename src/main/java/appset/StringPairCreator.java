/*
 * Parcelable creator that decodes a StringPair: it walks the SafeParcel fields up to the object's
 * end, keeps ids 1 and 2, and constructs the pair.
 */
package appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a {@link StringPair} back from a parcel: the key under field id 1, the value under id 2.
 */
final class StringPairCreator implements Parcelable.Creator<StringPair> {
  @Override
  public StringPair createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    String key = null;
    // Either string stays null when its field is absent.
    String value = null;
    while (in.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          key = SafeParcelReader.createString(in, header);
          break;
        case 2:
          value = SafeParcelReader.createString(in, header);
          break;
        default:
          // Other ids are skipped rather than rejected.
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    // Fails if reading did not stop exactly at the object's end.
    SafeParcelReader.ensureAtEnd(in, end);
    return new StringPair(key, value);
  }

  @Override
  public StringPair[] newArray(int size) {
    return new StringPair[size];
  }
}

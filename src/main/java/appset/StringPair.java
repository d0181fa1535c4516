package appset;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;

/**
 * This is a parcelable key/value pair of strings. The fields are written under ids 1 (key) and 2
 * (value), and these ids must match what the reader expects.
 */
public final class StringPair extends parcel.ParcelableBase {
  public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

  /** Construct a StringPair from two strings. */
  public StringPair(String key, String value) {
    this.first = key;
    this.second = value;
  }

  private final String first;
  private final String second;

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // beginObject returns a start position, which finishObject needs in order to record the
    // object's length. Every write has to fall between the two calls.
    int start = ParcelWriter.beginObject(dest);
    ParcelWriter.writeString(dest, 1, first, false);
    ParcelWriter.writeString(dest, 2, second, false);
    ParcelWriter.finishObject(dest, start);
  }
}

package appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * This is a parcelable key/value pair of strings. The fields are written under ids 1 (key) and 2
 * (value), and these ids must match what the reader expects.
 */
public final class StringPair extends AbstractSafeParcelable {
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
    // beginObjectHeader returns a start position, which finishObjectHeader needs in order to record the
    // object's length. Every write has to fall between the two calls.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeString(dest, 1, first, false);
    SafeParcelWriter.writeString(dest, 2, second, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}

package appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * This is a parcelable name and count pair.
 */
public final class NamedCount extends AbstractSafeParcelable {
  public static final Parcelable.Creator<NamedCount> CREATOR = new NamedCountCreator();

  /** Construct a NamedCount from the specified name and count parts. */
  public NamedCount(String name, int count) {
    this.name = name;
    this.count = count;
  }

  private final String name;
  private final int count;

  /** Returns the count */
  public final int getCount() {
    return count;
  }

  /** Returns the name */
  public final String getName() {
    return name;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The name is written under field id 1 and the count under field id 2. These ids must stay in
    // step with NamedCountCreator, which reads the parcel back. All the writes have to fall
    // between beginObjectHeader and finishObjectHeader.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeString(dest, 1, name, false);
    SafeParcelWriter.writeInt(dest, 2, count);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}

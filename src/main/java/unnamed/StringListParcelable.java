/*
 * Parcelable pairing a list of strings with a tag. It writes the list as field 1 and the tag as
 * field 2 inside one outer header, and is read back through CreatorFactory(17).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StringListParcelable extends AbstractSafeParcelable {
   public static final Parcelable.Creator<StringListParcelable> CREATOR = new CreatorFactory(17);
   public final List items;
   public final String tag;

   public StringListParcelable(String tag, ArrayList items) {
      this.items = items;
      this.tag = tag;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int header = ParcelFieldWriter.writeHeader(parcel, 20293);
      List list = this.items;
      // A null list writes no field 1 at all, so a reader finds that field absent.
      if(list != null) {
         int fieldHeader = ParcelFieldWriter.writeHeader(parcel, 1);
         parcel.writeStringList(list);
         ParcelFieldWriter.finishHeader(parcel, fieldHeader);
      }

      ParcelFieldWriter.writeStringField(parcel, 2, this.tag);
      ParcelFieldWriter.finishHeader(parcel, header);
   }
}

/*
 * Reads and writes keyed sections inside a Parcel region. Each section starts with an 8-byte
 * header, a length int then a key int. The length counts from the header start, so the next header
 * sits at start plus length. Writers open sections with beginSection, which back-fills the
 * previous section's length. Readers walk headers with seekKey and then fork a child cursor
 * limited to the found section's body.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelCursor extends ParcelWalker {
   /**
    * Exclusive end of the region this cursor may read.
    */
   public final int endPosition;
   /**
    * Reading position of the next header not yet read; seekKey advances it by each section's
    * length.
    */
   public int position;
   /**
    * Key of the header read last; -1 before any header is read.
    */
   public int currentKey = -1;
   public final Parcel parcel;
   /**
    * Maps each written key to the position of its header, so the length can be patched in later.
    */
   public final SparseIntArray positions = new SparseIntArray();
   /**
    * Key of the section being written; -1 while none is open.
    */
   public int openKey = -1;
   public final int startPosition;
   public final String indent;

   public ParcelCursor(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ParcelTagHandler(0), new ParcelTagHandler(0), new ParcelTagHandler(0));
   }

   public ParcelCursor(Parcel parcel, int startPosition, int endPosition, String indent, ParcelTagHandler tagHandler, ParcelTagHandler readTagHandler, ParcelTagHandler writeTagHandler) {
      super(tagHandler, readTagHandler, writeTagHandler);
      this.parcel = parcel;
      this.startPosition = startPosition;
      this.endPosition = endPosition;
      this.position = startPosition;
      this.indent = indent;
   }

   @Override
   public final ParcelCursor fork() {
      Parcel parcel = this.parcel;
      int dataPosition = parcel.dataPosition();
      int end = this.position;
      if(end == this.startPosition) {
         end = this.endPosition;
      }

      String childIndent = Errors.appendIndent(new StringBuilder(), this.indent, "  ");
      ParcelTagHandler tagHandler = this.tagHandler;
      ParcelTagHandler readTagHandler = this.readTagHandler;
      ParcelTagHandler writeTagHandler = this.writeTagHandler;
      return new ParcelCursor(parcel, dataPosition, end, childIndent, tagHandler, readTagHandler, writeTagHandler);
   }

   // Walks the section headers (length, key) until the key is found or passed.
   @Override
   public final boolean seekKey(int key) {
      while(true) {
         int position = this.position;
         int currentKey = this.currentKey;
         // At the region end the answer is whether the header read last had the wanted key.
         if(position >= this.endPosition) {
            return currentKey == key;
         }

         if(currentKey == key) {
            break;
         }

         // Keys are compared as decimal strings: with current 9 and wanted 10, "9" sorts after
         // "10", so the search stops; with current 10 and wanted 9 it goes on.
         if(String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
            return false;
         }

         Parcel parcel = this.parcel;
         parcel.setDataPosition(this.position);
         int length = parcel.readInt();
         // Reading both ints leaves the parcel at the section body, which fork uses as the child's
         // start.
         this.currentKey = parcel.readInt();
         this.position += length;
      }

      return true;
   }

   // Closes the open section by writing its length, then writes the header of a new one.
   @Override
   public final void beginSection(int key) {
      int openKey = this.openKey;
      SparseIntArray positions = this.positions;
      Parcel parcel = this.parcel;
      // Back-fills the open section: header at 100 and 12 body bytes means dataPosition is 120, so
      // 20 is written at 100.
      if(openKey >= 0) {
         int start = positions.get(openKey);
         int dataPosition = parcel.dataPosition();
         parcel.setDataPosition(start);
         parcel.writeInt(dataPosition - start);
         parcel.setDataPosition(dataPosition);
      }

      this.openKey = key;
      positions.put(key, parcel.dataPosition());
      // The 0 is a placeholder length, replaced when the next section begins.
      parcel.writeInt(0);
      parcel.writeInt(key);
   }
}

/*
 * Holds a fixed table of 40 QR code versions, each paired with four error-correction block groups,
 * and serves entries from it by version number. The table is built once, when the class is
 * initialized, by calling the constructor for each entry. Each constructor call stores the number
 * and groups and computes totalCodewords from the first group's block layout only. forNumber maps
 * a number from 1 to 40 onto the array slot one below it, and toString prints the number alone, so
 * a version prints as its digits.
 */
package unnamed;

public final class QrVersion {


	 /**
	  * Entries are in ascending order of number with no gaps, so entry k sits at index k - 1;
	  * forNumber relies on this order, so inserting, removing or reordering an entry would make it
	  * return the wrong version. Each entry passes four EcBlockGroup objects, and every EcBlock
	  * inside them pairs a block count with a codeword count. The constructor reads only the first
	  * group of each entry, so the later three groups are stored but do not affect totalCodewords.
	  * The array itself is public and mutable, so a caller can replace an element; the final
	  * modifier only fixes which array the field refers to.
	  */
	 public static final QrVersion[] versions = {
			 new QrVersion(1,
					 new EcBlockGroup(7, 6, new EcBlock[]{new EcBlock(1, 19)}),
					 new EcBlockGroup(10, 6, new EcBlock[]{new EcBlock(1, 16)}),
					 new EcBlockGroup(13, 6, new EcBlock[]{new EcBlock(1, 13)}),
					 new EcBlockGroup(17, 6, new EcBlock[]{new EcBlock(1, 9)})),
			 new QrVersion(2,
					 new EcBlockGroup(10, 6, new EcBlock[]{new EcBlock(1, 34)}),
					 new EcBlockGroup(16, 6, new EcBlock[]{new EcBlock(1, 28)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(1, 22)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(1, 16)})),
			 new QrVersion(3,
					 new EcBlockGroup(15, 6, new EcBlock[]{new EcBlock(1, 55)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(1, 44)}),
					 new EcBlockGroup(18, 6, new EcBlock[]{new EcBlock(2, 17)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(2, 13)})),
			 new QrVersion(4,
					 new EcBlockGroup(20, 6, new EcBlock[]{new EcBlock(1, 80)}),
					 new EcBlockGroup(18, 6, new EcBlock[]{new EcBlock(2, 32)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(2, 24)}),
					 new EcBlockGroup(16, 6, new EcBlock[]{new EcBlock(4, 9)})),
			 new QrVersion(5,
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(1, 108)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(2, 43)}),
					 new EcBlockGroup(18, 6, new EcBlock[]{new EcBlock(2, 15), new EcBlock(2, 16)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(2, 11), new EcBlock(2, 12)})),
			 new QrVersion(6,
					 new EcBlockGroup(18, 6, new EcBlock[]{new EcBlock(2, 68)}),
					 new EcBlockGroup(16, 6, new EcBlock[]{new EcBlock(4, 27)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(4, 19)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(4, 15)})),
			 new QrVersion(7,
					 new EcBlockGroup(20, 6, new EcBlock[]{new EcBlock(2, 78)}),
					 new EcBlockGroup(18, 6, new EcBlock[]{new EcBlock(4, 31)}),
					 new EcBlockGroup(18, 6, new EcBlock[]{new EcBlock(2, 14), new EcBlock(4, 15)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(4, 13), new EcBlock(1, 14)})),
			 new QrVersion(8,
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(2, 97)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(2, 38), new EcBlock(2, 39)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(4, 18), new EcBlock(2, 19)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(4, 14), new EcBlock(2, 15)})),
			 new QrVersion(9,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(2, 116)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(3, 36), new EcBlock(2, 37)}),
					 new EcBlockGroup(20, 6, new EcBlock[]{new EcBlock(4, 16), new EcBlock(4, 17)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(4, 12), new EcBlock(4, 13)})),
			 new QrVersion(10,
					 new EcBlockGroup(18, 6, new EcBlock[]{new EcBlock(2, 68), new EcBlock(2, 69)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(4, 43), new EcBlock(1, 44)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(6, 19), new EcBlock(2, 20)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(6, 15), new EcBlock(2, 16)})),
			 new QrVersion(11,
					 new EcBlockGroup(20, 6, new EcBlock[]{new EcBlock(4, 81)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(1, 50), new EcBlock(4, 51)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(4, 22), new EcBlock(4, 23)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(3, 12), new EcBlock(8, 13)})),
			 new QrVersion(12,
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(2, 92), new EcBlock(2, 93)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(6, 36), new EcBlock(2, 37)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(4, 20), new EcBlock(6, 21)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(7, 14), new EcBlock(4, 15)})),
			 new QrVersion(13,
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(4, 107)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(8, 37), new EcBlock(1, 38)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(8, 20), new EcBlock(4, 21)}),
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(12, 11), new EcBlock(4, 12)})),
			 new QrVersion(14,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(3, 115), new EcBlock(1, 116)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(4, 40), new EcBlock(5, 41)}),
					 new EcBlockGroup(20, 6, new EcBlock[]{new EcBlock(11, 16), new EcBlock(5, 17)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(11, 12), new EcBlock(5, 13)})),
			 new QrVersion(15,
					 new EcBlockGroup(22, 6, new EcBlock[]{new EcBlock(5, 87), new EcBlock(1, 88)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(5, 41), new EcBlock(5, 42)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(5, 24), new EcBlock(7, 25)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(11, 12), new EcBlock(7, 13)})),
			 new QrVersion(16,
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(5, 98), new EcBlock(1, 99)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(7, 45), new EcBlock(3, 46)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(15, 19), new EcBlock(2, 20)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(3, 15), new EcBlock(13, 16)})),
			 new QrVersion(17,
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(1, 107), new EcBlock(5, 108)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(10, 46), new EcBlock(1, 47)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(1, 22), new EcBlock(15, 23)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(2, 14), new EcBlock(17, 15)})),
			 new QrVersion(18,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(5, 120), new EcBlock(1, 121)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(9, 43), new EcBlock(4, 44)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(17, 22), new EcBlock(1, 23)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(2, 14), new EcBlock(19, 15)})),
			 new QrVersion(19,
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(3, 113), new EcBlock(4, 114)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(3, 44), new EcBlock(11, 45)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(17, 21), new EcBlock(4, 22)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(9, 13), new EcBlock(16, 14)})),
			 new QrVersion(20,
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(3, 107), new EcBlock(5, 108)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(3, 41), new EcBlock(13, 42)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(15, 24), new EcBlock(5, 25)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(15, 15), new EcBlock(10, 16)})),
			 new QrVersion(21,
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(4, 116), new EcBlock(4, 117)}),
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(17, 42)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(17, 22), new EcBlock(6, 23)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(19, 16), new EcBlock(6, 17)})),
			 new QrVersion(22,
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(2, 111), new EcBlock(7, 112)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(17, 46)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(7, 24), new EcBlock(16, 25)}),
					 new EcBlockGroup(24, 6, new EcBlock[]{new EcBlock(34, 13)})),
			 new QrVersion(23,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(4, 121), new EcBlock(5, 122)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(4, 47), new EcBlock(14, 48)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(11, 24), new EcBlock(14, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(16, 15), new EcBlock(14, 16)})),
			 new QrVersion(24,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(6, 117), new EcBlock(4, 118)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(6, 45), new EcBlock(14, 46)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(11, 24), new EcBlock(16, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(30, 16), new EcBlock(2, 17)})),
			 new QrVersion(25,
					 new EcBlockGroup(26, 6, new EcBlock[]{new EcBlock(8, 106), new EcBlock(4, 107)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(8, 47), new EcBlock(13, 48)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(7, 24), new EcBlock(22, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(22, 15), new EcBlock(13, 16)})),
			 new QrVersion(26,
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(10, 114), new EcBlock(2, 115)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(19, 46), new EcBlock(4, 47)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(28, 22), new EcBlock(6, 23)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(33, 16), new EcBlock(4, 17)})),
			 new QrVersion(27,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(8, 122), new EcBlock(4, 123)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(22, 45), new EcBlock(3, 46)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(8, 23), new EcBlock(26, 24)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(12, 15), new EcBlock(28, 16)})),
			 new QrVersion(28,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(3, 117), new EcBlock(10, 118)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(3, 45), new EcBlock(23, 46)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(4, 24), new EcBlock(31, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(11, 15), new EcBlock(31, 16)})),
			 new QrVersion(29,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(7, 116), new EcBlock(7, 117)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(21, 45), new EcBlock(7, 46)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(1, 23), new EcBlock(37, 24)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(19, 15), new EcBlock(26, 16)})),
			 new QrVersion(30,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(5, 115), new EcBlock(10, 116)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(19, 47), new EcBlock(10, 48)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(15, 24), new EcBlock(25, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(23, 15), new EcBlock(25, 16)})),
			 new QrVersion(31,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(13, 115), new EcBlock(3, 116)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(2, 46), new EcBlock(29, 47)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(42, 24), new EcBlock(1, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(23, 15), new EcBlock(28, 16)})),
			 new QrVersion(32,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(17, 115)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(10, 46), new EcBlock(23, 47)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(10, 24), new EcBlock(35, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(19, 15), new EcBlock(35, 16)})),
			 new QrVersion(33,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(17, 115), new EcBlock(1, 116)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(14, 46), new EcBlock(21, 47)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(29, 24), new EcBlock(19, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(11, 15), new EcBlock(46, 16)})),
			 new QrVersion(34,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(13, 115), new EcBlock(6, 116)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(14, 46), new EcBlock(23, 47)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(44, 24), new EcBlock(7, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(59, 16), new EcBlock(1, 17)})),
			 new QrVersion(35,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(12, 121), new EcBlock(7, 122)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(12, 47), new EcBlock(26, 48)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(39, 24), new EcBlock(14, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(22, 15), new EcBlock(41, 16)})),
			 new QrVersion(36,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(6, 121), new EcBlock(14, 122)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(6, 47), new EcBlock(34, 48)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(46, 24), new EcBlock(10, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(2, 15), new EcBlock(64, 16)})),
			 new QrVersion(37,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(17, 122), new EcBlock(4, 123)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(29, 46), new EcBlock(14, 47)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(49, 24), new EcBlock(10, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(24, 15), new EcBlock(46, 16)})),
			 new QrVersion(38,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(4, 122), new EcBlock(18, 123)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(13, 46), new EcBlock(32, 47)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(48, 24), new EcBlock(14, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(42, 15), new EcBlock(32, 16)})),
			 new QrVersion(39,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(20, 117), new EcBlock(4, 118)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(40, 47), new EcBlock(7, 48)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(43, 24), new EcBlock(22, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(10, 15), new EcBlock(67, 16)})),
			 new QrVersion(40,
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(19, 118), new EcBlock(6, 119)}),
					 new EcBlockGroup(28, 6, new EcBlock[]{new EcBlock(18, 47), new EcBlock(31, 48)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(34, 24), new EcBlock(34, 25)}),
					 new EcBlockGroup(30, 6, new EcBlock[]{new EcBlock(20, 15), new EcBlock(61, 16)})),
	};
	/**
	 * Sum over the first group's blocks of count × (dataCodewords + that group's
	 * ecCodewordsPerBlock), computed once in the constructor and never recomputed.
	 */
	public final int totalCodewords;
	/**
	 * The version number as passed in, from 1 to 40 for the table entries; forNumber uses it only
	 * indirectly, through array position.
	 */
	public final int number;
	/**
	 * Kept in the order given to the constructor; the varargs call builds a fresh array per
	 * version, so entries do not share group arrays, but the field exposes that array directly to
	 * every caller.
	 */
	public final EcBlockGroup[] ecBlockGroups;

	/**
	 * Takes the groups as varargs, and the table passes four for each version; at least one is
	 * required, because an empty call fails with ArrayIndexOutOfBoundsException when index 0 is
	 * read.
	 */
	public QrVersion(int version, EcBlockGroup... ecBlockGroups) {
		// Stored before the total is computed, though the computation does not use it.
		this.number = version;
		// The array is kept as given, not copied, so later writes into it by the caller are
		// visible through this field.
		this.ecBlockGroups = ecBlockGroups;

		// Total codewords are derived from the first group: each block carries its data plus the group's EC codewords
		int total = 0;
		// One per-block EC count applies to every block in the group, so it is read once outside
		// the loop.
		int ecCodewords = ecBlockGroups[0].ecCodewordsPerBlock;
		// The cast assumes the group's ecBlocks value is an EcBlock array; any other runtime type
		// would throw ClassCastException here, while the class is initializing.
		EcBlock[] ecBlocks = (EcBlock[]) ecBlockGroups[0].ecBlocks;
		// A group may list one or two block kinds, and both kinds count toward the total.
		for (EcBlock ecBlock : ecBlocks) {
			// For example, two blocks of 15 and two of 16 with 18 EC codewords per block give 2 ×
			// (15 + 18) + 2 × (16 + 18) = 66 + 68 = 134; a single block of 19 with 7 gives 1 × (19
			// + 7) = 26.
			total += ecBlock.count * (ecBlock.dataCodewords + ecCodewords);
		}
		// Final and assigned only here, so a table edit to groups after the first leaves this
		// value unchanged.
		this.totalCodewords = total;
	}

	/**
	 * Looks up a version by number rather than by array index, so callers never deal with the
	 * offset of one.
	 */
	public static QrVersion forNumber(int versionNumber) {
		// Both bounds are inclusive: 1 and 40 pass, while 0 and 41 are rejected.
		if (versionNumber < 1 || versionNumber > 40) {
			// If reporting returns normally, the caller receives null and must handle it before
			// using the result.
			ErrorReporter.reportInvalidArgument();
			// Returning here keeps an out-of-range number from indexing the array, which would
			// otherwise throw ArrayIndexOutOfBoundsException.
			return null;
		}
		// Returns the shared table entry itself, not a copy, so forNumber(1) returns versions[0],
		// the same object on every call.
		return QrVersion.versions[versionNumber - 1];
	}

	/**
	 * Final, so subclasses could not change it, though the class itself is already final.
	 */
	@Override
	public final String toString() {
		// Prints only the number, so version 7 prints "7", with none of the group or codeword
		// data.
		return String.valueOf(number);
	}


}

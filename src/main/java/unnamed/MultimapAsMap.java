/*
 * Presents a multimap's key-to-collection map as a java.util.Map whose values are lists. Size,
 * containment, equality, hashing and text go straight to the backing map. get wraps each stored
 * list in a view tied to the owner and the key, while remove and clear also keep the owner's total
 * element count in step. The entry-set and values views are built on first request and then reused
 * from transient fields, and keySet comes from the owner.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

	public final class MultimapAsMap extends AbstractMap {
		public transient EntrySetView entrySetCache;
		public final MultimapOwner owner;
		public final transient Map map;
		public transient ValuesView valuesCache;

		public MultimapAsMap(MultimapOwner multimapOwner, Map map) {
			super();
			this.owner = multimapOwner;
			this.map = map;
		}

		@Override
		public final ValueList get(Object obj) {
			// A key the backing map rejects with ClassCastException or NullPointerException reads
			// as missing and returns null. A RandomAccess list gets the RandomAccess view variant.
			Object value = null;
			try {
				value = this.map.get(obj);
			} catch (ClassCastException | NullPointerException e) {
				// keys the backing map cannot hold count as absent
			}
			Collection collection = (Collection) value;
			if (collection == null) {
				return null;
			}
			List list = (List) collection;
			return list instanceof RandomAccess ? new RandomAccessValueList(this.owner, obj, list, null) : new ValueList(this.owner, obj, list, null);
		}

		@Override
		public final void clear() {
			// When this map is the owner's own backing map, the owner clears everything at once.
			// Otherwise each entry is removed one by one through the entry iterator.
			if (this.map == this.owner.backingMap) {
				this.owner.clearAll();
			} else {
				EntryIterator entryIterator = new EntryIterator(this);
				while (entryIterator.hasNext()) {
					entryIterator.next();
					entryIterator.remove();
				}
			}
		}

		@Override
		public final boolean containsKey(Object obj) {
			try {
				return this.map.containsKey(obj);
			} catch (ClassCastException | NullPointerException e) {
				return false;
			}
		}

		@Override
		public final Set entrySet() {
			EntrySetView entrySetView = this.entrySetCache;
			if (entrySetView != null) {
				return entrySetView;
			}
			EntrySetView entrySetView2 = new EntrySetView(this);
			this.entrySetCache = entrySetView2;
			return entrySetView2;
		}

		@Override
		public final boolean equals(Object obj) {
			return obj == this || this.map.equals(obj);
		}

		@Override
		public final int hashCode() {
			return this.map.hashCode();
		}

		@Override
		public final Set keySet() {
			return this.owner.keySet();
		}

		@Override
		public final Object remove(Object obj) {
			Collection collection = (Collection) this.map.remove(obj);
			if (collection == null) {
				return null;
			}
			// Values are copied out before the stored collection is cleared, so the caller keeps
			// them while any view still holding that collection sees it empty. For a key with two
			// values, the result holds both and totalSize drops by 2.
			MultimapOwner multimapOwner = this.owner;
			ArrayList arrayList = new ArrayList(3);
			arrayList.addAll(collection);
			multimapOwner.totalSize -= collection.size();
			collection.clear();
			return arrayList;
		}

		@Override
		public final int size() {
			return this.map.size();
		}

		@Override
		public final String toString() {
			return this.map.toString();
		}

		@Override
		public final Collection values() {
			ValuesView valuesView = this.valuesCache;
			if (valuesView != null) {
				return valuesView;
			}
			ValuesView valuesView2 = new ValuesView(this);
			this.valuesCache = valuesView2;
			return valuesView2;
		}
	}

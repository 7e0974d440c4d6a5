package com.seldatix.highlighter.structure;

import java.util.Arrays;

public class MemoryCharToIntMap {
    /**
     * Entries are prepended to bucket chains; next is final, so rehash clones nodes instead of
     * relinking them.
     */
    static final class ConcurrentCharKeySetEntry implements Comparable<ConcurrentCharKeySetEntry>, CharKeyIntValue{
        final char[] key;
        final int hash;
        int value;
        final ConcurrentCharKeySetEntry next;

        ConcurrentCharKeySetEntry(char[] key, int hash, ConcurrentCharKeySetEntry next, int value) {
            this.key = key;
            this.hash = hash;
            this.next = next;
            this.value = value;
        }

		/**
		 * Lexicographic by char code, shorter key first on a common prefix; orderedList sorts with
		 * this.
		 */
		public int compareTo(ConcurrentCharKeySetEntry o) {
			char[] k2 = o.key;
			int len = key.length < k2.length ? key.length : k2.length;
			for (int i = 0; i < len; i++) {
				int diff = key[i]-k2[i];
				if (diff != 0) return diff;
			}
			return key.length-k2.length;
		}

		public char[] getKey() {
			return key;
		}

		public int getValue() {
			return value;
		}
    }
    
    private static final int HASH_SEED = 1159241;

    /**
     * The load factor for the hash table.
     */
    private static final float loadFactor = 0.75f;

    private static final int MAXIMUM_CAPACITY = 1 << 20;

    /**
     * The table, resized as necessary. Length MUST Always be a power of two.
     */

    private transient volatile ConcurrentCharKeySetEntry[] table;
    /**
     * The number of elements in this map
     */
    private transient volatile int count;
    /**
     * The total number of key characters
     */
    private transient volatile int keyByteSize;
    /**
     * The table is rehashed when its size exceeds this threshold. 
     */
    private transient int threshold;
    
    /**
     * The initial size
     */
    private transient int initialSize = 16;
    
    public MemoryCharToIntMap(int initialCapacity) {
    	// Rounds the capacity up to a power of two, at least 16; e.g. 100 gives 128.
    	while (initialSize< initialCapacity) {
    		initialSize <<= 1;
    	}
    	
    	setTable(new ConcurrentCharKeySetEntry[initialSize]);
    }
    
    public MemoryCharToIntMap(char[][] orderedKey, int[] orderedValue) {
    	// Sizes the table so the keys fit under the load factor; 12 keys give 17, rounded to 32.
    	this((int)(orderedKey.length/loadFactor)+1);
    	for (int i=0; i<orderedKey.length; i++) {
    		put(orderedKey[i], 0, orderedKey[i].length, orderedValue[i]);
    	}
	}

	private void setTable(ConcurrentCharKeySetEntry[] newTable) {
        threshold = (int)(newTable.length * loadFactor);
        table = newTable;
    }

    /**
     * Returns the first entry for the given hash code in the table containing
     * the given key.
     * 
     * @param hash
     *            the hash code for the desired key
     * @return the entry, or null if none
     */
    private ConcurrentCharKeySetEntry getFirst(int hash) {
        ConcurrentCharKeySetEntry[] tab = table;
        // Masking works only because the table length is a power of two.
        return tab[hash & (tab.length - 1)];
    }

    /**
     * Returns a non-negative hash code for the given range of characters.
     * 
     * @param key
     *            the characters of the key
     * @param start
     *            the start offset of the key
     * @param length
     *            the length of the key
     * @return the hash code
     */
    private int hash(char[] key, int start, int length) {
        int h = HASH_SEED;
        for (int i=0; i<length; i++) {
        	h ^= (h << 5) + key[start+i] + (h >> 2);
        }
        // Clears the sign bit so the masked index is never negative.
        return h & 0x7fffffff;
    }

    /**
     * Returns <tt>true</tt> if the given key range equals the key of the given entry.
     * 
     * @param one
     *            the characters of the key
     * @param start
     *            the start offset of the key
     * @param length
     *            the length of the key
     * @param entry
     *            the entry
     * @return <tt>true</tt> if the keys are equal
     */
    private boolean checkEqual(char[] one, int start, int length, final ConcurrentCharKeySetEntry entry) {
        char[] two = entry.key;
        int len2 = two.length;
        if (length != len2) return false;
        else {
        	for (int i=0; i<length; i++) {
        		if (one[start+i] != two[i]) return false;
        	}
        	return true;
        }
    }
    
    public int size() {
        return count;
    }
    
    public int approximateSize(){
    	// Rough byte estimate: 4 per slot, 76 per entry, 2 per key char.
    	return table.length*4+count*76+keyByteSize*2;
    }
    
    public int get(char[] key, int start, int length) {
        int hash = hash(key, start, length);
        // 0 is returned both for a missing key and for a stored value of 0.
        if (count == 0) return 0; // quick check for empty table
        for (ConcurrentCharKeySetEntry e = getFirst(hash); e != null; e = e.next) {
            if (e.hash == hash && checkEqual(key, start, length, e)) {
                return e.value;
            }
        }
        return 0;
    }
    
    public char[] getKey(int value) {
        // Linear scan in bucket order; with duplicate values whichever is found first is returned.
        if (count == 0) return null; // quick check for empty table
        ConcurrentCharKeySetEntry[] tab = table;
        for (int i = 0; i< tab.length; i++) {
			ConcurrentCharKeySetEntry e = tab[i];
			while (e != null) {
				if (e.value == value)
					return e.key;
				else
					e = e.next;
			}
		}
        return null;
    }
    
    public int put(char[] key, int start, int length, int value){
    	int hash = hash(key, start, length);
        int c = count;
        // Checked before looking the key up, so replacing an existing key can still trigger a
        // resize.
        if (c+1 > threshold){
            rehash();
        }
        
        ConcurrentCharKeySetEntry[] tab = table;
        int index = hash & (tab.length - 1);
        ConcurrentCharKeySetEntry first = tab[index];
        ConcurrentCharKeySetEntry e = first;
        
        while (e != null && (e.hash != hash || !checkEqual(key, start, length, e)))          e = e.next;
        if (e != null) {
        	e.value = value;
        	return value;
        }else{
        	// Keys are copied, so the caller's array may be reused afterwards.
        	keyByteSize +=length;
        	char[] copy = new char[length];
        	System.arraycopy(key, start, copy, 0, length);
            tab[index] = new ConcurrentCharKeySetEntry(copy, hash, first, value);
            count = c + 1; // write-volatile
        }
        return value;
    }
    
    /**
     * Doubles the table size unless the maximum capacity has been reached. 
    */
    private void rehash() {
        ConcurrentCharKeySetEntry[] oldTable = table;
        int oldCapacity = oldTable.length;
        // At 1<<20 slots growth stops; puts still succeed and chains just lengthen.
        if (oldCapacity >= MAXIMUM_CAPACITY)
            return;
        /*
         * Reclassify nodes in each list to new Map.  Because we are
         * using power-of-two expansion, the elements from each bin
         * must either stay at same index, or move with a power of two
         * offset. Unnecessary node creation is avoided by reusing
         * old nodes whose next fields won't change.
         */
        ConcurrentCharKeySetEntry[] newTable = new ConcurrentCharKeySetEntry[oldCapacity << 1];
        // threshold is raised before the table is swapped in.
        threshold = (int)(newTable.length * loadFactor);
        int sizeMask = newTable.length - 1;
        for (int i = 0; i < oldCapacity ; i++) {
            ConcurrentCharKeySetEntry e = oldTable[i];

            if (e != null) {
                ConcurrentCharKeySetEntry next = e.next;
                int idx = e.hash & sizeMask;

                //  Single node on list
                if (next == null)   
                    newTable[idx] = e;

                else {
                	int k;
                    // Reuse trailing consecutive sequence at same slot
                    int lastIdx = idx;
                    ConcurrentCharKeySetEntry lastRun = e;
                    for (ConcurrentCharKeySetEntry last = next; last != null; last = last.next) {
                    	k = last.hash & sizeMask;
                        if (k != lastIdx) {
                            lastIdx = k;
                            lastRun = last;
                        }
                    }
                    // The tail from lastRun onward all maps to one new slot, so it is moved as is;
                    // earlier nodes are cloned in front of slots.
                    newTable[lastIdx] = lastRun;
                    // Clone all remaining nodes
                    for (ConcurrentCharKeySetEntry p = e; p != lastRun; p = p.next) {
                    	k = p.hash & sizeMask;
                        ConcurrentCharKeySetEntry n = newTable[k];
                        newTable[k] = new ConcurrentCharKeySetEntry(p.key, p.hash, n, p.value);
                    }
                }
            }
        }
        table = newTable;
    }   
    
    /**
     * Removes all of the mappings from this map.
     */
    public void clear() {
        // The table keeps its grown size after clearing.
        if (count != 0) {
            ConcurrentCharKeySetEntry[] tab = table;
            for (int i = 0; i < tab.length ; i++)
                tab[i] = null;
            keyByteSize = 0;
            count = 0; // write-volatile
        }
    }
    
    public CharKeyIntValue[] orderedList(){
    	// Sized from count; a concurrent put between this and the scan could overflow the array.
    	CharKeyIntValue[] ordered = new ConcurrentCharKeySetEntry[count];
    	ConcurrentCharKeySetEntry[] tab = table;
    	int offset = 0;
    	ConcurrentCharKeySetEntry e = null;
    	for (int i = 0; i< tab.length; i++) {
			e = tab[i];
			while (e != null) {
				ordered[offset++] = e;
				e = e.next;
			}
		}
    	Arrays.sort(ordered);
    	return ordered;
    }
}

/*
 * Checks MemoryCharToIntMap, a map from char-array keys, given as a slice of any buffer, to int
 * values. Covered: lookup and replace, growth beyond the initial capacity, char-code ordering and
 * clearing.
 */
package com.seldatix.highlighter.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MemoryCharToIntMapTest {
	private static int get(MemoryCharToIntMap map, String key) {
		return map.get(key.toCharArray(), 0, key.length());
	}

	private static void put(MemoryCharToIntMap map, String key, int value) {
		map.put(key.toCharArray(), 0, key.length(), value);
	}

	@Test
	public void putGetReplaceAndGetKey() {
		MemoryCharToIntMap map = new MemoryCharToIntMap(new char[][] { "one".toCharArray(), "two".toCharArray() }, new int[] { 1, 2 });
		char[] buffer = "xoney".toCharArray();
		// The key is read from offset 1, length 3 of a larger buffer, so "one" is found inside
		// "xoney".
		assertEquals(1, map.get(buffer, 1, 3));
		// A missing key gives 0, so a stored value of 0 cannot be told apart from an absent key.
		assertEquals(0, get(map, "three"));
		assertEquals(0, get(map, "on"));
		// Putting an existing key replaces its value, so the size stays 2.
		put(map, "one", 11);
		assertEquals(2, map.size());
		assertEquals(11, get(map, "one"));
		assertEquals("two", new String(map.getKey(2)));
		assertNull(map.getKey(99));
	}

	@Test
	public void growsPastTheThresholdKeepingEveryEntry() {
		// Starts at capacity 16 and adds 500 keys, forcing repeated growth. Every entry must
		// survive each rehash.
		MemoryCharToIntMap map = new MemoryCharToIntMap(16);
		for (int i = 1; i <= 500; i++) {
			put(map, "key" + i, i);
		}
		assertEquals(500, map.size());
		for (int i = 1; i <= 500; i++) {
			assertEquals(i, get(map, "key" + i));
		}
	}

	@Test
	public void orderedListSortsByCharCodeShorterFirstAndClearEmpties() {
		MemoryCharToIntMap map = new MemoryCharToIntMap(4);
		String[] keys = { "b", "ab", "a", "B" };
		for (int i = 0; i < keys.length; i++) {
			put(map, keys[i], i + 1);
		}
		StringBuilder order = new StringBuilder();
		for (CharKeyIntValue entry : map.orderedList()) {
			order.append(entry.getKey()).append('=').append(entry.getValue()).append(' ');
		}
		// Ordered by char code: 'B' (66) comes before 'a' (97). "a" comes before "ab" because the
		// shorter prefix sorts first.
		assertEquals("B=4 a=3 ab=2 b=1 ", order.toString());

		// After clear(), the map is empty and can still be used, as the put and get below show.
		map.clear();
		assertEquals(0, map.size());
		assertEquals(0, get(map, "a"));
		assertEquals(0, map.orderedList().length);
		put(map, "a", 7);
		assertEquals(7, get(map, "a"));
	}
}

/*
 * Checks that CharVector searches, compares and hashes only the chars inside its window (start,
 * length), never the rest of the backing array.
 */
package com.seldatix.highlighter.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharVectorTest {
	/**
	 * Window of 11 chars from index 2, which is "hello world". The "xx" on both sides must never
	 * take part in a search or a comparison.
	 */
	private static final CharVector HELLO_WORLD = new CharVector("xxhello worldxx".toCharArray(), 2, 11);

	@Test
	public void relativeIndexOfSearchesOnlyInsideTheVector() {
		assertEquals(6, HELLO_WORLD.relativeIndexOf(new CharVector("wor"), 0));
		// A negative start is treated as 0, so the search still finds "llo" at relative 2.
		assertEquals(2, HELLO_WORLD.relativeIndexOf(new CharVector("llo"), -5));
		assertEquals(-1, HELLO_WORLD.relativeIndexOf(new CharVector("wor"), 7));
		// "dxx" does occur in the backing array, but it runs past the window's end, so no match.
		assertEquals(-1, HELLO_WORLD.relativeIndexOf(new CharVector("dxx"), 0));
		assertEquals(4, HELLO_WORLD.relativeIndexOf(new CharVector(""), 4));
		// An empty pattern returns the start clamped to the length: 20 becomes 11.
		assertEquals(11, HELLO_WORLD.relativeIndexOf(new CharVector(""), 20));
	}

	@Test
	public void indexOfGivesAbsoluteIndexes() {
		// Absolute index is relative index plus start: 6 + 2 = 8. The from argument is absolute as
		// well.
		assertEquals(8, HELLO_WORLD.indexOf(new CharVector("wor"), 2));
		assertEquals(-1, HELLO_WORLD.indexOf(new CharVector("wor"), 9));
		assertEquals(-1, HELLO_WORLD.indexOf(new CharVector("dxx"), 2));
	}

	@Test
	public void equalityOfContentWhateverTheBackingArray() {
		CharVector hello = new CharVector("hello");
		CharVector inside = new CharVector(HELLO_WORLD.vector, 2, 5);
		assertTrue(hello.equals(inside));
		assertEquals(hello.hashCode(), inside.hashCode());
		CharVector reused = new CharVector("hell");
		// Computing the hash before init() checks that re-initialising drops the old value, so the
		// hash follows the new content.
		reused.hashCode();
		reused.init(HELLO_WORLD.vector, 2, 5);
		assertEquals(hello.hashCode(), reused.hashCode());
		assertFalse(hello.equals(new CharVector("hell")));
		assertFalse(hello.equals(new CharVector("hellO")));
		assertTrue(hello.equalsIgnoreCase(new CharVector("hELLO")));
		assertFalse(hello.equalsIgnoreCase(new CharVector("hELLA")));
		assertFalse(hello.equalsIgnoreCase(new CharVector("hELL")));
	}
}

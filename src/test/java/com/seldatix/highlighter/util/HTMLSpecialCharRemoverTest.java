/*
 * Checks HTMLSpecialCharRemover's decoding of decimal, hex and named references, the copying of
 * text it cannot decode, and the position mapping it fills.
 */
package com.seldatix.highlighter.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTMLSpecialCharRemoverTest {
	private static String decode(String text) {
		return new String(HTMLSpecialCharRemover.get(text.toCharArray()));
	}

	@Test
	public void decimalHexadecimalAndNamedReferencesAreDecoded() {
		assertEquals("A A A & \u00A0 \u2665", decode("&#65; &#x41; &#X41; &amp; &nbsp; &hearts;"));
		// The mapping array needs one slot per input char.
		int[] mapping = new int[6];
		assertEquals("a<b", new String(HTMLSpecialCharRemover.get("a&lt;b".toCharArray(), mapping)));
		// "&" at input 1 becomes output 1, the "lt;" chars get -1, and "b" moves from input 5 to
		// output 2.
		assertArrayEquals(new int[] { 0, 1, -1, -1, -1, 2 }, mapping);
	}

	@Test
	public void whatCannotBeDecodedIsCopied() {
		// Each malformed form is copied as is: an unknown name, a missing ';', an empty or non-hex
		// number, and a name longer than SpecialCharSet.MAX_LENGTH.
		assertEquals("&unknown; &amp x &#65 &#; &#xZ; a&#x;b &verylongname;", decode("&unknown; &amp x &#65 &#; &#xZ; a&#x;b &verylongname;"));
	}

	@Test
	public void numbersOutOfTheCharRangeBecomeAQuestionMark() {
		// 70000 is above 0xFFFF, the largest char value, so it becomes '?'.
		assertEquals("a?b", decode("a&#70000;b"));
	}
}

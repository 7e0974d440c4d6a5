/*
 * Checks NumberUtil's integer parsing of a char range in any radix, its radix-aware digit test and
 * its English ordinal suffixes.
 */
package com.seldatix.highlighter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NumberUtilTest {
	/**
	 * Parses length chars from offset in the given radix.
	 */
	private static int parse(String text, int offset, int length, int radix) {
		return NumberUtil.parseInt(text.toCharArray(), offset, length, radix);
	}

	/**
	 * Passes only if parsing throws NumberFormatException. Any accepted value fails the test, with
	 * the range shown in the message.
	 */
	private static void assertRejected(String text, int offset, int length, int radix) {
		try {
			parse(text, offset, length, radix);
			fail("accepted " + text.substring(offset, offset + length));
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void parseIntReadsARangeInTheRadix() {
		assertEquals(123, parse("x123y", 1, 3, 10));
		// Offset 1 skips the '#'. The minus sign is read, and "ff" in radix 16 is 255.
		assertEquals(-255, parse("#-ff", 1, 3, 16));
		assertEquals(5, parse("101", 0, 3, 2));
		// Integer.MIN_VALUE parses even though its magnitude is one past Integer.MAX_VALUE.
		assertEquals(Integer.MIN_VALUE, parse("-2147483648", 0, 11, 10));
	}

	@Test
	public void parseIntRejectsEmptyRangesLoneMinusBadDigitsAndOverflow() {
		// Two ways to ask for an empty range, at offset 1 and at offset 0.
		assertRejected("12", 1, 0, 10);
		assertRejected("12", 0, 0, 10);
		assertRejected("x-", 1, 1, 10);
		assertRejected("12a", 0, 3, 10);
		assertRejected("1g", 0, 2, 16);
		// One past Integer.MAX_VALUE, so the value overflows.
		assertRejected("2147483648", 0, 10, 10);
	}

	@Test
	public void isDigitFollowsTheRadix() {
		assertTrue(NumberUtil.isDigit('7', 8));
		assertFalse(NumberUtil.isDigit('8', 8));
		assertTrue(NumberUtil.isDigit('f', 16));
		assertTrue(NumberUtil.isDigit('F', 16));
		assertFalse(NumberUtil.isDigit('g', 16));
		// 37 is above the largest radix Character supports (36), so not even '0' counts as a
		// digit.
		assertFalse(NumberUtil.isDigit('0', 37));
	}

	@Test
	public void ordinalSuffixes() {
		assertEquals("st", NumberUtil.getOrdinalSuffix(21));
		assertEquals("nd", NumberUtil.getOrdinalSuffix(2));
		// A negative number takes the suffix of its absolute value.
		assertEquals("rd", NumberUtil.getOrdinalSuffix(-3));
		assertEquals("th", NumberUtil.getOrdinalSuffix(11));
		// 112 ends in 12, so it takes "th", like 11 to 13.
		assertEquals("th", NumberUtil.getOrdinalSuffix(112));
		assertEquals("th", NumberUtil.getOrdinalSuffix(0));
	}
}

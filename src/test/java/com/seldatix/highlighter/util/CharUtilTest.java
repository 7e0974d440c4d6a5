package com.seldatix.highlighter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Checks the CharUtil helpers: case-folded comparison, digit and ASCII letter-or-digit tests, and
 * in-place upper-casing.
 */
public class CharUtilTest {
	@Test
	public void compareToIgnoreCaseOrdersByFoldedChars() {
		assertTrue(CharUtil.compareToIgnoreCase("a".toCharArray(), "B".toCharArray()) < 0);
		assertTrue(CharUtil.compareToIgnoreCase("b".toCharArray(), "A".toCharArray()) > 0);
		assertEquals(0, CharUtil.compareToIgnoreCase("Seoul".toCharArray(), "sEOUL".toCharArray()));
		// When one array is a prefix of the other once case is folded, the shorter one sorts
		// first.
		assertTrue(CharUtil.compareToIgnoreCase("ab".toCharArray(), "ABC".toCharArray()) < 0);
	}

	@Test
	public void charClassesUsedByTheReferenceDecoder() {
		assertTrue(CharUtil.isDigit('0') && CharUtil.isDigit('9'));
		// '/' and ':' are the chars just below '0' and just above '9'.
		assertFalse(CharUtil.isDigit('/') || CharUtil.isDigit(':'));
		assertTrue(CharUtil.isAlphaNumeric('z') && CharUtil.isAlphaNumeric('A') && CharUtil.isAlphaNumeric('5'));
		// '@', '_' and '{' sit right beside the ASCII letter ranges. Hangul counts as neither
		// letter nor digit here.
		assertFalse(CharUtil.isAlphaNumeric('_') || CharUtil.isAlphaNumeric('{') || CharUtil.isAlphaNumeric('@') || CharUtil.isAlphaNumeric('한'));
	}

	@Test
	public void toUpperCaseChangesTheArrayInPlace() {
		char[] chars = "aBc1".toCharArray();
		// Upper-casing returns the same array, so the caller's original chars are changed.
		assertSame(chars, CharUtil.toUpperCase(chars));
		assertEquals("ABC1", new String(chars));
	}
}

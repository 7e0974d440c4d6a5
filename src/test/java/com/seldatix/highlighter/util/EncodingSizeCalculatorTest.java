package com.seldatix.highlighter.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.CharacterCodingException;

import org.junit.Test;

/**
 * Checks EncodingSizeCalculator's byte counts for every span of a short mixed text, with and
 * without its cache. Also checks how it treats chars that cannot be encoded, in lenient and strict
 * mode.
 */
public class EncodingSizeCalculatorTest {
	/**
	 * Hangul takes 2 bytes in EUC-KR and 3 in UTF-8, while ASCII takes 1 in both. A wrong
	 * char-to-byte step therefore shows in the totals.
	 */
	private static final String TEXT = "가a나b다 ";

	/** every span, asked in an order that builds, extends and replaces the cache */
	private static void assertSpans(String encoding) throws Exception {
		EncodingSizeCalculator calculator = new EncodingSizeCalculator(encoding);
		calculator.setInput(TEXT.toCharArray());
		int n = TEXT.length();
		for (int length = 0; length <= n; length++) {
			for (int start = 0; start + length <= n; start++) {
				// The expected size comes from String.getBytes in the same encoding.
				int expected = TEXT.substring(start, start + length).getBytes(encoding).length;
				// The end's parity switches the cache flag, so cached and uncached calls alternate
				// across the same spans.
				assertEquals(encoding + " " + start + "+" + length, expected, calculator.getByteSize(start, start + length, (start + length) % 2 == 0));
				assertEquals(encoding + " " + start + "+" + length, expected, calculator.getByteSize(start, start + length));
			}
		}
	}

	@Test
	public void byteSizesOfSpansWithAndWithoutTheCache() throws Exception {
		EncodingSizeCalculator calculator = new EncodingSizeCalculator("EUC-KR");
		calculator.setInput(TEXT.toCharArray());
		// "a나" in EUC-KR is 1 + 2 = 3 bytes.
		assertEquals(3, calculator.getByteSize(1, 3, true));
		// starts inside the cache and runs past its end, so the cache is extended
		assertEquals(5, calculator.getByteSize(2, 5, true));
		// "가a나b" is 2 + 1 + 2 + 1 = 6 bytes in EUC-KR.
		assertEquals(6, calculator.getByteSize(0, 4));
		assertSpans("EUC-KR");
		assertSpans("UTF-8");
	}

	@Test(expected = CharacterCodingException.class)
	public void unencodableCharsCountOneByteUnlessStrict() throws Exception {
		char[] loneSurrogate = { 'a', '\uD800' };
		EncodingSizeCalculator calculator = new EncodingSizeCalculator("UTF-8");
		calculator.setInput(loneSurrogate);
		// In the default lenient mode, a lone surrogate counts as one byte, giving 1 + 1 = 2.
		assertEquals(2, calculator.getByteSize(0, 2));
		calculator = new EncodingSizeCalculator("UTF-8", true);
		calculator.setInput(loneSurrogate);
		// Strict mode throws here, which ends the test with the expected exception.
		calculator.getByteSize(0, 2);
	}
}

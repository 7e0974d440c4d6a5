/*
 * Checks SymbolMapTransformer's output and its position array, and the TextBridge built from them
 * that maps indexes between input and output in both directions.
 */
package com.seldatix.highlighter.symbolmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SymbolMapTransformerTest {
	private static String spans(TextBridge.IndexIterator iterator) {
		StringBuilder spans = new StringBuilder();
		// The iterator signals its end with a negative index, and length() reports the span at the
		// index just returned.
		for (int index; (index = iterator.next()) >= 0;) {
			spans.append(index).append(':').append(iterator.length()).append(' ');
		}
		return spans.toString().trim();
	}

	@Test
	public void referencesShortenTheTextAndTheBridgeMapsBothWays() throws Exception {
		SymbolTransformer transformer = SymbolMapManager.getInstance("symbol").getSymbolMap().getSymbolTransformer();
		char[] input = "A&amp;B 漢".toCharArray();
		char[] output = transformer.transform(input);
		assertEquals("a&b 한", new String(output));
		// One entry per input char, giving its output index. "&" at input 1 becomes output 1, and
		// the four chars "amp;" get -1 because they produce no output.
		assertArrayEquals(new int[] { 0, 1, -1, -1, -1, -1, 2, 3, 4 }, transformer.getPosition());

		TextBridge bridge = new TextBridge(input, output, transformer.getPosition());
		assertEquals(6, bridge.toInputIndex(2));
		// Output length 5 maps to input length 9, so the end index crosses over as well.
		assertEquals(9, bridge.toInputIndex(5));
		// Input 3 lies inside the reference, so it has no output index.
		assertEquals(-1, bridge.toOutputIndex(3));
		assertEquals(2, bridge.toOutputIndex(6));
		assertEquals(5, bridge.toOutputIndex(9));
		// The reference becomes one input span, 1:5, so a match on its single output char covers
		// all five input chars.
		assertEquals("0:1 1:5 6:1 7:1 8:1", spans(bridge.getInputIndexIterator()));
		assertEquals("0:1 1:1 2:1 3:1 4:1", spans(bridge.getOutputIndexIterator()));
	}

	@Test
	public void withoutReferenceDecodingEachCharKeepsItsPlace() throws Exception {
		SymbolTransformer transformer = SymbolMapManager.getInstance("symbol").getSymbolMap(true, true, false).getSymbolTransformer();
		assertEquals("a&amp;", new String(transformer.transform("A&amp;".toCharArray())));
		// Without the special-char map, nothing is decoded, so every position maps to itself.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, transformer.getPosition());
	}
}

package com.seldatix.highlighter;

import static com.seldatix.highlighter.HighlighterTest.ALL_MAPS;
import static com.seldatix.highlighter.HighlighterTest.B;
import static com.seldatix.highlighter.HighlighterTest.E;
import static com.seldatix.highlighter.HighlighterTest.keywords;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks Highlighter2 with every symbol map on: matches through the maps, whole-word matching of
 * English and digits, and where one-char keywords may match.
 */
public class Highlighter2Test {
	private static String highlight(String text, boolean fullyHighlight, String... words) throws Exception {
		// fullyHighlight is the last constructor argument. When it is true, a keyword may match
		// inside a longer word.
		return new String(new Highlighter2(keywords(words), B, E, ALL_MAPS, "symbol", fullyHighlight).highlight(text.toCharArray()));
	}

	@Test
	public void highlightMatchesKeywordsThatTheSymbolMapChanges() throws Exception {
		assertEquals("The <b>Search</b> engine", highlight("The Search engine", false, "Search"));
	}

	@Test
	public void highlightMatchesEnglishAndDigitsAsWholeWordsUnlessFullyHighlight() throws Exception {
		assertEquals("<b>SEARCH</b> research 123 <b>12</b>", highlight("SEARCH research 123 12", false, "search", "12"));
		assertEquals("<b>SEARCH</b> re<b>search</b> <b>12</b>3 <b>12</b>", highlight("SEARCH research 123 12", true, "search", "12"));
		// "lama" at the end of "llama" and "10" at the end of "110" are not tagged, because each
		// sits inside a longer word.
		assertEquals("llama <b>lama</b> 110 <b>10</b>", highlight("llama lama 110 10", false, "lama", "10"));
	}

	@Test
	public void oneCharKeywordMatchesAtABoundaryOrBesideAnotherKeyword() throws Exception {
		// "시" is tagged where it ends a word or starts one. The "시" inside "도시계획" is left alone,
		// because boundary hits exist elsewhere in the line.
		assertEquals("서울<b>시</b> <b>시</b>청 도시계획 <b>시</b>", highlight("서울시 시청 도시계획 시", false, "시"));
		// "서울" and the "시" right after it are adjacent hits, so their tags merge into the single
		// span "<b>서울시</b>".
		assertEquals("<b>서울시</b>청 도시계획", highlight("서울시청 도시계획", false, "서울", "시"));
		// with no hit at a boundary, the loose search takes it anywhere
		assertEquals("도<b>시</b>계획", highlight("도시계획", false, "시"));
	}
}

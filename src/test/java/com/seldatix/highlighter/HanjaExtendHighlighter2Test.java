/*
 * Checks the three Hanja expansions of HanjaExtendHighlighter2, with the Hanja symbol map turned
 * off, so a hit can come only from the expansion under test. For each expansion, the same keyword
 * must match nothing without it and tag the expected span with it. Summaries are checked too, on a
 * text where LINE sits between long runs of filler.
 */
package com.seldatix.highlighter;

import static com.seldatix.highlighter.HighlighterTest.B;
import static com.seldatix.highlighter.HighlighterTest.E;
import static com.seldatix.highlighter.HighlighterTest.keywords;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HanjaExtendHighlighter2Test {
	private static final String LINE = "李舜臣 壹貳參 요산";
	/**
	 * Picks which single expansion highlighter() turns on. PLAIN equals none of the three flags,
	 * so all of them stay off.
	 */
	private static final int MULTI_CHAR = 0, MULTI_SOUND = 1, REVERSE_SOUND = 2, PLAIN = 3;

	private static HanjaExtendHighlighter2 highlighter(String keyword, int expansion) throws Exception {
		// Only the first symbol map is on, the one that SymbolMapManagerTest shows lower-casing
		// English. Hanja therefore never matches through the map.
		HanjaExtendHighlighter2 highlighter = new HanjaExtendHighlighter2(keywords(keyword), B, E, 40,
				new boolean[] { true, false, false }, "symbol", (String) null);
		highlighter.useHanjaMultiCharExpand(expansion == MULTI_CHAR, null);
		highlighter.useHanjaMultiSoundExpand(expansion == MULTI_SOUND, null);
		highlighter.useHanjaReverseSoundExpand(expansion == REVERSE_SOUND, null);
		return highlighter;
	}

	private static void assertExpansionMatches(String keyword, int expansion, String tagged, String summary) throws Exception {
		// The baseline with no expansion must give LINE back untouched, or a later match could
		// come from something other than the expansion.
		assertEquals(LINE, new String(highlighter(keyword, PLAIN).highlight(LINE.toCharArray())));
		assertEquals(tagged, new String(highlighter(keyword, expansion).highlight(LINE.toCharArray())));

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 15; i++) text.append("가나다 라마바 ");
		text.append(LINE);
		for (int i = 0; i < 15; i++) text.append(" 사아자 차카타");
		char[] source = text.toString().toCharArray();
		// With no hit, the summary starts at the text's beginning and ends in "...".
		assertEquals("가나다 라마바 가나다 라마바 가나다 ...", new String(highlighter(keyword, PLAIN).summary(source)));
		// summary() and sumHigh() must choose the same window; only the tags differ.
		assertEquals(summary.replace("<b>", "").replace("</b>", ""), new String(highlighter(keyword, expansion).summary(source)));
		assertEquals(summary, new String(highlighter(keyword, expansion).sumHigh(source)));
	}

	@Test
	public void multiCharExpansionMatchesVariantForms() throws Exception {
		assertExpansionMatches("一二三", MULTI_CHAR, "李舜臣 <b>壹貳參</b> 요산",
				"<b>壹貳參</b> 요산 사아자 차카타 사아자 차카타...");
	}

	@Test
	public void multiSoundExpansionMatchesReadingsOfAHanjaKeyword() throws Exception {
		assertExpansionMatches("樂", MULTI_SOUND, "李舜臣 壹貳參 <b>요</b>산",
				"<b>요</b>산 사아자 차카타 사아자 차카타 사아자...");
	}

	@Test
	public void reverseSoundExpansionMatchesHanjaOfAHangulKeyword() throws Exception {
		assertExpansionMatches("이순신", REVERSE_SOUND, "<b>李舜臣</b> 壹貳參 요산",
				"<b>李舜臣</b> 壹貳參 요산 사아자 차카타 사아자...");
	}
}

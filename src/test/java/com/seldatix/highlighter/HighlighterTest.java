/*
 * Checks Highlighter's highlight, summary, sumHigh and termByTermSumHigh. The static fixtures B,
 * E, ALL_MAPS and keywords() are shared with the other highlighter tests. Summaries are checked
 * against a fixed text with two keyword clusters and against Korean text measured in EUC-KR and
 * UTF-8 bytes.
 */
package com.seldatix.highlighter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighlighterTest {
	static final char[] B = "<b>".toCharArray();
	static final char[] E = "</b>".toCharArray();
	/**
	 * Order is English, Hanja, special chars, matching SymbolMapManager.getSymbolMap(boolean,
	 * boolean, boolean).
	 */
	static final boolean[] ALL_MAPS = { true, true, true };

	/**
	 * Turns each word into its own char array, the keyword form that every highlighter constructor
	 * here takes.
	 */
	static char[][] keywords(String... words) {
		char[][] keywords = new char[words.length][];
		for (int i = 0; i < words.length; i++) {
			keywords[i] = words[i].toCharArray();
		}
		return keywords;
	}

	/** 20 words, "search tools", 10 words, "the search engine ranks", 40 words */
	static String clusterText() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 20; i++) text.append("alpha beta gamma ");
		text.append("search tools ");
		for (int i = 0; i < 5; i++) text.append("delta epsilon ");
		// This second cluster holds both keywords side by side. The summary and sumHigh tests
		// expect it to be chosen over the lone "search" before it.
		text.append("the search engine ranks ");
		for (int i = 0; i < 20; i++) text.append("omega zeta ");
		return text.toString();
	}

	@Test
	public void highlightMatchesThroughMapsAndWholeWordsOnly() throws Exception {
		Highlighter highlighter = new Highlighter(keywords("search", "한문", "12"), B, E, ALL_MAPS, "symbol", (String) null);
		// A letter run followed by digits still counts as a boundary, so "12" is tagged inside
		// "a12" but not inside "123". The reference before "earch" is decoded and mapped, and the
		// tag spans the whole reference in the original text.
		assertEquals("<b>SEARCH</b> research <b>漢文</b> <b>&#83;earch</b> 123 <b>12</b> a<b>12</b>",
				new String(highlighter.highlight("SEARCH research 漢文 &#83;earch 123 12 a12".toCharArray())));
		// a first letter or digit repeated just before the keyword is part of the same word
		highlighter = new Highlighter(keywords("lama", "10"), B, E, ALL_MAPS, "symbol", (String) null);
		assertEquals("llama <b>lama</b> 110 <b>10</b>", new String(highlighter.highlight("llama lama 110 10".toCharArray())));
	}

	@Test
	public void highlightMatchesInsideWordsWhenFullyHighlight() throws Exception {
		Highlighter highlighter = new Highlighter(keywords("search", "12"), B, E, ALL_MAPS, "symbol", true);
		assertEquals("<b>SEARCH</b> re<b>search</b> <b>12</b>3 <b>12</b>",
				new String(highlighter.highlight("SEARCH research 123 12".toCharArray())));
	}

	@Test
	public void highlightLeavesHanjaWhenTheHanjaMapIsOff() throws Exception {
		Highlighter highlighter = new Highlighter(keywords("한문"), B, E, new boolean[] { true, false, true }, "symbol", (String) null);
		// With the middle (Hanja) map off, 漢文 is not turned into Hangul, so only the literal 한문 is
		// tagged.
		assertEquals("漢文 <b>한문</b>", new String(highlighter.highlight("漢文 한문".toCharArray())));
	}

	@Test
	public void summaryCutsTheBestClusterToTheEncodingsBytes() throws Exception {
		Highlighter highlighter = new Highlighter(keywords("search", "engine"), B, E, 60, ALL_MAPS, "symbol", "UTF-8");
		// The window starts at the cluster holding both keywords and is filled out to the right
		// until the limit of 60 is reached, then ends in "...".
		assertEquals("search engine ranks omega zeta omega zeta omega zeta omega...",
				new String(highlighter.summary(clusterText().toCharArray())));
		// A text that fits within the limit comes back whole, with no "...".
		assertEquals("short search text", new String(highlighter.summary("short search text".toCharArray())));

		StringBuilder korean = new StringBuilder();
		for (int i = 0; i < 10; i++) korean.append("가나다 라마바 ");
		korean.append("검색 엔진은 문서를 찾는다 ");
		for (int i = 0; i < 10; i++) korean.append("사아자 차카타 ");
		// Each Hangul syllable takes 2 bytes in EUC-KR, so the same limit of 40 holds far fewer
		// chars than ASCII would.
		highlighter = new Highlighter(keywords("검색"), B, E, 40, ALL_MAPS, "symbol", "EUC-KR");
		// 39 bytes of EUC-KR, 25 chars
		assertEquals("검색 엔진은 문서를 찾는다 사아자 차카타...", new String(highlighter.summary(korean.toString().toCharArray())));
	}

	@Test
	public void summaryCutsTheRightSideWhenTheLeftCannotShrink() throws Exception {
		String text = "가나다라 마바사아 자차카타 파하가나 다라마바 사아자차 검색 엔진 회사 가나다라 마바사아 자차카타 파하가나 다라마바 사아자차 카타파하 가나다라";
		Highlighter highlighter = new Highlighter(keywords("검색"), B, E, 40, ALL_MAPS, "symbol", "UTF-8");
		// 33 bytes of UTF-8: the right side is cut although the left cannot shrink
		assertEquals("검색 엔진 회사 가나다라...", new String(highlighter.summary(text.toCharArray())));
	}

	@Test
	public void sumHighTagsTheKeywordsOfTheSummary() throws Exception {
		Highlighter highlighter = new Highlighter(keywords("search", "engine"), B, E, 60, ALL_MAPS, "symbol", "UTF-8");
		assertEquals("<b>search</b> <b>engine</b> ranks omega zeta omega zeta omega zeta omega...",
				new String(highlighter.sumHigh(clusterText().toCharArray())));
	}

	@Test
	public void termByTermSumHighJoinsOneWindowPerKeyword() throws Exception {
		StringBuilder text = new StringBuilder("search ");
		for (int i = 0; i < 20; i++) text.append("filler ");
		text.append("engine ");
		for (int i = 0; i < 20; i++) text.append("filler ");
		Highlighter highlighter = new Highlighter(keywords("search", "engine"), B, E, 60, ALL_MAPS, "symbol", "UTF-8");
		// Each keyword gets its own window, and the windows are joined by "..." when they do not
		// touch.
		assertEquals("<b>search</b> filler filler filler...filler <b>engine</b> filler filler...",
				new String(highlighter.termByTermSumHigh(text.toString().toCharArray())));
		// the windows of both keywords overlap and become one
		assertEquals("delta epsilon the <b>search</b> <b>engine</b> ranks omega zeta omega...",
				new String(highlighter.termByTermSumHigh(clusterText().toCharArray())));
	}

	@Test
	public void termByTermSumHighFindsKeywordsAfterReferencesThatShortenTheText() throws Exception {
		StringBuilder text = new StringBuilder();
		// Each "&nbsp;" is 6 chars of input but one char after decoding, so the decoded text is
		// 200 chars shorter. Windows found in it must be mapped back to input positions.
		for (int i = 0; i < 40; i++) text.append("&nbsp;");
		text.append("Plain introduction text about crawling and indexing pages on the web. The search engine ranks the results.");
		Highlighter highlighter = new Highlighter(keywords("search", "engine"), B, E, ALL_MAPS, "symbol", (String) null);
		assertEquals("introduction text about crawling and indexing pages on the web. The <b>search</b> <b>engine</b> ranks the results.",
				new String(highlighter.termByTermSumHigh(text.toString().toCharArray())));
	}
}

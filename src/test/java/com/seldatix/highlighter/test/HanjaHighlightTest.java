/*
 * JUnit 3 tests checking that keyword matches are wrapped in bold tags only while the matching
 * Hanja expansion is switched on. setUp fills the shared tags, symbol-map options and symbol path
 * before each test. Each test builds a highlighter from keyword arrays, then toggles
 * useHanjaMultiSoundExpand or useHanjaMultiCharExpand between assertions on the same content. The
 * multi-sound tests match Hangul keywords against Hanja text, once with a null dictionary path and
 * once with a dictionary file, and the multi-char test matches keywords against alternative Hanja
 * forms.
 */
package com.seldatix.highlighter.test;

import com.seldatix.highlighter.HanjaExtendHighlighter;

import junit.framework.TestCase;

public class HanjaHighlightTest extends TestCase{
	HanjaExtendHighlighter highlighter;
	char[] startTag;
	char[] endTag;
	boolean[] symbolMapOptions;
	String path;
	
	protected void setUp() throws Exception {
		startTag			= "<b>".toCharArray();
		endTag				= "</b>".toCharArray();
		symbolMapOptions 	= new boolean[] {true, false, true};
		path				= "symbol";
	}
	
	public void testMultiSoundHighlight() throws Exception {
		char[][] keywords = new char[2][];	
		keywords[0] = "이순신".toCharArray();	
		keywords[1] = "요산요수".toCharArray();
				
		highlighter = new HanjaExtendHighlighter(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		char[] content = "李舜臣 \uf9bf山\uf9bf水 \uf90a具".toCharArray();
		
		// With no expansion the Hangul keywords match nothing in the Hanja content, so it comes
		// back unchanged.
		assertEquals("李舜臣 \uf9bf山\uf9bf水 \uf90a具", String.valueOf(highlighter.highlight(content)));
		
		highlighter.useHanjaMultiSoundExpand(true, null);
		
		// With multi-sound expansion both keyword phrases are tagged, while the last word stays
		// untagged.
		assertEquals("<b>李舜臣</b> <b>\uf9bf山\uf9bf水</b> \uf90a具", String.valueOf(highlighter.highlight(content)));
		
		// Switching the option off on the same instance restores the untagged output, so the
		// setting applies to later highlight calls.
		highlighter.useHanjaMultiSoundExpand(false, null);
		
		assertEquals("李舜臣 \uf9bf山\uf9bf水 \uf90a具", String.valueOf(highlighter.highlight(content)));
		
		keywords[1] = "낙산낙수".toCharArray();
		
		// A new highlighter is built from the changed keyword array, and with multi-sound
		// expansion this different Hangul keyword is expected to tag the same phrase.
		highlighter = new HanjaExtendHighlighter(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		highlighter.useHanjaMultiSoundExpand(true, null);
		
		assertEquals("<b>李舜臣</b> <b>\uf9bf山\uf9bf水</b> \uf90a具", String.valueOf(highlighter.highlight(content)));
	}
	
	public void testMultiSoundHighlightWithDicPath() throws Exception {
		String dicPath = "stubs/resources/hanjaExpand/hanjaMS.dic";
		
		char[][] keywords = new char[2][];	
		keywords[0] = "이순신".toCharArray();	
		keywords[1] = "요산요수".toCharArray();
				
		highlighter = new HanjaExtendHighlighter(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		char[] content = "李舜臣 \uf9bf山\uf9bf水 \uf90a具".toCharArray();
		
		assertEquals("李舜臣 \uf9bf山\uf9bf水 \uf90a具", String.valueOf(highlighter.highlight(content)));
		
		// The same expectations as the null-path test, with the expansion reading a dictionary
		// file instead.
		highlighter.useHanjaMultiSoundExpand(true, dicPath);
		
		assertEquals("<b>李舜臣</b> <b>\uf9bf山\uf9bf水</b> \uf90a具", String.valueOf(highlighter.highlight(content)));
		
		highlighter.useHanjaMultiSoundExpand(false, null);
		
		assertEquals("李舜臣 \uf9bf山\uf9bf水 \uf90a具", String.valueOf(highlighter.highlight(content)));
		
		keywords[1] = "낙산낙수".toCharArray();
		
		highlighter = new HanjaExtendHighlighter(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		highlighter.useHanjaMultiSoundExpand(true, dicPath);
		
		assertEquals("<b>李舜臣</b> <b>\uf9bf山\uf9bf水</b> \uf90a具", String.valueOf(highlighter.highlight(content)));
	}

	public void testMultiCharHighlight() throws Exception {
		char[][] keywords = new char[2][];	
		keywords[0] = "一二三".toCharArray();	
				
		highlighter = new HanjaExtendHighlighter(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		char[] content = "一二三 壹貳參 四五\uf9d1".toCharArray();
		
		// Without expansion only the exact form is tagged.
		assertEquals("<b>一二三</b> 壹貳參 四五\uf9d1", String.valueOf(highlighter.highlight(content)));
		
		highlighter.useHanjaMultiCharExpand(true, null);
		
		// Multi-char expansion also tags the second group, but not the third.
		assertEquals("<b>一二三</b> <b>壹貳參</b> 四五\uf9d1", String.valueOf(highlighter.highlight(content)));
		
		keywords[0] = "壹貳參".toCharArray();;
		
		highlighter = new HanjaExtendHighlighter(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		highlighter.useHanjaMultiCharExpand(true, null);
		
		// A keyword in the second form also matches the first, so the expansion works in both
		// directions.
		assertEquals("<b>一二三</b> <b>壹貳參</b> 四五\uf9d1", String.valueOf(highlighter.highlight(content)));
		
		keywords[0] = "壹二三".toCharArray();;
		
		highlighter = new HanjaExtendHighlighter(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		highlighter.useHanjaMultiCharExpand(true, null);
		
		// A keyword that mixes the two forms still tags both groups.
		assertEquals("<b>一二三</b> <b>壹貳參</b> 四五\uf9d1", String.valueOf(highlighter.highlight(content)));
		
		keywords[0] = "二三".toCharArray();;
		
		highlighter = new HanjaExtendHighlighter(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		highlighter.useHanjaMultiCharExpand(true, null);
		
		// A two-char keyword tags just the matching tail inside each group, leaving the first char
		// outside the tags.
		assertEquals("一<b>二三</b> 壹<b>貳參</b> 四五\uf9d1", String.valueOf(highlighter.highlight(content)));
	}
}

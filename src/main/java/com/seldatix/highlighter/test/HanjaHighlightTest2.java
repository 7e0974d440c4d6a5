/*
 * Reads a whole text file named on the command line in the given charset, builds a highlighter for
 * one fixed Hangul keyword with bold tags and dictionary-driven Hanja expansions, runs the
 * combined summary-and-highlight call on the text, and prints the result and the elapsed
 * milliseconds. Each of highlight, summary and sumHigh turns its input into a char array, passes
 * it to the highlighter method of the same name and prints the returned chars.
 */
package com.seldatix.highlighter.test;

import com.seldatix.highlighter.HanjaExtendHighlighter2;
import com.seldatix.ir.common.exception.IRException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class HanjaHighlightTest2 {
	HanjaExtendHighlighter2 highlighter;
	char[] startTag;
	char[] endTag;
	boolean[] symbolMapOptions;
	String path;
	String dicPath;
	String dicMSPath;
	String dicRSPath;

	/**
	 * Leaves every field null, so calling highlight, summary or sumHigh on an instance built this
	 * way fails on the null highlighter.
	 */
	public HanjaHighlightTest2() {
		
	}
	
	public HanjaHighlightTest2(char[][] keywords) throws Exception {
		startTag			= "<b>".toCharArray();
		endTag				= "</b>".toCharArray();
		symbolMapOptions 	= new boolean[] {true, false, false};
		path				= "symbol";
		
		dicPath = "stubs/resources/hanjaExpand/hanjaExpand.dic";
		dicMSPath = "stubs/resources/hanjaExpand/hanjaMS.dic";
		dicRSPath = "stubs/resources/hanjaExpand/hanjaReverse.dic";
		
		highlighter = new HanjaExtendHighlighter2(keywords ,startTag, endTag, symbolMapOptions, path, null);
		
		// The expansions are switched on only after the highlighter is built, and each reads its
		// own dictionary path set above.
		highlighter.useHanjaMultiCharExpand(true, dicPath);
		highlighter.useHanjaMultiSoundExpand(true, dicMSPath);
		highlighter.useHanjaReverseSoundExpand(true, dicRSPath);
	}

	public HanjaHighlightTest2(char[][] keywords, int summarySize) throws Exception {
		startTag			= "<b>".toCharArray();
		endTag				= "</b>".toCharArray();
		symbolMapOptions 	= new boolean[] {true, false, false};
		path				= "symbol";
		
		dicPath = "stubs/resources/hanjaExpand/hanjaExpand.dic";
		dicMSPath = "stubs/resources/hanjaExpand/hanjaMS.dic";
		dicRSPath = "stubs/resources/hanjaExpand/hanjaReverse.dic";
		
		highlighter = new HanjaExtendHighlighter2(keywords ,startTag, endTag, summarySize, symbolMapOptions, path, null);
		
		highlighter.useHanjaMultiCharExpand(true, dicPath);
		// Unlike the one-argument constructor, multi-sound expansion is off here even though its
		// dictionary path is still passed.
		highlighter.useHanjaMultiSoundExpand(false, dicMSPath);
		highlighter.useHanjaReverseSoundExpand(true, dicRSPath);
	}

	public void highlight(String input) {
		char[] source = input.toCharArray();
		char[] result = highlighter.highlight(source);
		// The char[] overload of println prints the characters themselves, not the array
		// reference.
		System.out.println(result);
	}

	public void summary(String input) throws Exception {
		char[] source = input.toCharArray();
		char[] result = highlighter.summary(source);
		System.out.println(result);
	}

	public void sumHigh(String input) throws Exception {
		char[] source = input.toCharArray();
		char[] result = highlighter.sumHigh(source);
		System.out.println(result);
	}

	public static void main(String[] args) throws Exception {
		char[][] keywords = new char[1][];
		keywords[0] = "이순신".toCharArray();
		
		// The first argument is the file path and the second the charset name; with fewer
		// arguments main stops with ArrayIndexOutOfBoundsException before opening anything.
		String inputFile = args[0];
		String encoding = args[1];
		BufferedReader br = null;
		String input = "";

		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), encoding));
			String temp = "";
			
			// Each line is kept with its line feed, which sumHigh turns into a space.
			while((temp = br.readLine())!= null) {
				temp += "\n";
				input += temp;
			}

			// Timing starts after the file is read, so the duration covers building the
			// highlighter and the sumHigh call, including its printing.
			long start = System.currentTimeMillis();
			
			HanjaHighlightTest2 highlight = new HanjaHighlightTest2(keywords, 500);
			highlight.sumHigh(input);
			
			long end = System.currentTimeMillis();
			long duration = end - start;
			
			System.out.println("END : duration = " + duration);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IRException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the reader whether reading succeeded or one of the
			// caught exceptions was thrown.
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}

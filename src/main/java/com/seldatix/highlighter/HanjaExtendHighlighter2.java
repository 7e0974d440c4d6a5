/*
 * Instead of widening character comparison, rewrites a copy of symbol so that Hanja variants of
 * each character in cs become that character, then matches by plain equality. The three use
 * methods turn the multi-char, multi-sound and reverse-sound expansions on or off and build their
 * expanders. convert asks expandHanja for the variants of each cs character and replaces each
 * variant found in the copy with the original. convertedIdx records rewritten positions so each
 * one changes at most once per call.
 */
package com.seldatix.highlighter;

import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.extension.hanjaExpand.HanjaMultiCharExpander;
import com.seldatix.ir.extension.hanjaExpand.HanjaMultiSoundExpander;
import com.seldatix.ir.extension.hanjaExpand.HanjaReverseSoundExpander;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HanjaExtendHighlighter2 extends Highlighter {

	private HanjaMultiCharExpander multiCharExpander;
	private HanjaMultiSoundExpander multiSoundExpander;
	private HanjaReverseSoundExpander reverseSoundExpander;
	private boolean useHanjaMultiCharExpand = false;
	private boolean useHanjaMultiSoundExpand = false;
	private boolean useHanjaReverseSoundExpand = false;
	/**
	 * Positions of the current convert output already rewritten; cleared at the start of each
	 * public convert call and shared by all the inner convert calls it makes.
	 */
	private Set<Integer> convertedIdx = new HashSet<>();

	public HanjaExtendHighlighter2(char[][] searchString, char[] startMatchTag, char[] endMatchTag,
			boolean[] symbolMapOptions, String symbolMapPath, String encoding) throws Exception {
		super(searchString, startMatchTag, endMatchTag, symbolMapOptions, symbolMapPath, encoding);
	}

	public HanjaExtendHighlighter2(char[][] searchString, char[] startMatchTag, char[] endMatchTag,
			int maxSummarySize, boolean[] symbolMapOptions, String symbolMapPath, String encoding) throws Exception {
		super(searchString, startMatchTag, endMatchTag, maxSummarySize, symbolMapOptions, symbolMapPath, encoding);
	}

	public HanjaExtendHighlighter2(char[][] searchString, char[] startMatchTag, char[] endMatchTag,
			boolean[] symbolMapOptions, String symbolMapPath, boolean fullyHighlight) throws Exception {
		super(searchString, startMatchTag, endMatchTag, symbolMapOptions, symbolMapPath, fullyHighlight);
	}

	public HanjaExtendHighlighter2(char[][] searchString, char[] startMatchTag, char[] endMatchTag, int maxSummarySize,
			boolean[] symbolMapOptions, String symbolMapPath, boolean fullyHighlight) throws Exception {
		super(searchString, startMatchTag, endMatchTag, maxSummarySize, symbolMapOptions, symbolMapPath, fullyHighlight);
	}

	public void useHanjaMultiCharExpand(boolean bUse, String extendDicFilePath) {
		useHanjaMultiCharExpand = bUse;
		if (useHanjaMultiCharExpand)
			multiCharExpander = (extendDicFilePath != null) ? new HanjaMultiCharExpander(extendDicFilePath) : new HanjaMultiCharExpander();
		else
			multiCharExpander = null;
	}

	public void useHanjaMultiSoundExpand(boolean bUse, String extendDicFilePath) {
		useHanjaMultiSoundExpand = bUse;
		if (useHanjaMultiSoundExpand)
			multiSoundExpander = (extendDicFilePath != null) ? new HanjaMultiSoundExpander(extendDicFilePath) : new HanjaMultiSoundExpander();
		else
			multiSoundExpander = null;
	}
	/**
	 * Same pattern as the other two use methods: a null path selects the no-argument constructor,
	 * and false sets the expander to null.
	 */
	public void useHanjaReverseSoundExpand(boolean bUse, String extendDicFilePath) {
		useHanjaReverseSoundExpand = bUse;
		if (useHanjaReverseSoundExpand)
			reverseSoundExpander = (extendDicFilePath != null) ? new HanjaReverseSoundExpander(extendDicFilePath) : new HanjaReverseSoundExpander();
		else
			reverseSoundExpander = null;
	}

	/**
	 * Exact equality only; the Hanja expansion is applied in convert, which maps variants to the
	 * original characters instead.
	 */
	@Override
	protected boolean matchChar(char srcChar, char destChar) {
		if (srcChar == destChar) return true;
		return false;
	}
	
	@Override
	protected char[] convert(char[] symbol, char[] cs) {
		convertedIdx.clear();
		// The result is a new array of the same length, so symbol itself is left unchanged.
		char[] output = new char[symbol.length];
		for (int i = 0; i < symbol.length; i++) {
			output[i] = symbol[i];
		}
		
		// Characters of cs are handled in order, and a position claimed by an earlier character is
		// never rewritten by a later one. Example: with cs {a, b}, a expanding to {x} and symbol
		// "xy", position 0 becomes a and is marked; if b's expansion contains a, position 0 still
		// stays a.
		for (int j = 0; j < cs.length; j++) {
			char org = cs[j];
			char[] expanded = expandHanja(org);
			for (int expandedIdx = 0; expandedIdx < expanded.length; expandedIdx++) {
				convert(output, expanded[expandedIdx], org);
			}
		}
		return output;
	}

	private char[] expandHanja(char org) {
		char[] expandMultiChar = expandMultiChar(org);
		char[] expandMultiSound = expandMultiSound(org);
		char[] expandReverseSound = expandReverseSound(org);
		// Joins the three expansions in the order multi-char, multi-sound, reverse-sound; a
		// disabled or failing one adds nothing, and a repeated variant changes nothing more.
		return (String.valueOf(expandMultiChar) + String.valueOf(expandMultiSound) + String.valueOf(expandReverseSound)).toCharArray();
	}

	private char[] expandMultiSound(char org) {
		List<String> expandedMultiSoundList = new ArrayList<String>();
		if (useHanjaMultiSoundExpand) {
			try {
				expandedMultiSoundList = multiSoundExpander.expandKeywords(new char[] { org });
				char[] expanded = new char[expandedMultiSoundList.size()];
				for (int i = 0; i < expandedMultiSoundList.size(); i++) {
					// Only the first character of each expansion string is kept, giving one char
					// per list entry.
					expanded[i] = expandedMultiSoundList.get(i).charAt(0);
				}
				return expanded;
			} catch (IRException e) {
				e.printStackTrace();
			}
		}
		// Reached when this expansion is off or expandKeywords threw; the empty array adds no
		// variants.
		return new char[0];
	}

	private char[] expandMultiChar(char org) {
		List<String> expandedMultiCharList = new ArrayList<String>();
		if (useHanjaMultiCharExpand) {
			try {
				expandedMultiCharList = multiCharExpander.expandKeywords(new char[] { org });
				char[] expanded = new char[expandedMultiCharList.size()];
				for (int i = 0; i < expandedMultiCharList.size(); i++) {
					expanded[i] = expandedMultiCharList.get(i).charAt(0);
				}
				return expanded;
				
			} catch (IRException e) {
				e.printStackTrace();
			}
		}
		return new char[0];
	}

	private char[] expandReverseSound(char org) {
		List<String> expandedReverseSoundList = new ArrayList<String>();
		if (useHanjaReverseSoundExpand) {
			try {
				expandedReverseSoundList = reverseSoundExpander.expandKeywords(new char[] { org });
				char[] expanded = new char[expandedReverseSoundList.size()];
				for (int i = 0; i < expandedReverseSoundList.size(); i++) {
					expanded[i] = expandedReverseSoundList.get(i).charAt(0);
				}
				return expanded;
				
			} catch (IRException e) {
				e.printStackTrace();
			}
		}
		return new char[0];
	}

	private void convert(char[] symbol, char src, char dest) {
		for (int i = 0; i < symbol.length; i++) {
			// Replaces every unclaimed occurrence of src with dest, not just the first, and marks
			// each position so later calls within the same convert leave it alone.
			if (symbol[i] == src && !convertedIdx.contains(i)) {
				symbol[i] = dest;
				convertedIdx.add(i);
			}
		}
	}
}

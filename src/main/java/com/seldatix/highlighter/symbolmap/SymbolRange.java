package com.seldatix.highlighter.symbolmap;

/**
 * Inclusive from,to pairs of the chars that each map file changes.
 */
public class SymbolRange {
	/** A-Z and the full-width Latin letters */
	public static final int[] engRange = { 0x41, 0x5A, 0xFF21, 0xFF3A, 0xFF41, 0xFF5A };
	
	/** no-break space, ideographic space, and full-width ASCII other than letters */
	public static final int[] spCharRange = { 0xA0, 0xA0, 0x3000, 0x3000, 0xFF01, 0xFF20, 0xFF3B, 0xFF40, 0xFF5B, 0xFF5E };
}

package com.seldatix.highlighter.symbolmap;

import com.seldatix.highlighter.structure.CharVector;

/**
 * A table of 0x10000 chars that maps every input char to its symbol, and whether HTML character
 * references are decoded before the table is applied.
 */
public class SymbolTable {
	/**
	 * The shared table changes no char and decodes no reference, so every caller of getDummy gets
	 * the same instance.
	 */
	private static final SymbolTable DUMMY = new SymbolTable(identity(), false);
	
	protected final char[] symbols;
	protected final boolean html;
	
	public SymbolTable(char[] symbols, boolean html) {
		this.symbols = symbols;
		this.html = html;
	}
	
	/**
	 * Merges the options' tables: each option contributes the chars of its range, every other
	 * char maps to itself. References are decoded when any option asks for it.
	 */
	public SymbolTable(SymbolMapManager.Option... options) {
		this(merge(options), hasHtml(options));
	}
	
	private static char[] merge(SymbolMapManager.Option... options) {
		char[] table = identity();
		for (SymbolMapManager.Option option : options) {
			// When an option has no range list, its single inclusive rangeFrom..rangeTo pair is
			// used.
			int[] range = option.range != null ? option.range : new int[] { option.rangeFrom, option.rangeTo };
			for (int i = 0; i < range.length; i += 2) {
				// Both ends are inclusive. Where ranges overlap, a later option overwrites the
				// entries of an earlier one.
				for (int c = range[i]; c <= range[i + 1]; c++) {
					table[c] = option.table[c];
				}
			}
		}
		return table;
	}
	
	private static boolean hasHtml(SymbolMapManager.Option... options) {
		for (SymbolMapManager.Option option : options) {
			if (option.html) return true;
		}
		return false;
	}
	
	/**
	 * There is one entry for every char value 0..0xFFFF. Because of this, symbols[c] can never go
	 * out of bounds for any char.
	 */
	private static char[] identity() {
		char[] table = new char[0x10000];
		for (int i = 0; i < table.length; i++) {
			table[i] = (char) i;
		}
		return table;
	}
	
	/**
	 * The table that changes nothing, for options that select no map.
	 */
	public static SymbolTable getDummy() {
		return DUMMY;
	}
	
	/**
	 * A new transformer on each call, since a transformer keeps the positions of its last transform.
	 */
	public SymbolTransformer getSymbolTransformer() {
		return new SymbolMapTransformer(symbols, html);
	}
	
	public char get(char c) {
		return symbols[c];
	}
	
	public CharVector get(CharVector cv) {
		// The result always starts at 0, whatever cv.start is, and it never shares the input
		// array.
		char[] copy = new char[cv.length];
		for (int i = 0; i < cv.length; i++) {
			copy[i] = symbols[cv.vector[cv.start + i]];
		}
		return new CharVector(copy, 0, copy.length);
	}
	
	public String get(String str) {
		return String.valueOf(get(new CharVector(str)).vector);
	}
}

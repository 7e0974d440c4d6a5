/*
 * Converts a char array and exposes how input indexes map to output indexes.
 */
package com.seldatix.highlighter.symbolmap;

public interface SymbolTransformer {
	public char[] transform(char[] input);
	
	public int[] getPosition();
}

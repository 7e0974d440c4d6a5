/*
 * Read-only pair of a character-array key and its int value.
 */
package com.seldatix.highlighter.structure;

public interface CharKeyIntValue {
	public char[] getKey();
	public int getValue();
}

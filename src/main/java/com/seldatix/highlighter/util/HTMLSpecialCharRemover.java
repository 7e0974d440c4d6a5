/*
 * Decodes HTML character references in a char array into a new array, trimmed to the decoded
 * length, and can record where each input index landed in the output. The get method scans left to
 * right. Each '&' starts one attempt at a reference, which either becomes a single char or is
 * copied through unchanged. The transform method gives get a fresh mapping array and keeps it in
 * an instance field, so getPosition reports the mapping of the most recent transform call.
 */
package com.seldatix.highlighter.util;

import com.seldatix.highlighter.structure.MemoryCharToIntMap;
import com.seldatix.highlighter.symbolmap.SymbolTransformer;

import java.util.Arrays;

/**
 * Decodes HTML character references in a char array: numeric "&#65;" and "&#x41;" forms, and named
 * forms looked up in map; anything it cannot decode is copied through unchanged.
 */
public class HTMLSpecialCharRemover implements SymbolTransformer {
	
	private static final int		DEFAULT_RADIX	= 10;
	private static final int        MAX_LENGTH = SpecialCharSet.MAX_LENGTH;
	
	/**
	 * Shared by all calls; only a lookup result greater than zero counts as a known name.
	 */
	private static MemoryCharToIntMap		map				= new MemoryCharToIntMap(SpecialCharSet.spChars, SpecialCharSet.spInts);
	private static char[]					PREFIX			= { '&', '#' };
	private static char						SUFFIX			= ';';
	
	/**
	 * Input index to output index, replaced on every transform call.
	 */
	int[] mapping;
	
	public static final char[] get(final char[] input) {
		return get(input, null);
	}
	
	/**
	 * A non-null mapping must be at least input.length long. Chars swallowed by a decoded
	 * reference stay -1, and only its '&' points at the result: "a&#65;b" gives "aAb" and mapping
	 * 0,1,-1,-1,-1,-1,2.
	 */
	public static final char[] get(final char[] input,final int[] mapping) {
		if(mapping != null) {
			Arrays.fill(mapping, -1);
		}

		// A reference never expands, so the output is never longer than the input.
		char[] output = new char[input.length];

		boolean digit = false;
		int current = 0;
		int outputPos = 0;
		int foundStart = 0;
		
		int startToken = -1;
		int endToken = -1;
		int radix = DEFAULT_RADIX;

		while (current < input.length) {
			digit = false;
			startToken = -1;
			if (input[current] == PREFIX[0]) {
				// Kept so a failed attempt can be copied from the '&' onward.
				foundStart = current;
				current++;
				if (current < input.length && input[current] == PREFIX[1]) {
					current++;
					if (current < input.length && (CharUtil.isDigit(input[current]) || isRadixNotifier(input[current]))) {
						radix = DEFAULT_RADIX;
						if (isRadixNotifier(input[current])) {
							radix = getRadix(input[current]);
							startToken = current + 1;
						} else {
							startToken = current;
						}
						// Consumes the 'x' or the first digit unchecked. "&#x;" thus yields an
						// empty range, parseInt throws, and the text is copied as-is.
						current ++;
						while (current < input.length && NumberUtil.isDigit(input[current], radix)) {
							current++;
						}
						if( current < input.length && input[current] == SUFFIX) {
							endToken = current - 1;
							digit = true;
							current++;
						} else {
							startToken = -1; // ; 찾지 못하면 cancel
						}
					} else { // digit is not found
						startToken = -1;
					}
				} else if(current < input.length && CharUtil.isAlphaNumeric(input[current])) { // & 이후에 A-Za-z0-9 만 찾음.
					startToken = current;
					current++;
					
					// Caps the name at MAX_LENGTH chars; if ';' is not the next char there, the
					// attempt is cancelled.
					int maxLookUpPosition = startToken+MAX_LENGTH;
					while (current < input.length && current < maxLookUpPosition && CharUtil.isAlphaNumeric(input[current])) {
						current++;
					}
					if( current < input.length && input[current] == SUFFIX) {
						endToken = current - 1;
						current++;
					} else {
						startToken = -1; // ; 찾지 못하면 cancel
					}
				}

				// 현재까지 찾은 토큰을 output에 맵핑한다.
				int intval;
				boolean changed = false;
				if (startToken >= 0) {
					if (digit) {
						// Overflowing values such as "&#99999999999;" throw NumberFormatException,
						// leave changed false, and fall through to the copy below.
						try {
							int unicode =  NumberUtil.parseInt(input, startToken, endToken - startToken + 1, radix);
							// Values outside the char range, such as "&#70000;", become '?' rather
							// than being truncated by the cast.
							if (unicode >= 0 && unicode <= Character.MAX_VALUE) {
								if(mapping != null) {
									mapping[foundStart] = outputPos;
								}
								output[outputPos++] = (char) unicode;
								changed = true;
							} else {
								if(mapping != null) {
									mapping[foundStart] = outputPos;
								}
								output[outputPos++] = '?';
								changed = true;
							}
						} catch (NumberFormatException e) {}
					} else {
						if ((intval = map.get(input, startToken, endToken - startToken + 1)) > 0) {
							if(mapping != null) {
								mapping[foundStart] = outputPos;
							}
							output[outputPos++] = (char) intval;
							changed = true;
						}
					}
				}
				// 변환하지 못하면 원문을 그대로 복사한다.
				if (!changed) {
					// Copies everything consumed since '&'. A '&' is never consumed by a failed
					// attempt, so a following reference is still found.
					System.arraycopy(input, foundStart, output, outputPos, current - foundStart);
					if(mapping != null) {
						int temp = outputPos;
						for (int i = foundStart; i < current; i++) {
							mapping[i] = temp++;
						}
					}
					outputPos += current - foundStart;
				}
			} else {
				if(mapping != null) {
					mapping[current] = outputPos;
				}
				output[outputPos++] = input[current++];
			}
		}

		// Only equality is possible here; in that case no reference shrank the text.
		if (outputPos >= output.length) {
			return output;
		}

		char[] newOutput = new char[outputPos];
		System.arraycopy(output, 0, newOutput, 0, outputPos);
		return newOutput;
	}
	
	/**
	 * Returns the same array instance when no '&' is present, avoiding allocation.
	 */
	public static final char[] getElse(char[] input) {
		
		for(int i = 0; i < input.length; i++) {
			if (input[i] == PREFIX[0]) {
				return get(input);
			}
		}
		return input;
	}
	
	private static int getRadix (char c) {
		if (c == 'x' || c == 'X') {
			return 16;
		}
		return DEFAULT_RADIX;
	}
	
	private static boolean isRadixNotifier(char c) {
		if (c == 'x' || c == 'X') {
			return true;
		}
		return false;
	}
 	
	/**
	 * Decodes in place, zero-filling the freed tail, and returns the decoded length.
	 */
	public static final int replace(char[] input) {
		char[] cs = get(input);

		if (cs.length <= input.length) {
			System.arraycopy(cs, 0, input, 0, cs.length);
			Arrays.fill(input, cs.length, input.length, (char) 0);
		}

		return cs.length;
	}

	public int[] getPosition() {
		return mapping;
	}

	public char[] transform(char[] input) {
		this.mapping = new int [input.length];
		return get(input,mapping);
	}
	
	public static void main (String[] args) {
		System.out.println(new String(get("[&nbsp;]".toCharArray())));
	}
}

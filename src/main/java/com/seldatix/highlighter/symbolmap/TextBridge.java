/*
 * Links an input text and its transformed output through a per-input index map, where -1 marks
 * input chars with no output of their own. The constructor copies both texts and builds forward
 * and inverse index arrays. IndexIterator walks either array and skips -1 entries, so each step
 * yields the start and length of one run that maps as a unit.
 */
package com.seldatix.highlighter.symbolmap;

import java.util.Arrays;

public class TextBridge {
	private static final int DISABLED = -1;
	
	private final char[] input;
	private final char[] output;
	
	private final int[] in2Out;
	private final int[] out2In;
	
	public TextBridge(char[] input, char[] output, int[] map) {
		this.input = new char[input.length];
		System.arraycopy(input, 0, this.input, 0, input.length);

		this.output = new char[output.length];
		System.arraycopy(output, 0, this.output, 0, output.length);
		
		in2Out = new int[this.input.length];
		out2In = new int[this.output.length];
		
		Arrays.fill(in2Out, DISABLED);
		Arrays.fill(out2In, DISABLED);
		
		// map must be no longer than input; entries past map.length stay -1, and where two inputs
		// name the same output, the later one wins in out2In.
		for (int i = 0; i < map.length; i++) {
			in2Out[i] = map[i];
			
			if(map[i] != DISABLED) {
				out2In[map[i]] = i;
			}
		}
	}
	
	public int toInputIndex(int outputIndex) {
		// An index at or past the end maps to the other text's length, so end-exclusive bounds
		// convert as well.
		if(outputIndex >= output.length) return input.length;
		return out2In[outputIndex];
	}
	
	public int toOutputIndex(int inputIndex) {
		if(inputIndex >= input.length) return output.length;
		return in2Out[inputIndex];
	}
	
	public IndexIterator getInputIndexIterator() {
		return new IndexIterator(in2Out);
	}
	
	public IndexIterator getOutputIndexIterator() {
		return new IndexIterator(out2In);
	}
	
	public char[] getOutput() {
		char[] copy = new char[output.length];
		System.arraycopy(output, 0, copy, 0, output.length);
		
		return copy;
	}
	
	public class IndexIterator {
		private static final int NO_MORE_INDEX = -1;
		
		int index = DISABLED;
		int[] indices;
		
		public IndexIterator(int[] indices) {
			this.indices = indices;
		}
		
		public int next() {
			int lookup = lookup();
			
			return index = (lookup == indices.length) ? NO_MORE_INDEX:lookup;
		}

		/**
		 * Finds the next non-disabled slot after index, or indices.length when there is none.
		 */
		private int lookup() {
			int tempIndex = index;
			
			while(++tempIndex < indices.length && indices[tempIndex] == DISABLED);
			
			return tempIndex >= indices.length ? indices.length:tempIndex;
		}
		
		/**
		 * Spans the current slot and the disabled ones after it: in the test map, input 9 is
		 * followed by five -1 entries before 15, so the run "&nbsp;" has length 6.
		 */
		public int length() {
			int lookup = lookup();
			
			return lookup - index;
		}
	}
	
	//just manual test
	public static void main(String[] args) {
		String original = "☏한글漢文aBcD&nbsp;&gt;&lt; &#xAC00;¼";
		String trans = "TEL한글한문ABCD >< 가1/4";
		int[] map = new int[]{0, 3, 4, 5, 6, 7, 8, 9, 10, 11, DISABLED, DISABLED, DISABLED, DISABLED, DISABLED, 12, DISABLED, DISABLED, DISABLED, 13, DISABLED, DISABLED, DISABLED, 14, 15, DISABLED, DISABLED, DISABLED, DISABLED, DISABLED, DISABLED, DISABLED, 16}; 
		
		TextBridge textBridge = new TextBridge(original.toCharArray(), trans.toCharArray(), map);
		
		TextBridge.IndexIterator inputIndexIterator = textBridge.getInputIndexIterator();
		printPairs(original, inputIndexIterator);
		TextBridge.IndexIterator outputIndexIterator = textBridge.getOutputIndexIterator();
		printPairs(trans, outputIndexIterator);
		
	}

	private static void printPairs(String original, IndexIterator inputIndexIterator) {
		int index = 0;
		
		while((index = inputIndexIterator.next()) != IndexIterator.NO_MORE_INDEX) {
			int length = inputIndexIterator.length();
			System.out.print(index + "\t" + length);
			System.out.println("\t" + new String(original.toCharArray(), index, length));
		}
	}
}

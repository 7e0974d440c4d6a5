/*
 * Wraps each keyword occurrence in a source char array with start and end tags, for keywords given
 * as char arrays. The constructor passes every keyword through a SymbolTransformer taken from
 * SymbolMapManager and drops duplicates. highlight transforms the source the same way, finds hits
 * in the transformed text, maps their offsets back to the source through a TextBridge, then merges
 * overlapping hits and copies source chars and tags into a new array. Window, findWindow,
 * weighWindow and adjustWindow score hits and size an excerpt around them in bytes of the
 * configured encoding.
 */
package com.seldatix.highlighter;

import com.seldatix.highlighter.structure.CharVector;
import com.seldatix.highlighter.symbolmap.SymbolMapManager;
import com.seldatix.highlighter.symbolmap.SymbolTable;
import com.seldatix.highlighter.symbolmap.SymbolTransformer;
import com.seldatix.highlighter.symbolmap.TextBridge;
import com.seldatix.highlighter.util.EncodingSizeCalculator;

import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class Highlighter2 {
	
	/**
	 * One hit as a half-open span [start, end) of the keyword at index keywordId in keywords. Its
	 * natural order is by start, then by end, and Arrays.sort in checkPoints relies on it.
	 * Ordering by subtraction works here because the offsets are array indices and never negative.
	 */
	class HighlightPoint implements Comparable<HighlightPoint>{
		final int keywordId;
		final int start;
		final int end;
		
		HighlightPoint(int keywordId, int startPointer, int endPointer) {
			this.keywordId = keywordId;
			this.start = startPointer;
			this.end = endPointer;
		}
		
		@Override
		public String toString() {
			return (new StringBuilder())
			.append("[id=").append(keywordId)
			.append(", start=").append(start)
			.append(", end=").append(end)
			.append("]").toString();
		}

		public int compareTo(HighlightPoint o2) {
			if(start != o2.start) {
				return start - o2.start;
			}
			return end - o2.end;
		}
	}
	
	/**
	 * Gives the same start-then-end order as HighlightPoint.compareTo, for callers that need a
	 * Comparator.
	 */
	class HighlightPointComparator implements Comparator<HighlightPoint>{

		public int compare(HighlightPoint o1, HighlightPoint o2) {
			if(o1.start != o2.start){
				return o1.start-o2.start;
			}
			return o1.end-o2.end;
		}
		
	}
	
	/**
	 * start and end bound an excerpt, end exclusive. findWindow sets absoluteStart and absoluteEnd
	 * to the chosen hit's span, and adjustWindow's shrinking steps stop at those bounds so the hit
	 * is kept.
	 */
	class Window {
		int start;
		int end;
		int absoluteStart;
		int absoluteEnd;
		
		Window( int start, int end){
			this.start = start ;
			this.end = end;
		}
		

		
		@Override
		public String toString()
		{
			StringBuilder strbuf = new StringBuilder();
			strbuf.append("[start = ");
			strbuf.append(start);
			strbuf.append("][end = ");
			strbuf.append(end);
			strbuf.append(']');

			return strbuf.toString();
		}
	}

	private static final char[] EMPTY_CHAR_ARRAY = new char[] {};
	private static final char[] OMIT_END = new char[] { '.', '.', '.' };
	/**
	 * Byte margin below windowSize. Once a shrink step frees at least this many bytes,
	 * adjustWindow adds one word back on that side and stops shrinking it.
	 */
	private static final int CUTOFF_THRESHOLD = 10;
	
	/**
	 * Byte budget for an excerpt, used as windowSize by both public constructors.
	 */
	public static final int DEFAULT_SUMMARY_SIZE = 220; 
	
	static final String DEFAULT_ENCODING = "EUC-KR";

	/**
	 * Transformed keywords with duplicates removed, in first-seen order. The array index is the
	 * keywordId stored in each HighlightPoint.
	 */
	private final char[][] keywords;
	
	private char[] startTag = EMPTY_CHAR_ARRAY;
	private char[] endTag =  EMPTY_CHAR_ARRAY;
	
	/**
	 * ceil(windowSize / 2). For example 220 gives 110 and 221 gives 111.
	 */
	private final int halfWindowSize; 
	private final int windowSize;
	
	private final SymbolTransformer transformer;

	final String encoding;
	
	/**
	 * When true, indexOf skips the whole-token rules for English-letter and all-digit keywords.
	 */
	boolean fullyHighlight;

	/**
	 * True only if each of the first len chars is an ASCII letter in A-Z or a-z. With len 0 it
	 * returns true.
	 */
	private boolean isEnglish(char[] pattern, int len) {
		for (int i = 0; i < len; i++) {
			if (pattern[i] < 'A' || pattern[i] > 'z')
				return false;
			else if (pattern[i] > 'Z' && pattern[i] < 'a')
				return false;
		}
		return true;
	}
	
	private boolean isEnglish(char c) {
		if (c < 'A' || c > 'z')
			return false;
		else if (c > 'Z' && c < 'a')
			return false;
		return true;
	}
	private boolean isDigit(char[] pattern, int len) {
		for (int i = 0; i < len; i++) {
			if (pattern[i] < '0' ||  pattern[i] > '9')
				return false;
		}
		return true;
	}
	
	private boolean isDigit(char c) {
		if (c < '0' ||  c > '9')
			return false;
		return true;
	}
	
	
	/**
	 * indexOf compares chars only through this hook, so a subclass can change what counts as
	 * equal. indexOfEnglish, indexOfDigit and looseIndexOf compare with == directly.
	 */
	protected boolean matchChar(char src, char dest){
		if(src == dest){
			return true;
		}
		return false;
	}

	private int indexOf(char[] source, char[] pattern, int n, int from) {
		int max = source.length - n;
		// The English check runs first, so an empty keyword goes to indexOfEnglish, which returns
		// -1 for n == 0.
		if(isEnglish(pattern, n) && !fullyHighlight){
			return indexOfEnglish(source, pattern, n, from);
		}
		else if(isDigit(pattern, n) && !fullyHighlight){
			return indexOfDigit(source, pattern, n, from);
		}
		
		if (from >= source.length)
			return -1;
		if (from < 0)
			from = 0;
		if (n == 0)
			return -1;

		char first = pattern[0];
		for (int i = from; i <= max; i++) {
			
			// Skip ahead to the next occurrence of the keyword's first char. If none is left, i
			// passes max and the test below fails.
			if (!matchChar(source[i], first)) {
				while (++i <= max && !matchChar(source[i], first)); 
			}

			if (i <= max) {
				int j = i + 1;
				// end is i + n, so for n == 1 the compare loop runs zero times and j == end at
				// once.
				int end = j + n - 1;
				for (int k = 1; j < end && matchChar(source[j], pattern[k]); j++, k++); 

				if (j == end) {
					// a single-character keyword only counts at a boundary or next to another keyword
					if (n == 1)
					{ 
						// A one-char hit is accepted at either end of the source, when either
						// neighbour is not a letter or digit, or when some keyword touches it. For
						// example, in "a가b" the keyword "가" is rejected, but in " 가b" it is found
						// at 1.
						if( i==0 || i == (source.length-1) || (((i-1) >=0) && !Character.isLetterOrDigit(source[i - 1])) 
								|| ((i+1)<source.length && !Character.isLetterOrDigit(source[i + 1])) || isAdjacent(source, i))
							return i;
					}
					else
						return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Finds the keyword only as a whole run of English letters: the char before and the char after
	 * must not be A-Z or a-z. A digit, space or non-Latin char next to it counts as a boundary.
	 */
	private int indexOfEnglish(char[] source, char[] pattern, int n, int from) {
		int max = source.length - n;
		if (from >= source.length)
			return -1;
		if (from < 0)
			from = 0;
		if (n == 0)
			return -1;

		char first = pattern[0];
		for (int i = from; i <= max; i++) {
			
			// Move on until i holds the first char and is not preceded by a letter, so a hit can
			// only begin at a word start.
			if (source[i] != first || (i > 0 && isEnglish(source[i-1]))) {
				while (++i <= max && (isEnglish(source[i-1]) || source[i] != first)); 
			}

			// Test the char after the candidate. When i == max the hit would end at the source
			// end, and the i >= max test keeps source[i+n] from being read past the array. For
			// example, "java" in "javascript java" is rejected at 0 because 's' follows, and found
			// at 11 where i == max.
			if ((i >= max || !isEnglish(source[i+n])) && i <= max) {
				int j = i + 1;
				int end = j + n - 1;
				for (int k = 1; j < end && source[j] == pattern[k]; j++, k++); 

				if (j == end) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Digit version of indexOfEnglish. For example, "12" in "2012 12" is skipped at 2 because '0'
	 * comes before it, and is found at 5.
	 */
	private int indexOfDigit(char[] source, char[] pattern, int n, int from) {
		int max = source.length - n;
		if (from >= source.length)
			return -1;
		if (from < 0)
			from = 0;
		if (n == 0)
			return -1;

		char first = pattern[0];
		for (int i = from; i <= max; i++) {
			
			if (source[i] != first || (i > 0 && isDigit(source[i-1]))) {
				while (++i <= max && (isDigit(source[i-1]) || source[i] != first)); 
			}

			if ((i >= max || !isDigit(source[i+n])) && i <= max) {
				int j = i + 1;
				int end = j + n - 1;
				for (int k = 1; j < end && source[j] == pattern[k]; j++, k++); 

				if (j == end) {
					return i;
				}
			}
		}
		return -1;
	}	

	/**
	 * Plain substring search with no boundary rules. It returns the first start at or after from,
	 * or -1.
	 */
	private int looseIndexOf(char[] source, char[] pattern, int n, int from) {
		int max = source.length - n;
		if (from >= source.length)
			return -1;
		if (from < 0)
			from = 0;
		if (n == 0)
			return -1;

		char first = pattern[0];
		for (int i = from; i <= max; i++) {
			
			if (source[i] != first) {
				while (++i <= max && source[i] != first); 
			}

			if (i <= max) {
				int j = i + 1;
				int end = j + n - 1;
				for (int k = 1; j < end && source[j] == pattern[k]; j++, k++); 

				if (j == end) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Walks left from left - 1, first past whitespace and then past one word, and returns the
	 * start of that word. It never goes below leftLimit. For example, in "ab cd" with left 3 and
	 * leftLimit 0 it returns 0.
	 */
	private static int expandLeft(char[] source, int left, int leftLimit) {
		
		left--;
		while(left>=leftLimit && Character.isWhitespace(source[left])){
			left--;
		}
		while(left>=leftLimit && !Character.isWhitespace(source[left])){
			left--;
		}
		
		return left+1;
	}
	
	/**
	 * Mirror of expandLeft. It skips whitespace and then one word, and returns the index just past
	 * that word, capped at excludeLimit. For example, in "ab cd" with right 2 it returns 5.
	 */
	private static int expandRight(char[] source, int right, int excludeLimit) {
		while(right<excludeLimit && Character.isWhitespace(source[right])){
			right++;
		}
		while(right<excludeLimit && !Character.isWhitespace(source[right])){
			right++;
		}
		return right;
	}
	
	
	/**
	 * Byte length of source[start, end) encoded in encoding. An unknown charset name is rethrown
	 * as a plain Exception.
	 */
	private int getByteSize(char[] source, int start, int end) throws Exception{
		byte[] codedResult = null;
		try {
			codedResult = new String(source, start, end - start).getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("Unsupported Encoding : " + encoding, e);
		}
		return codedResult.length;
	}
	
	/**
	 * Tests whether some keyword ends just before pos or begins just after pos.
	 */
	private static boolean isAdjacent(char[] source, int pos, char[][] keywords) {
		// Each keyword, including a one-char keyword being tested, is compared with the span [pos
		// - length, pos) and then with [pos + 1, pos + 1 + length). The bounds checks keep both
		// spans inside the array.
		for (int i = 0; i < keywords.length; i++) {
			char[] keyword = keywords[i];
			if((pos-keyword.length) >=0) {
				boolean isAdjacent = true;
				
				for(int j=0; j<keyword.length;j++) {
					if((pos-keyword.length+j<source.length) && keyword[j] != source[pos-keyword.length+j]) {
						isAdjacent=false;
						break;
					}
				}
				if(isAdjacent) return true;
			}
			if(pos+keyword.length < source.length) {
				boolean isAdjacent = true;
				for(int j=0; j<keyword.length;j++) {
					if(keyword[j] != source[pos+j+1]) {
						isAdjacent=false;
						break;
					}
				}
				if(isAdjacent) return true;
			}
		}	
		return false;
	}
	
	/**
	 * Moves an index left until the bridge maps it to an output position, stopping at 0.
	 */
	private static int leftAdjustment(int index, TextBridge bridge) {
		while(index>0 && bridge.toOutputIndex(index) == -1) {
			index--;
		}
		return index;
	}
	
	/**
	 * Moves an index right until the bridge maps it. It has no upper bound, so it stops only at an
	 * index the bridge maps.
	 */
	private static int rightAdjustment(int index, TextBridge bridge) {
		while(bridge.toOutputIndex(index) == -1) {
			index++;
		}
		return index;
	}
	/**
	 * Drops one word and the whitespace after it from the left edge, but never moves past
	 * absoluteLeft or rightLimit.
	 */
	private static int shrinkLeft(char[] source, int left, int rightLimit, int absoluteLeft) {
		while(left < absoluteLeft && left<rightLimit && !Character.isWhitespace(source[left])){
			left++;
		}
		while(left < absoluteLeft && left<rightLimit && Character.isWhitespace(source[left])){
			left++;
		}
		return left;
	}
	
	/**
	 * Drops one word and the whitespace before it from the right edge, never going below
	 * absoluteLimit or leftLimit.
	 */
	private static int shrinkRight(char[] source, int right, int leftLimit , int absoluteLimit) {
		while(right > absoluteLimit && (right-1)>=leftLimit && !Character.isWhitespace(source[right-1])){
			right--;
		}
		while(right > absoluteLimit && (right-1)>=leftLimit && Character.isWhitespace(source[right-1])){
			right--;
		}
		return right;
	}	
	
	/**
	 * Fits the window into windowSize bytes. If the whole source fits, the whole source is used.
	 * Otherwise it trims words alternately from the left and right, or grows word by word, and
	 * keeps each edge at an index the bridge maps.
	 */
	private Window adjustWindow(Window window, char[] source, char[] transformed, TextBridge bridge) throws Exception {
		try{
			int byteSize = getByteSize(source, 0, source.length);
			if(byteSize <= windowSize){
				window.start = 0;
				window.end = source.length;
				return window;
			}
			
			// When fewer than halfWindowSize chars lie after start, start is moved back by that
			// many chars so there is context before the hit.
			if(source.length - window.start < halfWindowSize){
				window.start = window.start - halfWindowSize;
			}
			
			if(window.start < 0) window.start = 0;
				
			window.start = leftAdjustment(window.start, bridge);
			window.end = rightAdjustment(window.end, bridge);
			
			EncodingSizeCalculator encoder = new EncodingSizeCalculator(encoding);
			encoder.setInput(source);
			int leftest = window.start;
			int rightest = window.end;
			byteSize = encoder.getByteSize(leftest, rightest, true);
			
			int prevSize = -1;		
			
			if(byteSize > windowSize) {
				// shrink alternately from the left and the right until the text fits
				boolean pre = true;
				boolean noMoreLeft = false;
				// prevSize stops the loop when a round frees no bytes.
				while (byteSize > windowSize && prevSize != byteSize) {
					prevSize = byteSize;
					if(pre && !noMoreLeft) {
						int testLeft = rightAdjustment(shrinkLeft(source, leftest, rightest, window.absoluteStart), bridge);
						int testRight = leftAdjustment(shrinkRight(source, rightest, window.start, window.absoluteEnd), bridge);

						// Both edges have reached the hit, so no word can be trimmed. It then cuts
						// one char at a time, right then left, until the text fits.
						if(testLeft == window.absoluteStart && testRight == window.absoluteEnd){
							int left = window.start;
							int right = window.end;
							boolean toggle = true;

							while (encoder.getByteSize(left, right) > windowSize) {
								if(toggle){
									right = leftAdjustment(right-1, bridge);
								}
								else{
									left = rightAdjustment(left+1, bridge);
								}
								toggle = !toggle;
							}
							leftest = left;
							rightest = right;
							break;
						}
						
						// The new left edge must stay before rightest. If it would not, it falls
						// back to one mappable index before rightest.
						int left = testLeft < rightest ? testLeft : leftAdjustment(rightest-1, bridge);
						
						byteSize = byteSize - encoder.getByteSize(leftest, left);
						leftest = left;
						// Once at least CUTOFF_THRESHOLD bytes are free, the previous word is
						// added back and left trimming ends. If that word reaches window.start,
						// the left edge is cut by single chars instead until the text is under
						// windowSize.
						if(byteSize <= windowSize - CUTOFF_THRESHOLD) {
							int expand = expandLeft(source, left, window.start);
							expand = leftAdjustment(expand, bridge);
							byteSize += encoder.getByteSize(expand, left);
							noMoreLeft = true;
							leftest = expand;
							if (expand==window.start) {
								leftest = left;
								while (encoder.getByteSize(left, rightest) >= windowSize) {
									left = rightAdjustment(left+1, bridge);
									leftest = left;
								}
								break;
							}
						}
						pre = false;
					} else {
						int right = leftAdjustment(shrinkRight(source, rightest, leftest, window.absoluteEnd), bridge);
						byteSize = byteSize - encoder.getByteSize(right, rightest);
						rightest = right;
						if (byteSize <= windowSize - CUTOFF_THRESHOLD) {
							int expand = expandRight(source, right, window.end);
							expand = rightAdjustment(expand, bridge);
							byteSize += encoder.getByteSize(right, expand);
							rightest = expand;
							// Right-side counterpart. Here it also finishes if left trimming has
							// already ended.
							if (noMoreLeft || expand== window.end) {
								rightest = right;
								while (encoder.getByteSize(leftest, right) >= windowSize) {
									right = leftAdjustment(right-1, bridge);
									rightest = right;
								}
								break;
							}
						}
						pre = true;
					}
				}
			}
			else{
				// grow word by word on whichever side still fits
				int START = 0;
				int LEFT = 1;
				int RIGHT = -1;
				int	previous = 0;
				int left = 0, right = 0;
				int leftSize = 0;
				int rightSize = 0;
				int leftAddition = 0, rightAddition = 0;
				while(byteSize < windowSize){
					boolean leftDone = leftest == 0;
					boolean rightDone = rightest == source.length;
					if(leftDone && rightDone) break;
					if(previous == START || previous == LEFT){
						if(leftDone) left = 0;
						else{
							left = expandLeft(source, leftest, 0);
							left = leftAdjustment(left, bridge);
						}
						
						leftAddition = encoder.getByteSize(left, leftest);
						leftSize = byteSize + leftAddition;
					}
					if(previous == START || previous == RIGHT){
						if(rightDone) right = source.length;
						else{
							right = expandRight(source, rightest, source.length);
							right = rightAdjustment(right, bridge);
						}
						
						rightAddition = encoder.getByteSize(rightest, right);
						rightSize = byteSize + rightAddition;
					}
					// Stop when neither side can take another word, because it would overflow the
					// budget or that side is already at the source edge.
					if((windowSize<rightSize || rightDone) && (windowSize<leftSize || leftDone)) break;
					// Grow left when that gives the larger total that still fits, or when growing
					// right would overflow. Otherwise grow right.
					if(!leftDone && (leftSize>rightSize && leftSize<=windowSize || rightSize > windowSize)){
						leftest = left;
						byteSize = leftSize;
						rightSize = byteSize + rightAddition;
						previous = LEFT;
					}
					else{
						rightest = right;
						byteSize = rightSize;
						leftSize = byteSize + leftAddition;
						previous = RIGHT;
					}
				}
			}

			if(leftest >= rightest){
				return window;
			}			
			window.start = leftest;
			window.end = rightest;
			
			// If the result does not cover the hit span, it restarts at the hit start with at most
			// windowSize chars.
			if(window.start > window.absoluteStart|| window.end < window.absoluteEnd ){

				window.start = window.absoluteStart;
				window.end = Math.min(window.end, window.start+windowSize);
				
				byteSize = encoder.getByteSize(window.start, window.end);
				if(window.end > window.start && byteSize > windowSize){
					// Integer division gives whole bytes per char. For example, 300 bytes over 150
					// chars gives 2, so (300 - 220) / 2 = 40 chars are cut at once before the
					// single-char trimming below.
					double avgByte = byteSize / (window.end-window.start);
					if(avgByte <= 0) avgByte = 1;
					window.end -= (int)((byteSize-windowSize)/avgByte);
					window.end = Math.max(window.end, window.start);
				}
				
				while(byteSize>windowSize && window.end > window.start){
					byteSize = encoder.getByteSize(window.start, --window.end);
				}
				// Then it extends start to the left while the text is under budget.
				while(byteSize<windowSize && window.start > 0){
					byteSize = encoder.getByteSize(--window.start, window.end);
				}
			}
			
			return window;
		}
		catch(CharacterCodingException ce){
			throw new Exception("Unsupported Encoding : " + encoding, ce);
		}
	}
	
	private boolean hasSpace(char[] keyword, int len){
		for(int i = 0; i < len; i++){
			if(keyword[i]==' ') return true;
		}
		return false;
	}
		
	/**
	 * Returns a CharVector over a new array holding only the non-space chars. For example, "a b"
	 * becomes length 2, "ab".
	 */
	private CharVector removeSpace(char[] keyword, int len){
		
		char[] newkey = new char[len];
		int idx = 0;
		char key = 0;
		
		for(int i = 0; i < len; i++){
			key = keyword[i];
			if(key!=' ') 	newkey[idx++] = key;
		}
		
		return new CharVector(newkey, 0, idx);
		
	}
	
	/**
	 * Collects every hit of every keyword, sorted by start and then end.
	 */
	private HighlightPoint[] checkPoints(char[] source){

		ArrayList<HighlightPoint> points = new ArrayList<HighlightPoint>();
	
		for(int i = 0; i < keywords.length; i++){
			int offset = 0;
			int index = 0;
			char[] keyword = keywords[i];
			assert keyword!=null: "keyword["+i+"] is null";

			int cnt = 0;
			while ( (index = indexOf(source, keyword, keyword.length, offset)) >= 0){
				HighlightPoint point = new HighlightPoint(i, index, index + keyword.length);
				points.add(point);
				// Restarting at index + 1 keeps overlapping hits. For example, "가가" in "가가가" is
				// found at 0 and 1.
				offset = index + 1;
				cnt++;
			}
			// no exact hit: retry without spaces, or without word boundaries for non-English keywords
			if(cnt==0 && hasSpace(keyword, keyword.length)){
				CharVector cv = removeSpace(keyword, keyword.length);
				offset = 0;
				while ( (index = looseIndexOf(source, cv.vector, cv.length, offset)) >= 0){
					HighlightPoint point = new HighlightPoint(i, index, index + cv.length);
					points.add(point);
					offset = index + 1;
				}
			}
			else if(cnt==0 && !isEnglish(keyword, keyword.length)){
				offset = 0;
				while ( (index = looseIndexOf(source, keyword, keyword.length, offset)) >= 0){
					HighlightPoint point = new HighlightPoint(i, index, index + keyword.length);
					points.add(point);
					offset = index + 1;
				}
			}
				
		}
		HighlightPoint[] array = new HighlightPoint[points.size()];
		array = points.toArray(array);
		Arrays.sort(array);
		return array;
	}
	
	/**
	 * Scores the window starting at each hit and keeps the first one with the highest weight. The
	 * scan stops at the first hit whose weight is not positive. The window covers halfWindowSize
	 * chars from the hit start, capped at limit.
	 */
	private Window findWindow(HighlightPoint[] points, int limit){
		int index = 0;
		Window topWindow = new Window(0, 0);
		float topWindowWeight = -1;
		float weight = 0;
		
		assert points!= null;
		
		while(index < points.length && (weight = weighWindow(points, index))>0 ){

			if(weight > topWindowWeight){
				topWindow.start = points[index].start;
				topWindow.end = Math.min(points[index].start+halfWindowSize, limit);
				topWindowWeight = weight;

				topWindow.absoluteStart = points[index].start;
				topWindow.absoluteEnd = points[index].end;
			}
			index++;
		}
		
		// With no hits the window starts at 0. If no hit scored, it starts at the first hit.
		if(points.length==0){
			topWindow.start = 0;
			topWindow.end = Math.min(halfWindowSize, limit);
			topWindow.absoluteStart = 0;
			topWindow.absoluteEnd = 0;
		}
		else if (topWindow.end == 0){
			topWindow.start = points[0].start;
			topWindow.end = Math.min(topWindow.start+halfWindowSize, limit);
			topWindow.absoluteStart = points[0].start;
			topWindow.absoluteEnd = points[0].start;
		}

		return topWindow;
	}
	
	/**
	 * Copies window chars into a new array and wraps each merged hit that lies fully inside the
	 * window in the tags. For example, a window [0, 10) with hit [2, 4) and tags "<b>" and "</b>"
	 * gives 10 + 7 = 17 chars.
	 */
	private char[] highLight(Window window, char[] source, HighlightPoint[] points){

		int startTagLength = startTag == null ? 0 : startTag.length;
		int endTagLength = endTag == null ? 0 : endTag.length;
		
		HighlightPoint[] mergeResult = merge(points, window.start, window.end); 

		int startIndex = 0;
		while(mergeResult.length>startIndex && mergeResult[startIndex].start<window.start) startIndex++;
		int len = 0;
		while((len+startIndex)<mergeResult.length && mergeResult[len+startIndex].start>=window.start && mergeResult[len+startIndex].end<=window.end) len++;
		
		// With no hits or an empty window, the window chars are copied unchanged.
		if( (mergeResult.length > 0) && (window.end-window.start) > 0) {		
			char[] result = new char[ (window.end - window.start) + (len * (startTagLength + endTagLength)) ];
			
			int nextPosition = 0;
			int startPos = window.start;
			
			for(int i=startIndex; i<(startIndex + len); i++){
				HighlightPoint point = mergeResult[i];
			
				System.arraycopy( source, startPos, result, nextPosition, point.start - startPos	);
				nextPosition += point.start - startPos;
				startPos = point.start;
	
				
				System.arraycopy(startTag, 0, result, nextPosition, startTagLength );
				nextPosition += startTagLength;
	
				System.arraycopy( source, startPos, result, nextPosition, point.end - point.start);
				nextPosition += point.end - point.start;
				startPos = point.end;
	
				System.arraycopy(endTag, 0, result, nextPosition, endTagLength );
				nextPosition += endTagLength;
			}
			System.arraycopy(source, startPos, result, nextPosition, window.end - startPos);
			return result;
		} else {
			char[] result = new char[(window.end - window.start)];
			System.arraycopy(source, window.start, result, 0, (window.end - window.start));
			return result;
		}
	}
		
	private boolean isAdjacent(char[] source, int pos){
		if(isAdjacent(source, pos, this.keywords)){
			return true;
		}
		return false;
	}
	
	/**
	 * Merges hits that start in [start, end). Hits ending after end are skipped. A following hit
	 * whose start is at or before the current end is absorbed, so touching spans join. For
	 * example, [2,4), [3,5) and [4,6) become [2,6). The merged span keeps the first hit's
	 * keywordId.
	 */
	private  HighlightPoint[] merge(HighlightPoint[] points, int start, int end){
		HighlightPoint[] result = new HighlightPoint[points.length];
		int i = 0;
		while(i < points.length && points[i].start < start) i++;
		int destIndex = 0;
		while(i < points.length && points[i].start < end){
			if (end < points[i].end)
			{
				i++;
				continue;
			} 
			
			// join overlapping or touching points into one span
			HighlightPoint min = points[i];
			HighlightPoint max = min;
			i++;
			while (i < points.length && max.end >= points[i].start) {
				if (max.end < points[i].end && points[i].end <= end)
				{						
					max = points[i];
				}
				i++;
			}
			result[destIndex++] = new HighlightPoint(min.keywordId, min.start, max.end);
		}
		HighlightPoint [] trim = new HighlightPoint[destIndex];
		System.arraycopy(result, 0, trim, 0, destIndex);
		
		return trim;
	}
	
	/**
	 * Maps each hit from transformed offsets to source offsets. Hits with either end unmapped (-1)
	 * are dropped, and the order is kept. If nothing is dropped, the same new array is returned
	 * without trimming.
	 */
	private HighlightPoint[] toInputPoint(HighlightPoint[] outputPoint, TextBridge bridge) {
		HighlightPoint[] points = new HighlightPoint[outputPoint.length];
		int copied = 0;
		for (int i = 0; i < points.length; i++) {
			HighlightPoint point = outputPoint[i];
			
			int start = bridge.toInputIndex(point.start);
			int end = bridge.toInputIndex(point.end);
			
			if(start != -1 && end != -1) {
				points[copied++] = new HighlightPoint(point.keywordId, start, end);
			}
		}
		if(copied == points.length) return points;
		
		HighlightPoint [] copy = new HighlightPoint[copied];
		System.arraycopy(points, 0, copy, 0, copied);
		
		return copy;
	}
	
	/**
	 * Scores the hits that begin at this hit and end within windowSize chars of it. The gathering
	 * loop stops at the first hit in sorted order that ends later.
	 */
	private float weighWindow(HighlightPoint[] globalPoints, int startIndex){
		List<HighlightPoint> pointList = new ArrayList<HighlightPoint>();
		int windowStart = globalPoints[startIndex].start;
		int windowEnd = globalPoints[startIndex].start+windowSize;
		
		int i=0;
		while(i < globalPoints.length && globalPoints[i].end <= windowEnd) {
			if(globalPoints[i].start < windowStart){
				i++;
				continue;
			}
			pointList.add(globalPoints[i]);
			i++;
			
		}
			
		HighlightPoint[] points = new HighlightPoint[pointList.size()];
		points = pointList.toArray(points);
		
		boolean[] checked = new boolean[keywords.length];
		
		float weight = 0;
		// Weighting works as follows: a keyword's first hit adds 100 per char, a repeat adds
		// 1/count², a different keyword within one char adds 10, and ascending keyword ids add 1.
		// For example, id 0 at [0,2) and id 1 at [3,5) give 200 + 200 + 10 + 1 = 411.
		float bonus = 1f / (points.length * points.length);
		
		for (int j = 0; j < points.length; j++) {
			
			if( checked[points[j].keywordId] ){
				weight += bonus;
			}
			else{
				checked[points[j].keywordId] = true;
				weight += 100 * (points[j].end-points[j].start);
			}
			
			if( j>0 && (points[j-1].keywordId != points[j].keywordId) && (points[j].start-points[j-1].end)<=1 ){
				weight += 10;
			}
			
			if (j > 0 && isOrderedKeyword(points[j-1].keywordId, points[j].keywordId)) {
			    weight += 1;	
			}
		}
		return weight;
		
	}
	
	/**
	 * Ids from checkPoints are always below keywords.length, so this returns keywordIdA <
	 * keywordIdB.
	 */
	private boolean isOrderedKeyword(int keywordIdA, int keywordIdB) {
		if((keywordIdA < keywords.length && keywordIdB < keywords.length) ||
		   (keywordIdA >= keywords.length && keywordIdB >= keywords.length)
		   ) return keywordIdA < keywordIdB ? true : false;		
		else return false;
	}
	
	/**
	 * Uses DEFAULT_SUMMARY_SIZE and turns fullyHighlight off.
	 */
	public Highlighter2(char[][] keywords, char[] startTag, char[] endTag, boolean[] symbolMapOptions, String symbolPath, String encoding) throws Exception{
		this(keywords, startTag, endTag, DEFAULT_SUMMARY_SIZE, symbolMapOptions, symbolPath, false, encoding);
	}
	
	/**
	 * Uses DEFAULT_SUMMARY_SIZE and DEFAULT_ENCODING.
	 */
	public Highlighter2(char[][] keywords, char[] startTag, char[] endTag, boolean[] symbolMapOptions, String symbolPath, boolean fullyHighlight) throws Exception{
		this(keywords, startTag, endTag, DEFAULT_SUMMARY_SIZE, symbolMapOptions, symbolPath, fullyHighlight, DEFAULT_ENCODING);	
	}
	
	private Highlighter2(char[][] keywords, char[] startTag, char[] endTag,
			 int windowSize, boolean[] symbolMapOptions, String symbolPath, boolean fullyHighlight, String encoding) throws Exception{

		// Null or empty options select the default symbol map. If the given options find no table,
		// a dummy table's transformer is used.
		if(symbolMapOptions == null || symbolMapOptions.length == 0) {
			transformer = SymbolMapManager.getInstance(symbolPath).getSymbolMap().getSymbolTransformer();
		}
		else {
			SymbolTable symbolTable = SymbolMapManager.getInstance(symbolPath).getSymbolMap(symbolMapOptions);
			if(symbolTable == null) {
				transformer = SymbolTable.getDummy().getSymbolTransformer(); 
			}
			else {
				transformer = symbolTable.getSymbolTransformer();
			}
		}
		
		// Keywords pass through the same transformer as the source, so matching happens in
		// transformed text. Null entries are skipped, and keywords that transform to the same text
		// keep one id.
		LinkedHashSet<CharVector> termSet = new LinkedHashSet<CharVector>(keywords.length<<1);
		for (int i = 0; i < keywords.length; i++) {
			if(keywords[i]!=null)
				termSet.add(CharVector.valueOf(transformer.transform(keywords[i])));
		}
		
		int index = 0;
		this.keywords = new char[termSet.size()][];
		for (CharVector cv : termSet) {
			this.keywords[index++] = cv.toCharArray();
		}		
		
		// Null tags become empty arrays, so highLight inserts nothing for them.
		this.startTag = startTag == null ? EMPTY_CHAR_ARRAY : startTag;
		this.endTag = endTag == null ? EMPTY_CHAR_ARRAY : endTag;

		this.windowSize = windowSize;
		this.halfWindowSize = (int)Math.ceil(this.windowSize/2.0);
		
		// A null or empty encoding falls back to DEFAULT_ENCODING.
		if(encoding ==null || encoding.equals("")){
			this.encoding = DEFAULT_ENCODING;
		}
		else{
			this.encoding = encoding;
		}		
		
		this.fullyHighlight = fullyHighlight;
	}

	
	/**
	 * Highlights the whole source, and the window always spans every char. The source is searched
	 * as the symbol map transforms it, like the keywords.
	 */
	public char[] highlight(char[] source) {

		char[] output = transformer.transform(source);
		// The mapping is read right after transform for this source, before any other call on the
		// transformer, and TextBridge uses it to turn output offsets back into source offsets.
		int[] mapping = transformer.getPosition();
		
		TextBridge bridge = new TextBridge(source, output, mapping);
		// Hits are found in the transformed text and then converted, so the tags wrap the original
		// source chars.
		HighlightPoint[] pointArray = toInputPoint(checkPoints(output), bridge);
		Window window = new Window(0, source.length);
		return highLight(window, source, pointArray);
	}

	
	
	/**
	 * Runs highlight on a sample text with two keywords and bold tags. The first highlighter gets
	 * a null encoding and so uses DEFAULT_ENCODING; the second uses UTF-8.
	 */
	public static void main(String[] args){
		System.out.println("Highlighter Test");
		
		char[][] keywords = new char[][] {	
				"검색".toCharArray() , 
				"예시회사".toCharArray() }; 
		
		char[] startTag = "<b>".toCharArray();
		char[] endTag = "</b>".toCharArray();
		
		boolean[] symbolMapOptions = new boolean[] { true, true, true };
		String path = "symbol";
		
		char[] content = "자연어처리 솔루션 및 검색엔진 전문업체-예시회사".toCharArray();
		
		try{
			Highlighter2 highlighter = new Highlighter2(keywords, startTag, endTag, symbolMapOptions, path, (String)null);		
			System.out.println(highlighter.highlight(content));
			System.out.println(highlighter.highlight(content));
			System.out.println(highlighter.highlight(content));
			
			
			Highlighter2 highlighter2 = new Highlighter2(keywords, startTag, endTag, symbolMapOptions, path, "UTF-8");
			System.out.println(highlighter2.highlight(content));
		}catch (Exception e) {e.printStackTrace();}
		
		
	}
	

	
}

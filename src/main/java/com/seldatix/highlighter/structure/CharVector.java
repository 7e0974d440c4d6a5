package com.seldatix.highlighter.structure;

import com.seldatix.highlighter.util.CharUtil;

/**
 * A window over a shared char array; vector is not copied by the constructors, so later changes to
 * the array show through.
 */
public class CharVector {
	public char[] vector;
	public int start;
	public int length;
	private int hash;
	
	public CharVector() {
		this.hash = 0;
		vector = null;
		start = -1;
		length = -1;
	}
	
	public CharVector(String term) {
		this.hash = 0;
		char[] vector = term.toCharArray();
		init(vector,0,vector.length);
	}
	public CharVector(char[] vector, int start, int length) {
		this.hash = 0;
		init(vector, start, length);
	}
	
	public CharVector(CharVector orig) {
		this(orig.vector, orig.start, orig.length);
	}
	
	public void init(char[] vector, int start, int length) {
		// Checked only with assertions enabled; otherwise a bad range fails later in arraycopy or
		// indexing.
		assert(start>=0 && start <=vector.length):"start="+start+",length="+length+",vlength="+vector.length;
		assert(length>=0):"start="+start+",length="+length+",vlength="+vector.length;
		assert(start+length<=vector.length):"start="+start+",length="+length+",vlength="+vector.length;
		
		this.vector = vector;
		this.start = start;
		this.length = length;
		this.hash = 0;
	}
	
	public String toString() {
		return new String(vector, start, length);
	}

	public char[] toCharArray() {
		char[] temp = new char[length];
		System.arraycopy(vector, start, temp, 0, length);
		return temp;
	}

	@Override
	public boolean equals(Object obj) {
		// Throws ClassCastException for a non-CharVector and NullPointerException for null.
		CharVector casted = (CharVector)obj;
		if (length == casted.length) {
			int castedStart = casted.start;
			for (int i=start; i<(start+length); i++) {
				if (vector[i] == casted.vector[castedStart++]) continue;
				else return false;
			}
			return true;
		}
		return false;
	}
	
	public boolean equalsIgnoreCase(CharVector casted) {
		if (length == casted.length) {
			int castedStart = casted.start;
			for (int i=start; i<(start+length); i++) {
				char c = casted.vector[castedStart++];
				char d = vector[i];
				if (c == d) continue;
				if (Character.toUpperCase(c) == Character.toUpperCase(d)) continue;
				if (Character.toLowerCase(c) == Character.toLowerCase(d)) continue;
				else return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The hash is cached; a vector whose hash works out to 0 is recomputed on every call.
	 */
	public int hashCode() {
		int hashCode = hash;
		if (hashCode == 0) {
			for (int i=start; i<(start+length); i++) {
				// i also advances in the loop header, so only every other char feeds the hash;
				// equal vectors still hash equally.
				hashCode = (hashCode << 5) - hashCode + vector[i++];
			}
			// Integer.MIN_VALUE stays negative after negation.
			hashCode = hashCode>=0 ? hashCode : -hashCode;
			hash = hashCode;
		}
		return hashCode;
	}
	
	/**
	 * result is relative to this vector's start position
	 * @param pattern
	 * @param offset relative search start
	 * @return relative index like String.indexOf, [0, input-size], [-1 not found] 
	 */
	public int relativeIndexOf(CharVector pattern, int offset) {
		if (offset < 0) offset=0;
		if (pattern.length == 0) {
			// An empty pattern matches at offset, clamped to length, as String.indexOf does.
			return (offset <= length) ? offset : length;
		}

		char first = pattern.vector[pattern.start];
		int max = start + length - pattern.length;

		for (int i = start+offset; i <= max; i++) {
			/* Look for first character. */
			while (i <= max && vector[i] != first) {
				i++;
			};

			/* Found first character, now look at the rest of the pattern */
			if (i <= max) {
				int j = i + 1;
				int end = j + pattern.length - 1;
				for (int k = pattern.start + 1; j < end && vector[j] == pattern.vector[k]; j++,k++) {
				}
				
				if (j == end) {
					/* Found whole string. */
					return i - start;
				}
			}
		}

		return -1;
	}
	
	/**
	 * result is an absolute index into the backing array
	 * @param pattern
	 * @param offset absolute search start
	 * @return absolute index of the pattern, or -1 if not found
	 */
	public int indexOf(CharVector pattern, int offset) {
		// Unlike relativeIndexOf, offset is absolute and not clamped, and an empty pattern reads
		// one past its start.
		char first = pattern.vector[pattern.start];
		int max = start + length - pattern.length;

		for (int i = offset; i <= max; i++) {
			/* Look for first character. */
			while (i <= max && vector[i] != first){
				i++;
			}

			/* Found first character, now look at the rest of the pattern */
			if (i <= max) {
				int j = i + 1;
				int end = j + pattern.length - 1;
				for (int k = pattern.start + 1; j < end && vector[j] == pattern.vector[k]; j++,k++) {
				}
				
				if (j == end) {
					/* Found whole string. */
					return i;
				}
			}
		}

		return -1;
	}
	
	public CharVector getUpperCharVector(){
		char[] copy = new char[this.length];
		System.arraycopy(this.vector, this.start, copy, 0, this.length);
		CharUtil.toUpperCase(copy);
		return new CharVector(copy, 0, copy.length);
	}
	
	public char[] getArray(){
		char[] copy = new char[this.length];
		System.arraycopy(this.vector, this.start, copy, 0, this.length);
		return copy;
	}
	
	public CharVector getCopy(){
		return new CharVector(this);
	}
	
	public static CharVector valueOf(char[] input){
		return new CharVector(input, 0, input.length);
	}
}

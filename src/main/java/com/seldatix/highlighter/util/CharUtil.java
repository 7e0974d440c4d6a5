/*
 * Static helpers over char arrays: copying and slicing, ASCII digit and letter tests, case
 * conversion, whitespace trimming, removal and compaction, character replacement, comparison and
 * search. The toUpperCase and toLowerCase methods change the given array in place and return it,
 * while the copy, slice, getUpperCase, trim, replace and whitespace methods return newly allocated
 * arrays. Range arguments are a start and a length, except substring, which takes an exclusive
 * end.
 */
package com.seldatix.highlighter.util;

import java.util.Arrays;

public final class CharUtil{
	
	public static final char[] copyOf(char[] c){
		return copyOf(c, 0, c.length);
	}
	
	public static final char[] copyOf(char[] c, int start, int count){
		char[] copy = new char[count];
		System.arraycopy(c, start, copy, 0, count);
		return copy;
	}
	
	/**
	 * There is no range check: '7' gives 7, but 'a' gives 49.
	 */
	public static final int digit(char c){
		return c - '0';
	}
	
	public static final int digit(char[] c){
		return digit(c, 0, c.length);
	}
	
	/**
	 * Each char's value is multiplied by pow(10, length - i), which is 10 to the power length - i
	 * - 1; for "123" that is 1*100 + 2*10 + 3*1 = 123. Non-digits are not rejected, and more than
	 * ten digits can exceed int range and wrap.
	 */
	public static final int digit(char[] c, int start, int length){

		int val = 0;
		
		for(int i = 0; i<length; i++){
			val += digit(c[start+i]) * pow(10,length-i);
		}
		
		return val;
	}
	
	/**
	 * Returns base raised to t - 1, not t: pow(10, 3) is 100, and any t of 1 or less gives 1.
	 */
	private static final int pow(int base, int t){
		int bb = 1;
		for(int i = 0; i<t-1; i++){
			bb *= base ;
		}
		
		return bb;
	}
	
	public static final boolean isDigit(char c){
		if(c>=48 && c<=57){
			return true;
		}else{
			return false;
		}
	}
	
	public static final boolean isAlpha(char c){
		if((c>=0x41 && c<=0x5a) || (c>=0x61 && c<=0x7a)){			
			return true;
		}else{
			return false;
		}
	}
	
	public static final boolean isAlphaNumeric(char c){
		
		// Chars below '0' or above 'z' are rejected at once; the full test below still has to
		// exclude the punctuation between those bounds.
		if((c>0x7a) || (c<0x30)){
			return false;
		}
		
		if(	(c>= 'a' && c<= 'z') ||
			(c>= 'A' && c<= 'Z') ||
			(c>= '0' && c<= '9')	){
	
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Drops leading and trailing chars whose code is at most a space, so every control char
	 * counts, not just the four isSpace accepts; an empty or all-blank input yields an empty
	 * array, and the result is always a new array.
	 */
	public static final char[] trim(char[] ca){
		
		int len = ca.length;
		int st = 0;

		char[] val = ca;
	
		while ((st < len) && (val[st] <= ' ')) {
		    st++;
		}
		while ((st < len) && (val[len - 1] <= ' ')) {
		    len--;
		}
		char[] nca = new char[len - st];
		if (len > st){
			System.arraycopy(ca, st, nca, 0, len - st);
			return nca;
		}else{
			return new char[0];
		}
	}
	
	
	public static final boolean isSpace(char c){
		if(c ==' ' || c =='\t' || c =='\n' || c == '\r'){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Checks that the name only contains ASCII letters, digits, '_' or '-'.
	 * @param name
	 * @return
	 */
	public static final boolean isValidId(String name) {
		// An empty name passes, since the loop never runs.
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '-')
				continue;
			else
				return false;
		}
		return true;
	}
	
    /**
     * Uppercase forms are compared only where the raw chars differ, and the result is their
     * difference: "abc" against "ABD" gives 'C' - 'D' = -1. Equal prefixes fall back to the length
     * difference, so the shorter array sorts first.
     */
    public static int compareToIgnoreCase(char[] one, char[] two) {
		int len1 = one.length;
		int len2 = two.length;
		int limit = Math.min(len1, len2);
		for (int k = 0; k < limit; k++) {
		    char c1 = one[k];
		    char c2 = two[k];
			if (c1 != c2) {
		    	// need to compare toUpperCase() if not equal
		    	if (Character.toUpperCase(c1) != Character.toUpperCase(c2)){
		    		return Character.toUpperCase(c1) - Character.toUpperCase(c2);
		    	}
			}
		}
		return  len1 - len2;
	}
    
    public static int compareTo(char[] one, char[] two) {
		int len1 = one.length;
		int len2 = two.length;
		int limit = Math.min(len1, len2);
		for (int k = 0; k < limit; k++) {
		    char c1 = one[k];
		    char c2 = two[k];
			if (c1 != c2) {
		    	return c1 - c2;
			}
		}
		return  len1 - len2;
	}
    
    public static int indexOf(char[] chars, char c) {
    	for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) return i;
		}
    	return -1;
    }

	public static final char[] getUpperCaseCopy(char[] ca){
		char[] copy = new char[ca.length];
		for(int i =0; i<ca.length;i++){
			copy[i] = Character.toUpperCase(ca[i]);
		}
		return copy;		
	}
	
	public static final char[] getUpperCase(char[] ca){
		return getUpperCase(ca, 0, ca.length);
	}
	/**
	 * Unlike getUpperCaseCopy, this overwrites the caller's array and returns that same array.
	 */
	public static final char[] toUpperCase(char[] ca){
		for(int i =0; i<ca.length;i++){
			 ca[i] =Character.toUpperCase(ca[i]);
		}
		return ca;		
	}

	public static final char[] toUpperCase(char[] ca,int offset, int length){
		for(int i =offset; i<offset+length;i++){
			 ca[i] =Character.toUpperCase(ca[i]);
		}
		return ca;		
	}
	/**
	 * Copies length chars starting at offset into a new array, uppercasing them, and leaves the
	 * source unchanged.
	 */
	public static final char[] getUpperCase(char[] ca,int offset, int length){
		char[] out = new char[length];		
		for(int i =0; i<length;i++){
			 out[i] =Character.toUpperCase(ca[i+offset]);
		}
		return out;		
	}
	
	public static final char[] toLowerCase(char[] ca){
		for(int i =0; i<ca.length;i++){
			 ca[i] =Character.toLowerCase(ca[i]);
		}
		return ca;		
	}
	public static final char[] toLowerCase(char[] ca,int offset, int length){
		for(int i =offset; i<offset+length;i++){
			 ca[i] =Character.toLowerCase(ca[i]);
		}
		
		return ca;		
	}
	
	/**
	 * Fills a buffer as long as the input, then copies only the kept prefix so the result has no
	 * trailing slots.
	 */
	public static final char[] removeWhitespace(char[] ca){
		char[] new_ca = new char[ca.length];
		int index = 0;
		for(int i =0; i<ca.length;i++){
			char ch = ca[i];
			if((ch == ' ') || (ch == '\t') || (ch == '\n') || (ch == '\r')){
				continue;
			}else{
				new_ca[index++] = ca[i]; 
			}
		}
		char[] result = new char[index];
		System.arraycopy(new_ca, 0, result, 0 , index);
		return result;		
	}
	
	public static final char[] replace(char[] source, char[] changee, char represent){
		
		// Sorting a clone lets binarySearch test membership without reordering the caller's array;
		// replacing "-_" with ' ' turns "a-b_c" into "a b c", keeping the length.
		char[] chars = changee.clone();
		Arrays.sort(chars);
		
		char[] new_ca = new char[source.length];
		int index = 0;
		for(int i = 0; i<source.length; i++){
			char ch = source[i]; 
			
			if(Arrays.binarySearch(chars, ch)>=0){
				new_ca[index++] = represent;
			}else{
				new_ca[index++] = ch; 
			}
		}
		
		char[] result = new char[index];
		System.arraycopy(new_ca, 0, result, 0 , index);
		
		return result;
	}
	
	public static final char[] compactWhitespace(char[] ca){
		boolean flag = false;
		
		char[] new_ca = new char[ca.length];
		int index = 0;
		for(int i =0; i<ca.length;i++){
			char ch = ca[i];
			// The mask has bits set at the codes of space, line feed, carriage return and tab;
			// shifting it right by ch and testing bit 0 checks membership, and the ch <= ' ' guard
			// keeps the shift within those codes. A run keeps only its first char, so "a \n\tb"
			// becomes "a b".
			if(ch <= ' ' && (((1L << ' ') |(1L << '\n') | (1L << '\r') | (1L << '\t')) >> ch &  1L) != 0){
				if(flag){
					continue;
				}else{
					new_ca[index++] = ca[i];
					flag = true;
				}
			}else{
				flag = false;
				new_ca[index++] = ca[i]; 
			}
		}

		char[] result = new char[index];
		System.arraycopy(new_ca, 0, result, 0 , index);
		return result;
	}
	
	/**
	 * Different lengths never match; otherwise chars are compared pairwise from the two starts.
	 */
	public static final boolean isCharEquals(char[] src, int sStart, int sLength, char[] dest, int dStart, int dLength){
		if(sLength != dLength){
			return false;
		}
		for(int i =sStart; i<sStart+sLength; i++){
			if(src[i] != dest[dStart++]){
				return false;
			}
		}				
	
		return true;		
	}

	public static final boolean equals(char[] src, int sStart, int sLength, char[] dest, int dStart, int dLength){
		if(sLength != dLength){
			return false;
		}
		int s = sStart;
		int d= dStart;
		int length = sLength;
		
		while(length--> 0){
			if (src[s++] != dest[d++]){
				return false;
			}
		}				

		return true;		
	}
	
	/**
	 * A pair matches if the chars are equal, equal after uppercasing or equal after lowercasing,
	 * so letters whose case mappings are not symmetric still match.
	 */
	public static final boolean equalsIgnoreCase(char[] src, int sStart, int sLength, char[] dest, int dStart, int dLength){
		if(sLength != dLength){
			return false;
		}
		int s = sStart;
		int d= dStart;
		int length = sLength;
		
		while(length--> 0){
			char a = src[s++];
			char b =  dest[d++];
			if (a != b && Character.toUpperCase(a) != Character.toUpperCase(b) && Character.toLowerCase(a) != Character.toLowerCase(b))
				return false;
		}				

		return true;		
	}
	
	
	public static final char[] subChar(char[] src, int start, int length){
		char[] r = new char[length];
		System.arraycopy(src, start, r, 0 , length);		
		return r;
	}
	
	/**
	 * Takes an exclusive end index, unlike the start-and-length methods, so a start equal to end
	 * gives an empty string.
	 */
	public static final String substring(char[] src, int start, int end){
		return new String(src, start, end-start);
	}
	
	/**
	 * Searches from start onward; a start at or past the end returns -1.
	 */
	public static final int indexOf(char[] src, char f, int start){
		for(int i = start; i < src.length; i++){
			if(src[i] == f) return i;
		}
		return -1;
	}

	public static final boolean isEmpty(char[] src){
		if(src == null || src.length == 0){
			return true;
		}else{
			return false;
		}
	}
	
	
}

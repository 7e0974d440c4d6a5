/*
 * Measures how many bytes a span of chars would take in a given charset, encoding one char at a
 * time and keeping each result. setInput copies the chars and resets all state with offset 0.
 * getByteSize then shifts its indexes by offset, has fillSize encode any chars not yet marked in
 * calculated, and sums the stored sizes, optionally through a prefix-sum cache that caching builds
 * or extends. A char that fails to encode counts as one byte, or in strict mode its exception is
 * rethrown.
 */
package com.seldatix.highlighter.util;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.BitSet;

public class EncodingSizeCalculator {
	int offset = 0;
	char[] input;
	/**
	 * Byte count of each input char; an entry is valid only once its bit in calculated is set.
	 */
	int[] sizes;
	final CharsetEncoder encoder;
	final CharBuffer buffer;
	BitSet calculated;
	//실제 인덱스가 아닌 offset 빼고 난 후의 인덱스 기준
	int cacheStart;
	/**
	 * Exclusive end of the cached span: cache[k] holds the sum of sizes from cacheStart up to but
	 * not including cacheStart + k, so cache[0] is 0.
	 */
	int cacheEnd;
	// 실제 인덱스가 아닌 offset 빼고 난 후 구간 합
	int[] cache;
	private static final int DEFAULT_CHAR_ENCODING_SIZE = 1;
	
	boolean strict = false;
	
	/**
	 * Charset has to be Unicode Character Set
	 * @param encoding
	 */
	public EncodingSizeCalculator(String encoding){
		this(encoding, false);
	}
	
	public EncodingSizeCalculator(String encoding, boolean strict){
		Charset charset = Charset.forName(encoding);
		encoder = charset.newEncoder();
		// A one-char buffer, so each char, including each half of a surrogate pair, is encoded on
		// its own.
		buffer = CharBuffer.allocate(1);
		calculated = new BitSet(1);
		clear();
		this.strict = strict;
	}
	
	public void setInput(char[] input){
		setInput(input, 0 , input.length);
	}
	
	private void setInput(char[] input, int start, int count){
		clear();
		offset = start;
		this.input = new char[count];
		System.arraycopy(input, start, this.input, 0 , count);
		sizes = new int[count];
		if(calculated.size() < count){
			calculated = new BitSet(count);
		}
	}

	private void clear(){
		input = null;
		sizes = null;
		offset = - 1;
		buffer.clear();
		calculated.clear();
		cacheStart = -1;
		cacheEnd = Integer.MAX_VALUE;
		cache = null;
	}
	
	public int getByteSize(int start, int end) throws CharacterCodingException{
		return getByteSize(start, end, false);
	}
	
	public int getByteSize(int start, int end, boolean useCache) throws CharacterCodingException{
		// An empty span returns 0 before the input is touched.
		if(start == end) return 0;
		start = start - offset;
		end = end - offset;
		fillSize(start, end);
		if(useCache){
			caching(start, end);		
		}
		int sum = 0;

		if(cache == null || end <= cacheStart || cacheEnd <= start){
			for(int i = start; i< end; i++)
				sum += sizes[i];
			return sum;
		}else{
			
//			i : start ~ cs
//			j : cs ~ ce
//			l : ce ~ end
			
			if(start <= cacheStart){
				for(int i = start; i< cacheStart; i++)
					sum += sizes[i];
			}
			
			// With a cache over 2..6 and a request for 4..8, this adds cache[4] - cache[2], which
			// is sizes 4 and 5, and the loop below then adds sizes 6 and 7.
			sum += cache[Math.min(cacheEnd, end)-cacheStart] - cache[Math.max(cacheStart, start)-cacheStart];
			
			if(cacheEnd <= end){
				for(int i = cacheEnd; i< end; i++)
					sum += sizes[i];	
				return sum;
			}
			
			return sum ;
			
		}
	}
	
	private void caching(int start , int end){
		// The cache is kept when it already covers the request and extended when the request
		// starts inside it and ends beyond it. Otherwise it is rebuilt for exactly the request,
		// dropping the old span.
		if(cache != null && cacheStart <= start && end <= cacheEnd){
			return;
		}
		
		if(cache != null && cacheStart <= start && start <= cacheEnd && cacheEnd <= end){
			int tempStart = cacheStart;
			int	tempEnd = end;
			int[] tempCache = new int[tempEnd - tempStart + 1];
			System.arraycopy(cache, 0, tempCache, 0, cache.length);
			
			
			// Appending starts right after the copied prefix sums, so new entries continue from
			// the old total.
			int j = cache.length;
			
			for(int i = cacheEnd; i< tempEnd; i++){
				tempCache[j] = tempCache[j-1] + sizes[i];
				j++;
			}
			
			cacheStart = tempStart;
			cacheEnd = tempEnd;
			cache = tempCache;
			return;
		}
		
		cache = new int[end - start +1];
		cacheStart = start;
		cacheEnd = end;
		
		int j = 1;
		
		for(int i = cacheStart; i< cacheEnd; i++){
			cache[j] = cache[j-1] + sizes[i];
			j++;
		}
		
	}
	
	private void fillSize(int start, int end) throws CharacterCodingException{
		// nextClearBit skips chars already measured, so each char is encoded at most once per
		// input.
		for(int i = calculated.nextClearBit(start); i<end; i = calculated.nextClearBit(i+1)){
			buffer.put(input[i]);
			buffer.flip();
			
			try{			
				sizes[i] = encoder.encode(buffer).remaining();				
			}catch (CharacterCodingException e) {
				if(strict){
					throw e;
				}else{
					sizes[i] = DEFAULT_CHAR_ENCODING_SIZE;					
				}
			}
			buffer.clear();
			calculated.set(i);
		}	
	}
	
	
}

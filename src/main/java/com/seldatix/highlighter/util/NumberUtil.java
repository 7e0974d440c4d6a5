package com.seldatix.highlighter.util;

public class NumberUtil {

	/**
	 * Accepts radix 2 to 36 with either letter case for digits above 9; any other radix gives
	 * false for every char.
	 */
	public static boolean isDigit(char c, int radix) {
		if (2<=radix && radix <= 36) {
			if (radix <= 10) {
				if ('0'<=c && c < ('0'+radix)) {
					return true;
				}
			} else {
				if (c <= '9') {
					if ('0'<=c && c < ('0'+radix)) {
						return true;
					}
				} else if ('A'<=c && c < ('A'+radix-10) || 'a'<=c && c < ('a'+radix-10)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
     * Parses a range of the char array
     * as a signed integer in the specified radix.
     * The characters in the range must all be digits of
     * the specified radix,
     * except that the first character may be an ASCII minus sign
     * <code>'-'</code>
     * to indicate a negative value.
     * The resulting integer value is returned.
     * <p>
     * An exception of type <code>NumberFormatException</code>
     * is thrown if any of the following situations occurs:
     * <ul>
     * <li>The range is empty.
     *
     * <li>Any character of the range after an optional leading minus sign
     * is not a digit of the specified radix.
     *
     * <li>The value does not fit in an <code>int</code>.
     * </ul>
     *
     * @param      number   the char array containing the integer
     *                  representation to be parsed
     * @param      offset   the start index.
     * @param      length   the number of characters to parse.
     * @param      radix   the radix to be used while parsing.
     * @return     the integer represented by the range using the
     *               specified radix.
     * @exception  NumberFormatException  if the range does not contain a
     *               parsable int.
     * @see Character#digit(char, int)
     */
	
	public static int parseInt(char[] number, int offset, int length, int radix) throws NumberFormatException {
        int result = 0;
        boolean negative = false;
        int i = offset, max = offset+length;
        int limit;
        int multmin;
        int digit;

        if (length > 0) {
            // default 
	    limit = -Integer.MAX_VALUE;			
	    
            // 맨 앞글자가 '-'인 경우, minus flag set. parsed number to build negative integer
            if (number[offset] == '-') {
                negative = true;
                limit = Integer.MIN_VALUE;
		i++;
            }

	    // Overflow guard: result is kept negative, and multiplying anything below multmin by radix
	    // would go beyond limit.
	    multmin = limit / radix;
            if (i < max) {
                digit = Character.digit(number[i++],radix);
                if (digit < 0) {
                    throw new NumberFormatException("For input string: \"" +
					    String.valueOf(number, offset, length) + "\"");
		} else {
		    // The first digit is taken outside the loop because result is 0 and needs no overflow
		    // checks.
		    result = -digit;
		}
            }
            while (i < max) {
		// Accumulating negatively avoids surprises near MAX_VALUE
                digit = Character.digit(number[i++],radix);
                if (digit < 0) {
                    throw new NumberFormatException("For input string: \"" +
					    String.valueOf(number, offset, length) + "\"");
                }
                if (result < multmin) {
                    throw new NumberFormatException("For input string: \"" +
					    String.valueOf(number, offset, length) + "\"");
		}
		result *= radix;
		if (result < limit + digit) {
                    throw new NumberFormatException("For input string: \"" +
					    String.valueOf(number, offset, length) + "\"");
        	}
                result -= digit;
            }
	    if (negative) {
		if (i > offset + 1) {
		    return result;
		} else {	/* Only got "-" */
		    throw new NumberFormatException("For input string: \"" +
					    String.valueOf(number, offset, length) + "\"");
		}
            } else {
		return -result;
	    }
        } else {
            throw new NumberFormatException("For input string: \"" +
					    String.valueOf(number, offset, length) + "\"");
        }
    }
	
	/**
	 * Teens take "th": 11 gives "11th" and 112 gives "112th", while 21 gives "21st"; negatives use
	 * their absolute value.
	 */
	public static String getOrdinalSuffix(int i) {
		// Integer.MIN_VALUE stays negative here, so its remainders are negative and it gets "th".
		i = (i < 0 ? -i : i);
		String sfx = "th";
		int j = (i) % 10;
		int k = (i) % 100 / 10;
		if (j <= 3 && j >= 1 && k != 1) {
			if (j == 1)
				sfx = "st";
			else if (j == 2)
				sfx = "nd";
			else if (j == 3)
				sfx = "rd";
			
		}
		return sfx;
	}
	
	public static void main (String [] args) {
		for (int i=2; i<=36; i++) {
			System.out.println("0 "+i+"\t"+isDigit('0', i));
			System.out.println("3 "+i+"\t"+isDigit('3', i));
			System.out.println("9 "+i+"\t"+isDigit('9', i));
			System.out.println("a "+i+"\t"+isDigit('a', i));
			System.out.println("A "+i+"\t"+isDigit('A', i));
			System.out.println("f "+i+"\t"+isDigit('f', i));
			System.out.println("F "+i+"\t"+isDigit('F', i));
			System.out.println("Z "+i+"\t"+isDigit('Z', i));
			System.out.println("z "+i+"\t"+isDigit('z', i));
			System.out.println("* "+i+"\t"+isDigit('*', i));
		}
	}
}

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

/**
 * Provides highlight function which surrounds keywords with predefined tags
 * and returns summarized result if its length is greater than summary size.
 * Keywords are transformed with the symbol map when the highlighter is created.
 */
public class Highlighter
{
    /**
     * Inner class for keyword point.
     * HighlightPoint includes id of keyword, and start, end pointer.
     */
    class HighlightPoint implements Comparable<HighlightPoint>
    {
        final int keywordId;
        final int start;
        final int end;

        HighlightPoint(int keywordId, int startPointer, int endPointer)
        {
            this.keywordId = keywordId;
            this.start = startPointer;
            this.end = endPointer;
        }
        
        /**
         * String for DEBUG
         */
        public String toString()
        {
            return new StringBuilder()
                    .append("[id=")
                    .append(this.keywordId)
                    .append(", start=")
                    .append(this.start)
                    .append(", end=")
                    .append(this.end)
                    .append("]")
                    .toString();
        }

		/**
		 * Orders by start and then by end, the same as HighlightPointComparator.
		 */
		public int compareTo(HighlightPoint o2)
		{
			if (this.start != o2.start)
			{
				return this.start - o2.start;
			}
			else
			{
				return this.end - o2.end;
			}
		}
 
    }

    /**
     * Inner class for comparing to HighlightPoint.
     * It compares to HighlightPoint, first start pointer, secondly end pointer.
     */
    class HighlightPointComparator implements Comparator<HighlightPoint>
    {

        public int compare(HighlightPoint o1, HighlightPoint o2)
        {
            if (o1.start != o2.start)
            {
                return o1.start - o2.start;
            }
            else
            {
                return o1.end - o2.end;
            }
        }
    }

    /**
     * Inner class for a range of text.
     * Window includes start and end pointer, and the fixed range it must contain.
     */
    class Window implements Comparable<Window>
    {
        int start;
        int end;
        
        /**
         * Window Position of fixed range of text
         */
        int absoluteStart;
        int absoluteEnd;

        Window(int start, int end)
        {
            this.start = start;
            this.end = end;
        }
        
        /**
         * String for DEBUG
         */
        public String toString()
        {
            StringBuilder strbuf = new StringBuilder();
            strbuf.append("[start = ");
            strbuf.append(this.start);
            strbuf.append("][end = ");
            strbuf.append(this.end);
            strbuf.append(']');
            return strbuf.toString();
        }

		public int compareTo(Window o2)
		{
			if (this.start != o2.start)
			{
				return this.start - o2.start;
			}
			else
			{
				return this.end - o2.end;
			}
		}
    }

    /* constants */

    private static final char[] EMPTY_CHAR_ARRAY = new char[0];

    private static final char[] OMIT_END = new char[] { '.', '.', '.' };

    /**
     * Cutoff Threshold
     */
    private static final int CUTOFF_THRESHOLD = 10;

    /**
     * default summary size
     */
    public static final int DEFAULT_SUMMARY_SIZE = 220;

    /**
     * Default encoding
     */
    static final String DEFAULT_ENCODING = "EUC-KR";

    /* variables */

    /**
     * Index of keywords
     */
    protected final char[][] keywords;

    /**
     * Begin tag
     */
    private char[] startTag = new char[0];

    /**
     * End tag
     */
    private char[] endTag = new char[0];

    /**
     * half of summary size
     */
    private final int halfWindowSize;

    /**
     * summary size
     */
    private final int windowSize;
    
    /**
     * Symbol Transformer
     */
    private final SymbolTransformer transformer;
    
    /**
     * Encoding
     */
    final String encoding;
    
    /**
     * not divide with keyword's size
     */
    boolean fullyHighlight;
    
    /**
     * foreach keywords' average size
     */
    private final int termWindowSize;
    
    /**
     * half of termWindowSize
     */
    private final int termHalfWindowSize;
    
    private final char[] omit_mark;

    /* constructors */

    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,
            char[] tagEnd, boolean[] symbolMapOptions, 
            String symbolMapPath, String encoding) throws Exception
    {
        this(keywords, tagBegin, tagEnd, OMIT_END, DEFAULT_SUMMARY_SIZE, symbolMapOptions, 
                symbolMapPath, false, encoding);
    }

    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param omit_mark ... mark
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,
            char[] tagEnd, char[] omit_mark, boolean[] symbolMapOptions, 
            String symbolMapPath, String encoding) throws Exception
    {
        this(keywords, tagBegin, tagEnd, omit_mark, DEFAULT_SUMMARY_SIZE, symbolMapOptions, 
                symbolMapPath, false, encoding);
    }

    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param symbolMapOptions options for symbol map
     * @param symbolMapPath path where the symbolMap.rule is
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,
            char[] tagEnd, boolean[] symbolMapOptions, 
            String symbolMapPath, boolean fullyHighlight) throws Exception
    {
        this(keywords, tagBegin, tagEnd, OMIT_END, DEFAULT_SUMMARY_SIZE, symbolMapOptions, 
                symbolMapPath, fullyHighlight, DEFAULT_ENCODING);
    }
    
    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param symbolMapOptions options for symbol map
     * @param symbolMapPath path where the symbolMap.rule is
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,
            char[] tagEnd, char[] omit_mark, boolean[] symbolMapOptions, 
            String symbolMapPath, boolean fullyHighlight) throws Exception
    {
        this(keywords, tagBegin, tagEnd, omit_mark, DEFAULT_SUMMARY_SIZE, symbolMapOptions, 
                symbolMapPath, fullyHighlight, DEFAULT_ENCODING);
    }

    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param summarySize summary size
     * @param symbolMapOptions options for symbol map
     * @param symbolMapPath path where symbolMap.rule is
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,  char[] tagEnd, 
            int summarySize, boolean[] symbolMapOptions, 
            String symbolMapPath, boolean fullyHighlight) throws Exception
    {
        this(keywords, tagBegin, tagEnd, OMIT_END, summarySize, symbolMapOptions, 
                symbolMapPath, fullyHighlight, DEFAULT_ENCODING);
    }
    
    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param omit_mark ... mark
     * @param summarySize summary size
     * @param symbolMapOptions options for symbol map
     * @param symbolMapPath path where symbolMap.rule is
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,  char[] tagEnd, 
            char[] omit_mark, int summarySize, boolean[] symbolMapOptions, 
            String symbolMapPath, boolean fullyHighlight) throws Exception
    {
        this(keywords, tagBegin, tagEnd, omit_mark, summarySize, symbolMapOptions, 
                symbolMapPath, fullyHighlight, DEFAULT_ENCODING);
    }

    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param summarySize summary size
     * @param symbolMapOptions options for symbol map
     * @param symbolMapPath path where symbolMap.rule is
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,  char[] tagEnd, 
            int summarySize, boolean[] symbolMapOptions, 
            String symbolMapPath, String encoding) throws Exception
    {
        this(keywords, tagBegin, tagEnd, OMIT_END, summarySize, symbolMapOptions, 
                symbolMapPath, false, encoding);
    }
    
    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param omit_mark ... mark
     * @param summarySize summary size
     * @param symbolMapOptions options for symbol map
     * @param symbolMapPath path where symbolMap.rule is
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,  char[] tagEnd, 
            char[] omit_mark, int summarySize, boolean[] symbolMapOptions, 
            String symbolMapPath, String encoding) throws Exception
    {
        this(keywords, tagBegin, tagEnd, omit_mark, summarySize, symbolMapOptions, 
                symbolMapPath, false, encoding);
    }
    
    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param summarySize summary size
     * @param symbolMapOptions options for symbol map
     * @param symbolMapPath path where symbolMap.rule is
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,  char[] tagEnd, 
            int summarySize, boolean[] symbolMapOptions, 
            String symbolMapPath, boolean fullyHighlight, String encoding) throws Exception
    {
        this(keywords, tagBegin, tagEnd, OMIT_END, summarySize, symbolMapOptions, 
                symbolMapPath, fullyHighlight, encoding);
    }
    
    /**
     * Constructor.
     * Initiality of the tags and summary size are done.
     * @param keywords search terms.
     * @param tagBegin begin tag
     * @param tagEnd end tag
     * @param omit_mark ... mark
     * @param summarySize summary size
     * @param symbolMapOptions options for symbol map
     * @param symbolMapPath path where symbolMap.rule is
     * 
     * @throws Exception
     */
    public Highlighter(char[][] keywords, char[] tagBegin,  char[] tagEnd, 
            char[] omit_mark, int summarySize, boolean[] symbolMapOptions, 
            String symbolMapPath, boolean fullyHighlight, String encoding) throws Exception
    {
        if(symbolMapOptions == null || symbolMapOptions.length == 0)
        {
            this.transformer = SymbolMapManager.getInstance(symbolMapPath)
                    .getSymbolMap()
                    .getSymbolTransformer();
        }
        else
        {
            SymbolTable symbolTable = SymbolMapManager.getInstance(symbolMapPath)
                    .getSymbolMap(symbolMapOptions);
        
            if(symbolTable == null)
            {
                this.transformer = SymbolTable.getDummy().getSymbolTransformer();
            }
            else
            {
                this.transformer = symbolTable.getSymbolTransformer();
            }
        }
        
        int index = 0;
        // A LinkedHashSet drops keywords that are equal after transformation while keeping input
        // order, so keyword ids follow first appearance. Null keywords are skipped.
        LinkedHashSet<CharVector> termSet = new LinkedHashSet<CharVector>(keywords.length << 1);
        for(int i = 0; i < keywords.length; i++)
        {
            if(keywords[i] != null)
            {
                termSet.add(CharVector.valueOf(transformer.transform(keywords[i])));
            }
        }
        this.keywords = new char[termSet.size()][];
        for(CharVector cv : termSet)
        {
            this.keywords[index++] = cv.toCharArray();
        }
        
        this.startTag = (tagBegin == null ? EMPTY_CHAR_ARRAY : tagBegin);
        this.endTag = (tagEnd == null ? EMPTY_CHAR_ARRAY : tagEnd);
        
        this.windowSize = summarySize;
        // Rounded up, so an odd summary size of 221 gives 111.
        this.halfWindowSize = (int)Math.ceil(this.windowSize / 2.0);
        
        if(termSet.size() != 0)
        {
            // Summary size divided evenly per distinct keyword. Example: 220 with 3 keywords gives
            // 73. With no keywords the whole size is used, which avoids division by zero.
            this.termWindowSize = summarySize / termSet.size();
        }
        else
        {
            this.termWindowSize = summarySize;
        }
        this.termHalfWindowSize = (int)Math.ceil(this.termWindowSize / 2.0);
        
        // A null or empty encoding falls back to EUC-KR, which all byte-size budgets are measured
        // in.
        if(encoding == null || encoding.equals(""))
        {
            this.encoding = DEFAULT_ENCODING;
        }
        else
        {
            this.encoding = encoding;
        }
        
        this.fullyHighlight = fullyHighlight;
        if(omit_mark == null || omit_mark.equals(""))
            this.omit_mark = OMIT_END;
        else
            this.omit_mark = omit_mark;
    }
    
	private boolean isEnglish(char[] pattern, int len) {
		for(int i=0; i<len; i++) {
			if(pattern[i] < 'A' || pattern[i] > 'z' || (pattern[i] > 'Z' && pattern[i] < 'a'))
				return false;
		}
		return true;
	}
	
	private boolean isEnglish(char c) {
		if(c < 'A' || c > 'z' || (c > 'Z' && c < 'a'))
			return false;
		return true;
	}
	
	private boolean isDigit(char[] pattern, int len) {
		for(int i=0; i<len; i++) {
			if(pattern[i] < '0' || pattern[i] > '9') {
				return false;
			}
		}
		return true;
	}
	
	private boolean isDigit(char c) {
		if(c < '0' || c > '9') {
			return false;
		}
		return true;
	}
	
	private int indexOf(char[] source, char[] pattern, int n, int from) {
		
		// All-letter and all-digit keywords are only matched as whole runs unless fullyHighlight
		// is set; any other keyword matches anywhere through matchChar.
		if(isEnglish(pattern, n) && !fullyHighlight) {
			return indexOfEnglish(source, pattern, n, from);
		}
		else if(isDigit(pattern, n) && !fullyHighlight) {
			return indexOfDigit(source, pattern, n, from);
		}
		else {
			if (from >= source.length) {
				return -1;
			}
			if (from < 0) {
				from = 0;
			}
			if (n == 0) {
				return -1;
			}

			char first = pattern[0];
			int i = from;
			int max = source.length - n;
			char schar;
			while (i <= max) {
				/* Look for first character. */
				schar = source[i];
				if (!matchChar(schar, first)) {
					while (++i <= max && !matchChar(source[i], first));
				}

				/* Found first character, now look at the rest of pattern */
				if (i <= max) {
					/* Look for second character. */
					int j = i + 1;
					int end = i + n;
					int k = 1;
					while (j < end && matchChar(source[j], pattern[k])) {
						j++;
						k++;
					}
					if (j == end) {
						/* Found whole string. */
						if(n != 1) {
							return i;
						}
						else if(n == 1) {
							return i;
						}
					}
				}

				i++;
			}
			return -1;
		}
	}
	
    /**
     * Protected method to compare the two chars when finding index
     */
    protected boolean matchChar(char src, char dest)
    {
        if(src == dest)
        {
            return true;
        }
        else
            return false;
    }
    
    private int indexOfEnglish(char[] source, char[] pattern, int n, int from) {
		if (from >= source.length) {
			return -1;
		}
		if (from < 0) {
			from = 0;
		}
		if (n == 0) {
			return -1;
		}

		char first = pattern[0];
		int i = from;
		int max = source.length - n;
		char schar;
		while (i <= max) {
			/* Look for first character. */
			schar = source[i];
			if (schar != first) {
				// A candidate start is accepted only if the char before it is not a letter, so a
				// match cannot begin inside a word.
				while (++i <= max
						&& (isEnglish(source[i - 1]) || source[i] != first));
			}

			/* Found first character, now look at the rest of pattern */
			if (i <= max) {
				/* Skip when the match would be followed by another letter. */
				if(i < max && isEnglish(source[i+n])) {
					i++;
					continue;
				}
				/* Check the rest of the pattern. */
				int j = i + 1;
				int end = i + n;
				int k = 1;
				while (j < end && source[j] == pattern[k]) {
					j++;
					k++;
				}
				if (j == end) {
					/* Found whole string. */
					return i;
				}
			}

			i++;
		}
		return -1;
	}
    
    private int indexOfDigit(char[] source, char[] pattern, int n, int from) {
		if (from >= source.length) {
			return -1;
		}
		if (from < 0) {
			from = 0;
		}
		if (n == 0) {
			return -1;
		}

		char first = pattern[0];
		int i = from;
		int max = source.length - n;
		char schar;
		while (i <= max) {
			/* Look for first character. */
			schar = source[i];
			if (schar != first) {
				// Same boundary rule as indexOfEnglish, with digits: a match cannot start or end
				// inside a longer number.
				while (++i <= max
						&& (isDigit(source[i - 1]) || source[i] != first));
			}

			/* Found first character, now look at the rest of pattern */
			if (i <= max) {
				/* Skip when the match would be followed by another digit. */
				if(i < max && isDigit(source[i+n])) {
					i++;
					continue;
				}
				/* Check the rest of the pattern. */
				int j = i + 1;
				int end = i + n;
				int k = 1;
				while (j < end && source[j] == pattern[k]) {
					j++;
					k++;
				}
				if (j == end) {
					/* Found whole string. */
					return i;
				}
			}

			i++;
		}
		return -1;
	}
    
    private int looseIndexOf(char[] source, char[] pattern, int n, int from) {
    	if (from >= source.length) {
			return -1;
		}
		if (from < 0) {
			from = 0;
		}
		if (n == 0) {
			return -1;
		}

		char first = pattern[0];
		int i = from;
		int max = source.length - n;
		char schar;
		while (i <= max) {
			/* Look for first character. */
			schar = source[i];
			if (schar != first) {
				while (++i <= max
						&& source[i] != first);
			}

			/* Found first character, now look at the rest of pattern */
			if (i <= max) {
				/* Check the rest of the pattern. */
				int j = i + 1;
				int end = i + n;
				int k = 1;
				while (j < end && source[j] == pattern[k]) {
					j++;
					k++;
				}
				if (j == end) {
					/* Found whole string. */
					return i;
				}
			}

			i++;
		}
		return -1;
    }

    /**
     * Expand left to find whitespace
     * 
     * @param source original string
     * @param left left pointer
     * @param leftLimit absolute left limit
     * @return expanded left pointer
     */
    private static int expandLeft(char[] source, int left, int leftLimit)
    {
        // First skips whitespace to the left of the pointer, then a whole non-whitespace run,
        // giving the start of the previous word but never below leftLimit.
        for (left--; left >= leftLimit
                && Character.isWhitespace(source[left]); left--)
            ;
        for (; left >= leftLimit && !Character.isWhitespace(source[left]); left--)
            ;
        return left + 1;
    }

    /**
     * Expand right to find whitespace
     * 
     * @param source original string
     * @param right right pointer
     * @param excludeLimit exclude limit
     * @return expanded right pointer
     */
    private static int expandRight(char[] source, int right, int excludeLimit)
    {
        // Skips whitespace and then one word to the right; the result is an exclusive end and
        // never passes excludeLimit.
        for (; right < excludeLimit
                && Character.isWhitespace(source[right]); right++)
            ;

        for (; right < excludeLimit
                && !Character.isWhitespace(source[right]); right++)
            ;

        return right;
    }
    
    /**
     * return the byte array size of a character array
     * @param source original character array
     * @param start index
     * @param end index
     * 
     * @return byte array size
     * @throws Exception unsupported encoding exception
     */
    private int getByteSize(char[] source, int start, int end) throws Exception
    {
        byte[] codedResult;
        try
        {
            // Size in bytes of the span in the configured encoding; the window budget is counted
            // in these bytes, not in chars.
            codedResult = new String(source, start, end - start).getBytes(this.encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new Exception("Unsupported Encoding : " + this.encoding, e);
        }
        
        return codedResult.length;
    }
    
    /**
     * Checks whether a keyword lies directly before or after the given position.
     * @param source original text with <code>char[]</code> type
     * @param pos selcted candidate offset
     * @param keywords entire terms list which search terms need to have
     * @return if the candidate has a valid search term, it returns true, otherwise it returns false
     */
    private static boolean isAdjacent(char[] source, int pos, char[][] keywords)
    {
        for(int i = 0; i < keywords.length; i++)
        {
            char[] keyword = keywords[i];

            // Checks whether a keyword ends just before pos or starts just after pos, with pos
            // itself left out of the second test.
            if(pos - keyword.length >= 0)
            {
                boolean isAdjacent = true;

                for(int j = 0; j < keyword.length && pos - keyword.length + j < source.length; j++)
                {
                    if(keyword[j] != source[pos - keyword.length + j])
                    {
                        isAdjacent = false;
                        break;
                    }
                }

                if(isAdjacent == true)
                {
                    return true;
                }
            }

            if(pos + keyword.length <= source.length)
            {
                boolean isAdjacent = true;

                for(int j = 0; j < keyword.length && pos + j + 1 < source.length; j++)
                {
                    if(keyword[j] != source[pos + j + 1])
                    {
                        isAdjacent = false;
                        break;
                    }
                }

                if(isAdjacent == true)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Pointervalue is adjusted to left with valid pointer.
     * @param pointer pointer location for adjusting
     * @param bridge Object translating the position of character in transformed text
     *                  to raw text or non-translated text to translated text
     * @return adjusted pointer
     */
    private static int leftAdjustment(int pointer, TextBridge bridge)
    {
        // Moves left to the nearest position the bridge maps to output. It stops at 0 even if 0 is
        // unmapped.
        for( ; pointer > 0 && bridge.toOutputIndex(pointer) == -1; pointer--)
            ;

        return pointer;
    }

    /**
     * Pointervalue is adjusted to right with valid pointer.
     * @param pointer pointer location for adjusting
     * @param bridge Object translating the position of character in transformed text
     *                  to raw text or non-translated text to translated text
     * @return adjusted pointer
     */
    private static int rightAdjustment(int pointer, TextBridge bridge)
    {
        // Moves right until the bridge maps the pointer. There is no upper bound, so the bridge
        // has to map some position at or after pointer.
        while (true)
        {
            if(bridge.toOutputIndex(pointer) == -1)
            {
                pointer++;
            }
            else
            {
                break;
            }
        }

        return pointer;
    }


    /**
     * left pointer is contracted.
     *
     * @param source original char array
     * @param left first pointer 
     * @param rightLimit right limit
     * @param absoluteLeft aboluteLeft
     * @return contracted pointer
     */
    private static int shrinkLeft(char[] source, int left, int rightLimit, int absoluteLeft)
    {
        // string until white space
        for( ; left < absoluteLeft && left < rightLimit; left++ )
        {
            if(Character.isWhitespace(source[left]) == true) break;
        }
        // string after white space
        for( ; left < absoluteLeft && left < rightLimit; left++ )
        {
            if(Character.isWhitespace(source[left]) == false) break;
        }
        
        return left;
    }


    /**
     * right pointer is contracted.
     *
     * @param source original char array
     * @param right right pointer
     * @param leftLimit left limit
     * @param absoluteLimit absoluteLimit
     * @return contracted pointer
     */
    private static int shrinkRight(char[] source, int right, int leftLimit, int absoluteLimit)
    {
        // string until white space
        for( ; right > absoluteLimit && right - 1 >= leftLimit; right-- )
        {
            if(Character.isWhitespace(source[right - 1]) == true) break;
            
        }
        // string after white space
        for( ; right > absoluteLimit && right - 1 >= leftLimit; right-- )
        {
            if(Character.isWhitespace(source[right - 1]) == false) break;
        }
        
        return right;
    }

    /**
     * Replaces each run of line feeds with a single space.
     * @param src original text
     * @return text without line feeds
     */
    private static char[] trimLine(char[] src)
    {
        int srcLength = src.length;
        char find = '\n';
        char replace = ' ';
        char[] dest = new char[srcLength];
        int j = 0;
        for(int i = 0; i < srcLength; i++)
        {
            // A run of line feeds becomes one space. The result can only be shorter, so dest is
            // sized to the input and then cut to j.
            if(src[i] == '\n')
            {
                dest[j++] = ' ';
                i++;
                // skip the following line feeds
                for( ; i < srcLength; i++)
                {
                    if(src[i] != '\n')
                    {
                        dest[j++] = src[i];
                        break;
                    }
                }
            }
            else
            {
                dest[j++] = src[i];
            }
        }
        char[] result = new char[j];
        System.arraycopy(dest, 0, result, 0, j);
        return result;
    }

    /**
     * Window size is adjusted to give a rights and lefts offset of source texts.
     * Window size is adjusted when the full length of text,
     * The input string is shorter than windowsize, the result is adjusted to return the full text.
     * @param window Window to be adjusted
     * @param source original text
     * @param transformed original text transformed
     * @param bridge Object which translatess the position of transformed character
     *                  to Original, and vice versa
     * @return window pointers adjusted
     * @throws Exception
     */
    private Window adjustWindow(Window window, char[] source, char[] transformed, TextBridge bridge) throws Exception
    {
        try
        {
            /* Full size check.*/
            if(getByteSize(source, 0, source.length) <= this.windowSize)
            {
                window.start = 0;
                window.end = source.length;
                return window;
            }

            /* Rough left pointer adjustment.*/

            // near the end of the text, move the start left by half of the window
            if (source.length - window.start < this.halfWindowSize)
            {
                window.start -= this.halfWindowSize;
            }

            if (window.start < 0)
            {
                window.start = 0;
            }

            // Pointers are moved to positions that the bridge maps to output; leftAdjustment moves
            // left and stops at 0, and rightAdjustment moves right with no upper bound.
            window.start = leftAdjustment(window.start, bridge);
            window.end = rightAdjustment(window.end, bridge);

            EncodingSizeCalculator encoder = new EncodingSizeCalculator(this.encoding);
            encoder.setInput(source);

            int leftest = window.start;
            int rightest = window.end;

            int size = encoder.getByteSize(leftest, rightest, true);
            int prevSize = -1;

            /* right/left contraction phase */
            if (size > this.windowSize)
            {
                boolean pre = true;
                boolean noMoreLeft = false;

                // The loop also stops when a pass leaves the size unchanged, which keeps it from
                // spinning when neither side can shrink.
                while (size > this.windowSize && prevSize != size)
                {
                    prevSize = size;

                    // Left and right contraction alternate through the pre flag, so both sides of
                    // the keyword area lose text evenly.
                    if (pre && !noMoreLeft)
                    {
                        /* left contraction phase */
                        int testLeft = rightAdjustment(
                                shrinkLeft(source, leftest, rightest, window.absoluteStart),
                                bridge);
                        int testRight = leftAdjustment(
                                shrinkRight(source, rightest, window.start, window.absoluteEnd),
                                bridge);

                        // When shrinking on both sides would meet the fixed range, word-wise
                        // contraction can go no further, so the window is cut char by char,
                        // alternating right and left, with each cut moved to a valid bridge
                        // position.
                        if (testLeft == window.absoluteStart && testRight == window.absoluteEnd)
                        {
                            int left = window.start;
                            int right = window.end;

                            // contract exactly the left and right
                            boolean toggle = true;

                            while (encoder.getByteSize(left, right) > this.windowSize)
                            {
                                // alternate between right and left
                                if (toggle == true)
                                {
                                    right = leftAdjustment(right - 1,
                                            bridge);
                                }
                                else
                                {
                                    left = rightAdjustment(left + 1,
                                            bridge);
                                }

                                toggle = !toggle;
                            }

                            leftest = left;
                            rightest = right;
                            break;
                        }

                        // The new left must stay before rightest; if word shrinking reached it,
                        // the left falls back to the last valid position before rightest.
                        int left = (testLeft < rightest) ? testLeft : leftAdjustment(rightest - 1, bridge);

                        size -= encoder.getByteSize(leftest, left);

                        leftest = left;

                        // if the string exists out of keywords, check
                        if (size <= this.windowSize - CUTOFF_THRESHOLD)
                        {
                            leftest = leftAdjustment(expandLeft(source, left, window.start),
                                    bridge);

                            size += encoder.getByteSize(leftest, left);
                            noMoreLeft = true;

                            // Widening reached the window start, so the word-boundary result is
                            // thrown away and the left is moved right one valid char at a time
                            // until the span is under windowSize bytes.
                            if (leftest == window.start)
                            {
                                // contract exactly the left
                                leftest = left;

                                while (encoder.getByteSize(left, rightest) >= this.windowSize)
                                {
                                    left = leftest = rightAdjustment(left + 1, bridge);
                                }

                                break;
                            }
                        }

                        pre = false;
                    }
                    else
                    {
                        /* right contraction phase */
                        int right = leftAdjustment(
                                shrinkRight(source, rightest, leftest, window.absoluteEnd),
                                bridge);

                        size -= encoder.getByteSize(right, rightest);
                        rightest = right;

                        // if the string exists out of keywords, check
                        if (size <= this.windowSize - CUTOFF_THRESHOLD)
                        {
                            rightest = rightAdjustment(expandRight(source, right, window.end),
                                    bridge);

                            size += encoder.getByteSize(right, rightest);

                            // The loop stops here once the left side is done or widening reached
                            // window.end; the right is then cut char by char until under budget.
                            if (noMoreLeft || rightest == window.end)
                            {
                                // contract exactly the right
                                rightest = right;

                                while (encoder.getByteSize(leftest, right) >= this.windowSize)
                                {
                                    right = rightest = leftAdjustment(right - 1, bridge);
                                }

                                break;
                            }
                        }

                        pre = true;
                    }
                }

            }
            else
            {
                /* left/right expansion phase    */
                final int START = 0;
                final int LEFT = 1;
                final int RIGHT = -1;

                int flag = START;
                int left = 0;
                int right = 0;
                int leftSize = 0;
                int rightSize = 0;
                int leftAddition = 0;
                int rightAddition = 0;

                // Expansion phase: the span is under budget, so whole words are added on the side
                // whose growth still fits, favouring the larger fitting growth, until neither side
                // fits or both text ends are reached.
                while (size < this.windowSize)
                {
                    boolean leftDone = leftest == 0;
                    boolean rightDone = rightest == source.length;

                    if (leftDone && rightDone)
                        break;

                    if (flag == START || flag == LEFT)
                    {
                        left = leftDone ? 0 : leftAdjustment(expandLeft(source, leftest, 0),
                                bridge);

                        leftAddition = encoder.getByteSize(left, leftest);
                        leftSize = size + leftAddition;
                    }

                    if (flag == START || flag == RIGHT)
                    {
                        right = rightDone ? source.length : rightAdjustment(
                                expandRight(source, rightest, source.length), bridge);

                        rightAddition = encoder.getByteSize(rightest, right);
                        rightSize = size + rightAddition;
                    }

                    // Stop when neither side can grow without passing windowSize, counting a side
                    // at the text end as unable to grow.
                    if ((this.windowSize < rightSize || rightDone)
                            && (this.windowSize < leftSize || leftDone))
                    {
                        break;
                    }

                    // The left grows if its result is larger and still fits, or if the right would
                    // pass the budget; otherwise the right grows. Only the side just moved is
                    // recomputed next turn, using its flag.
                    if (!leftDone && (leftSize > rightSize && leftSize <= this.windowSize || rightSize > this.windowSize))
                    {
                        leftest = left;
                        size = leftSize;
                        // The addition cached for the other side is added to the new size so the
                        // next comparison stays consistent without recomputing it.
                        rightSize = size + rightAddition;
                        flag = LEFT;
                    }
                    else
                    {
                        rightest = right;
                        size = rightSize;
                        leftSize = size + leftAddition;
                        flag = RIGHT;
                    }
                }
            }

            // Can't find adjustment, then return
            if (leftest >= rightest) return window;

            window.start = leftest;
            window.end = rightest;
            
            // If contraction lost the fixed range, the window is rebuilt from absoluteStart: the
            // end is capped at start plus windowSize chars, trimmed to the byte budget, then the
            // start is widened left while bytes remain under the budget.
            if(window.start > window.absoluteStart || window.end < window.absoluteEnd)
            {
                window.start = window.absoluteStart;
                // fixed right adjustment
                window.end = Math.min(window.end, window.start + this.windowSize);
                int byteSize = encoder.getByteSize(window.start, window.end);
                if(window.end > window.start && byteSize > this.windowSize)
                {
                    // Average bytes per char of the current span, at least 1, used to cut the end
                    // in one jump before the exact loop. Example: 300 bytes over 150 chars gives
                    // 2, and an excess of 80 bytes over a 220 budget moves the end left by 40.
                    double avgByte = Math.max(1, byteSize / (window.end - window.start));
                    
                    window.end -= (int)((byteSize - this.windowSize) / avgByte);
                    window.end = Math.max(window.end, window.start);
                }
                // Exact trim after the estimate: drop one char at a time until the span fits or is
                // empty.
                while(byteSize > this.windowSize && window.end > window.start)
                {
                    byteSize = encoder.getByteSize(window.start, --window.end);
                }
                // Grow left one char at a time while under budget, so the final span may end up
                // exactly at or just over windowSize bytes.
                while(byteSize < this.windowSize && window.start > 0)
                {
                    byteSize = encoder.getByteSize(--window.start, window.end);
                }
            }
        }
        catch (CharacterCodingException e)
        {
            throw new Exception("Unsupported Encoding : " + this.encoding, e);
        }

        return window;
    }
    
    private boolean hasSpace(char[] keyword, int len)
    {
    	for(int i = 0; i < len; i++)
    	{
    		if(keyword[i] == ' ')
    			return true;
    	}
    	return false;
    }
    
    private CharVector removeSpace(char[] keyword, int len)
    {
    	char[] newkey = new char[len];
    	int idx = 0;
    	for(int i = 0; i < len; i++)
    	{
    		if(keyword[i] != ' ')
    		{
    			newkey[idx++] = keyword[i];
    		}
    	}
    	return new CharVector(newkey, 0, idx);
    }
    
    /**
     * Find highlight pointer position of original text.
     * @param source original text
     * @return <code>HighlightPoint</code>'s arrays
     */
    protected HighlightPoint[] checkPoints(char[] source)
    {
        ArrayList<HighlightPoint> points = new ArrayList<HighlightPoint>();
        CharVector convertVector = new CharVector();
        
        for (int i = 0; i < this.keywords.length; i++)
        {
        	int offset = 0;
            char[] keyword = this.keywords[i];
            // The search runs on the text from convert for this keyword, not on the raw source, so
            // offsets refer to that text's positions.
            convertVector.init(convert(source, keyword), 0, source.length);
            
            assert keyword != null : "keyword[" + i + "] is null";
            
            int index = 0;
            int cnt = 0;
            // The search restarts one past each hit, so overlapping matches of the same keyword
            // are all recorded. Example: "aa" in "aaa" gives starts 0 and 1.
            while((index = indexOf(convertVector.vector, keyword, keyword.length, offset)) >= 0)
            {
                HighlightPoint point = new HighlightPoint(i, index, index + keyword.length);
                points.add(point);
                offset = index + 1;
                cnt++;
            }
            // Fallbacks run only if the exact search found nothing: a keyword with spaces is
            // retried with spaces removed, and a non-English one is retried without the boundary
            // rules. The end offset uses the length of the pattern that matched.
            if(cnt == 0 && hasSpace(keyword, keyword.length))
            {
            	CharVector cv = removeSpace(keyword, keyword.length);
            	offset = 0;
            	while((index = looseIndexOf(convertVector.vector, cv.vector, cv.length, offset)) >= 0)
                {
            		HighlightPoint point = new HighlightPoint(i, index, index + cv.length);
                    points.add(point);
                	offset = index + 1;
                }
            }
            else if(cnt == 0 && !isEnglish(keyword, keyword.length))
            {
            	offset = 0;
            	while((index = looseIndexOf(convertVector.vector, keyword, keyword.length, offset)) >= 0)
                {
                    HighlightPoint point = new HighlightPoint(i, index, index + keyword.length);
                    points.add(point);
                	offset = index + 1;
                }
            }
        }

        HighlightPoint[] array = points.toArray(new HighlightPoint[points.size()]);
        // Points are sorted by start and then by end. Points from different keywords may overlap.
        Arrays.sort(array);

        return array;
    }

}

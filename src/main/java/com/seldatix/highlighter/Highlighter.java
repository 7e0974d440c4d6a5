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
			if (schar != first || (i > 0 && isEnglish(source[i - 1]))) {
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
			if (schar != first || (i > 0 && isDigit(source[i - 1]))) {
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

            if(pos + keyword.length < source.length)
            {
                boolean isAdjacent = true;

                for(int j = 0; j < keyword.length; j++)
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

                // The loop also stops when a whole left-and-right round leaves the size unchanged,
                // which keeps it from spinning when neither side can shrink.
                while (size > this.windowSize && (!pre || prevSize != size))
                {
                    if (pre) prevSize = size;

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

	protected char[] convert(char[] source, char[] keyword) {
		return source;
	}
	
	/**
	 * Scores a window beginning at each point in order and keeps the first highest score. The
	 * chosen window starts at the best point and holds at most halfWindowSize chars, never past
	 * limit.
	 */
	private Window findWindow(HighlightPoint[] points, int limit) {
		int index = 0;
		Window topWindow = new Window(0, 0);
		float topWindowWeight = -1;
		float weight = 0;
		assert(points != null);
		
		// find best window
		while (index < points.length) {
			weight = weighWindow(points, index);
			// A zero score ends the scan, since later candidates are not scored once one window
			// gets no weight.
			if (weight<=0)
				break;

			if (weight > topWindowWeight) {
				topWindow.start  = points[index].start;
				topWindow.end    = Math.min(points[index].start + halfWindowSize, limit);
				topWindowWeight  = weight;
				topWindow.absoluteStart = points[index].start;
				topWindow.absoluteEnd   = points[index].end;
			}
			index++;
		}
		
		// With no points the window falls back to the start of the document.
		if (points.length == 0){
			topWindow.start = 0;
			topWindow.end = Math.min(halfWindowSize, limit);
			topWindow.absoluteStart = 0;
			topWindow.absoluteEnd = 0;
		}
		else
			
		if (topWindow.end == 0){
			topWindow.start = points[0].start;
			topWindow.end = Math.min(topWindow.start + halfWindowSize, limit);
			topWindow.absoluteStart = points[0].start;
			topWindow.absoluteEnd = points[0].start;
		}
		return topWindow;
	}
	
    /**
     * Copies source[window.start, window.end) and wraps each merged point fully inside the window
     * in startTag/endTag. Points must be sorted by start for the copy pointers to move only
     * forward.
     */
    private char[] highLight(Window window, char[] source, HighlightPoint[] points) {
        final int startTagLength = (startTag == null)? 0 : startTag.length; 
		final int endTagLength   = (endTag == null)? 0 : endTag.length;
		HighlightPoint mergedPoints[] = merge(points, window.start, window.end);
		char result[];
		
		if (mergedPoints.length > 0 && window.end - window.start > 0) {
			int vectorIndex = 0;
			while (mergedPoints.length > vectorIndex && mergedPoints[vectorIndex].start < window.start) {
                vectorIndex++;
            }
			
			int outputPointCount = 0;
			while (mergedPoints.length > vectorIndex + outputPointCount
                    && mergedPoints[vectorIndex + outputPointCount].start >= window.start
                    && mergedPoints[vectorIndex + outputPointCount].end <= window.end) {
                outputPointCount++;
            }
			
			// Exact size: window text plus one tag pair per point, e.g. window 20 chars, 2 points,
			// tags of 3 and 4 chars gives 20 + 2*7 = 34.
			result = new char[(window.end - window.start)
                + (outputPointCount * (startTagLength + endTagLength))];
			int outputPointer = 0;
			int inputPointer = window.start;
			int stopIndex     = vectorIndex + outputPointCount;
			
			for (int index = vectorIndex; index < stopIndex; index++) {
                HighlightPoint point = mergedPoints[index];
				System.arraycopy(source, inputPointer, result, outputPointer, point.start - inputPointer);
				outputPointer += (point.start - inputPointer);
				inputPointer = point.start;
				
				System.arraycopy(startTag, 0, result, outputPointer, startTagLength);
				outputPointer += startTagLength;
				
				System.arraycopy(source, inputPointer, result, outputPointer, point.end - point.start);
				outputPointer += point.end - point.start;
				inputPointer = point.end;
				
				System.arraycopy(endTag, 0, result, outputPointer, endTagLength);
				outputPointer += endTagLength;
			}
			// Tail after the last tagged point up to window end.
			System.arraycopy(source, inputPointer, result, outputPointer, window.end - inputPointer);
		} else {
			result = new char[window.end - window.start];
			System.arraycopy(source, window.start, result, 0, window.end - window.start);
        }
		
		return result;
	}

	
	
	private boolean isAdjacent(char[] source, int pos) {	
		if (isAdjacent(source, pos, keywords))
			return true;
		return false;
	}
	
	
	/**
	 * Keeps points starting in [start, end) and ending by end, and folds each run of overlapping
	 * or touching points into one span from the first start to the farthest end found. Input must
	 * be sorted; e.g. [2,5) and [5,9) become [2,9).
	 */
	private HighlightPoint[] merge(HighlightPoint[] points, int start, int end) {
		HighlightPoint[] merged = new HighlightPoint[points.length];

		int vectorIndex = 0;
		while (vectorIndex < points.length && points[vectorIndex].start < start) {
            vectorIndex++;
        }
		int mergedPoints = 0;
		while (vectorIndex < points.length && points[vectorIndex].start < end) {
			// A point running past the window end is dropped, not cut.
			if (end < points[vectorIndex].end) {
				vectorIndex++;
				continue;
			}
			HighlightPoint left = points[vectorIndex];
			HighlightPoint realigned = left;
			vectorIndex++;
			// Overlapping points that extend past end are skipped but still consumed, so they
			// never start a new span.
			while (vectorIndex < points.length && realigned.end >= points[vectorIndex].start) {
				if (realigned.end < points[vectorIndex].end 
                        && points[vectorIndex].end <= end)
					realigned = points[vectorIndex];
				vectorIndex++;
			}
			merged[mergedPoints++] = new HighlightPoint(left.keywordId, left.start, realigned.end);
		}
		HighlightPoint trim[] = new HighlightPoint[mergedPoints];
		System.arraycopy(merged, 0, trim, 0, mergedPoints);
		return trim;
	}
	
	
	/**
	 * Maps match offsets in the transformed text back to source offsets. A point whose start or
	 * end has no source index (-1) is dropped, so the result can be shorter.
	 */
	private HighlightPoint[] toInputPoint(HighlightPoint[] outputPoint, TextBridge bridge) {
		HighlightPoint[] points = new HighlightPoint[outputPoint.length];
		int mapIndex = 0;
		for (int i=0; i < points.length; i++) {
			HighlightPoint point = outputPoint[i];
			int start = bridge.toInputIndex(point.start);
			int end   = bridge.toInputIndex(point.end);
			if (start == -1 || end == -1)
				continue;
		    points[mapIndex++] = new HighlightPoint(point.keywordId, start, end);
		}
		if (mapIndex == points.length)
			return points;
		HighlightPoint[] copy = new HighlightPoint[mapIndex];
		System.arraycopy(points, 0, copy, 0, mapIndex);
		return copy;
	}
	
	
	/**
	 * Score of the windowSize-wide span starting at globalPoints[startIndex]: 100 per char of each
	 * keyword's first match, a small bonus for repeats, 10 for adjacent different keywords, 1 for
	 * keywords in list order.
	 */
	private float weighWindow(HighlightPoint[] globalPoints, int startIndex) {
		List<HighlightPoint> pointList  = new ArrayList<HighlightPoint>();
		int windowStart = globalPoints[startIndex].start;
		int windowEnd   =  globalPoints[startIndex].start + windowSize;
		
		int i = 0;
		// The scan stops at the first point ending past windowEnd; it relies on points sorted by
		// start.
		while (i < globalPoints.length && globalPoints[i].end <= windowEnd) {
			if (globalPoints[i].start < windowStart)
				i++;
			else
				pointList.add(globalPoints[i++]);
		}
		HighlightPoint [] points = pointList.toArray(new HighlightPoint[pointList.size()]);      
		boolean[] checked = new boolean[keywords.length];
		float weight = 0;
		// Repeat bonus shrinks with the count, e.g. 4 points give 1/16 per repeat, so repeats
		// never outweigh a new keyword.
		float bonus = 1f / (points.length*points.length);
		for (int j = 0; j < points.length; j++) {
			if (checked[points[j].keywordId])
				weight += bonus;
			else {
				checked[points[j].keywordId] = true;
				weight += 100 * (points[j].end - points[j].start);
			}
			
			if (j > 0 && points[j-1].keywordId != points[j].keywordId
                    && points[j].start - points[j-1].end <= 1)
				weight += 10f;

			if (j > 0 && isOrderedKeyword(points[j-1].keywordId, points[j].keywordId))
				weight += 1f;
		}
		
		return weight;
	}

	
	/**
	 * Keyword 순서가 유지 되는지 체크한다. <br>
	 * 다음 keyword가 이전 keyword보다 먼저 나오면 false, 순서가 바뀌지 않았으면 true 를 반환한다.  <br>
	 * @param keywordId1
	 * @param keywordId2
	 * @return boolean
	 */
	private boolean isOrderedKeyword(int keywordId1, int keywordId2) {
		// Both ids must be on the same side of keywords.length before comparing order.
		if (keywordId1 < keywords.length && keywordId2 < keywords.length ||
		    keywordId1 >= keywords.length && keywordId2 >= keywords.length) {
			if (keywordId1 < keywordId2)
				return true;
		}
		return false;
	}
	
	
	/**
	 * Highlighting 작업을 수행한다. 
	 * 문서 <code>source</code>의 키워드에 하이라이트 마크를 삽입한후 그 결과를 반환한다.
	 *  
	 * 알고리즘 
	 * 	1. 전체 문서에 대하여 전처리 작업 수행 
	 *  2. 작업된 문서의 키워드 위치 체크 
	 *  3. 하이라이팅 수행
	 */
	public char[] highlight(char[] source) {
       
		// 전처리(특수기호, 대문자=>소문자 변경) 작업결과와 변경된 위치 정보를 얻는다
		char[] output = transformer.transform(source);
		int[]  mapping = transformer.getPosition();
		
		// The bridge ties transformer output offsets to source offsets; positions found in output
		// must pass through it before they index source.
		TextBridge bridge  = new TextBridge(source, output, mapping);
    
		//원본 문서에 대한 키워드 위치를 체크한다.
		HighlightPoint[] pointArray = toInputPoint(checkPoints(output), bridge);
		// Whole document is one window, so every match is tagged and nothing is cut.
		Window window = new Window(0, source.length);
        return highLight(window, source, pointArray);
		
	}
	
	
    public char[] summary(char[] source) throws Exception {
    	
  
    	//전처리 작업(특수기호, 대문자=>소문자)을 수행하고, 수행된 결과문서에 대한 키워드 위치를 체크한다.
		//원본문서에 대한 키워드 위치 정보를 생성한다.
        char[] output = transformer.transform(source);
		int[]  mapping = transformer.getPosition();
		TextBridge bridge  = new TextBridge(source, output, mapping);
		HighlightPoint[] pointArray = toInputPoint(checkPoints(output), bridge);
		
		Window window = findWindow(pointArray, source.length);
		
        //원하는 사이즈로 윈도우 조절
		try {
			window = adjustWindow(window, source, output, bridge); 
		}catch(Exception e) {
			throw new Exception("Cannot adjust window size.", e);
		}
		
		//반환할 요약문 생성
		if (window.end < source.length) {
			int windowLength = window.end - window.start;
			char result[] = new char[windowLength + omit_mark.length];
			System.arraycopy(source, window.start, result, 0, windowLength);
			System.arraycopy(omit_mark, 0, result, windowLength, omit_mark.length);
			return trimLine(result);
        }    	
	
		int windowLength = window.end - window.start;
    	char result[] = new char[windowLength];
    	System.arraycopy(source, window.start, result, 0, windowLength);
    	return trimLine(result);
    }
    
    
    /**
	 * 요약문 추출후 하이라이팅 작업 수행한다. 
	 * 문서 <code>source</code>에서 윈도우 크기를 결정한후 키워드에 하이라이트 마크를 삽입한후 그 결과를 반환한다.
	 *  
	 */
	
    public char[] sumHigh(char[] source) throws Exception {
		
      
	    //전처리 작업(대소문자 변경, 특수기호 삭제)을 수행하고, 수행된 결과문서에 대한 키워드 위치를 체크한다.
		//원본문서에 대한 키워드 위치정보를 생성한다. (요약문 추출과 하이라이팅 작업시 필요..) 
    	char[] output = transformer.transform(source);
		int[]  mapping = transformer.getPosition();
		TextBridge bridge  = new TextBridge(source, output, mapping);
		HighlightPoint[] pointArray = toInputPoint(checkPoints(output), bridge);
		
		//원본문서의 키워드 위치를 이용해 최적의 윈도우 추출
		Window window = findWindow(pointArray, source.length);

       //원하는 사이즈로 윈도우 조절
		try {
			window = adjustWindow(window, source, output, bridge); 
		}catch(Exception e) {
			throw new Exception("Cannot adjust window size.", e);
		}
		
		//최종요약문 생성
		char[] result = highLight(window, source, pointArray);
		if (window.end < source.length) {
            char[] newResult = new char[result.length + omit_mark.length];
            System.arraycopy(result, 0, newResult, 0, result.length);
            System.arraycopy(omit_mark, 0, newResult, result.length, omit_mark.length);
            return trimLine(newResult);
        }
			
		
		return trimLine(result);
	}
    
	
	public char[] termByTermSumHigh(char[] source) throws Exception {
		
		//원본문서 전처리 작업후 키워드 위치 정보생성
		char[] output = transformer.transform(source);
		int[]  mapping = transformer.getPosition();
		TextBridge bridge  = new TextBridge(source, output, mapping);
		HighlightPoint[][] pointArrays = checkHighlightPoints(output);
		// The last row of checkHighlightPoints holds all keywords' points together; rows before it
		// are per keyword.
		HighlightPoint[] pointArray = toInputPoint(pointArrays[keywords.length], bridge);
		
		// keywords 중 실제로 하이라이트 포인트가 있는 것만 추출
		int realKeywordCnt = 0;
		for(int i=0; i < keywords.length; i++){
			if(pointArrays[i].length != 0) realKeywordCnt++;
		}
		char[][] realKeywords = new char[realKeywordCnt][];
		// Sized one larger than realKeywords, but only the first realKeywordCnt rows are filled.
		HighlightPoint[][] realArray = new HighlightPoint[realKeywordCnt+1][];
		int idx = 0;
		
		for(int i =0; i < keywords.length; i++){
			if(pointArrays[i].length != 0){
				realKeywords[idx] = keywords[i];
				realArray[idx++] = toInputPoint(pointArrays[i], bridge);
			}
		}
		
		//각 키워드를 기점으로 window 추출
		Window[] windows;
		
		if(realKeywords.length > 0){
			Window[] windowPerKeyword = new Window[realKeywords.length];
			
			for(int i = 0; i < windowPerKeyword.length; i++){
				// Each window is anchored on that keyword's own points, scored against all points.
				windowPerKeyword[i] = findWindow(realArray[i], pointArray, source.length);
			}
			windows = mergeWindow(windowPerKeyword);
		}
		else{
			windows = new Window[1];
			windows[0] = findWindow(pointArray, source.length);
		}
		
		//자른 Window에 target Size 사이즈 이하로 windows 크기 조절
		try {
			windows = adjustWindow(windows, source, output, bridge); 
		}catch(Exception e) {
			throw new Exception("Cannot adjust window size.", e);
		}
		
		//windows기준으로 하이라이트화
		
		int totalLength = 0;
		char[][] windowChars = new char[windows.length][];
		
		for(int i =0; i < windows.length; i++){
			char[] resultCh = highLight(windows[i], source, pointArray);
			// Every window but the last is followed by omit_mark as a separator; the last gets it
			// only when it stops before the document end.
			if(i < windows.length-1){
				windowChars[i] = new char[resultCh.length + omit_mark.length];
				System.arraycopy(resultCh, 0, windowChars[i], 0, resultCh.length);
	            System.arraycopy(omit_mark, 0, windowChars[i], resultCh.length, omit_mark.length);
			}
			else if (windows[i].end < source.length) {
	            windowChars[i] = new char[resultCh.length + omit_mark.length];
	            System.arraycopy(resultCh, 0, windowChars[i], 0, resultCh.length);
	            System.arraycopy(omit_mark, 0, windowChars[i], resultCh.length, omit_mark.length);
			}
			else{
				windowChars[i] = new char[resultCh.length];
				System.arraycopy(resultCh, 0, windowChars[i], 0, resultCh.length);
			}
				
			totalLength += windowChars[i].length;
		}
		
		int totalResultIdx = 0;
		char[] totalResult = new char[totalLength];
		for(int i = 0; i < windowChars.length; i++){
			System.arraycopy(windowChars[i], 0, totalResult, totalResultIdx, windowChars[i].length);
			totalResultIdx += windowChars[i].length;
		}
		
		return trimLine(totalResult);
	}
	
	/*
	 * 시작 위치 순으로 정렬한 뒤 겹치는 윈도우를 하나로 합친다. 겹치지 않는 윈도우는 그대로 둔다.
	 */
	
	private Window[] mergeWindow(Window[] windows){
		
		// Windows are sorted in place, so the caller's array order changes. Needs at least one
		// window.
		ArrayList<Window> windowList = new ArrayList<Window>();
		Arrays.sort(windows);
		Window maxWindow = windows[0];
		
		if(windows.length > 1){
			
			for(int i =1; i < windows.length; i++){
				// Overlap or touch against the running merged window joins them; the merged end is
				// taken from the later window even when it is shorter.
				if(windows[i].start <= maxWindow.end){
					Window buf = new Window(maxWindow.start, windows[i].end);
					buf.absoluteStart = maxWindow.absoluteStart;
					buf.absoluteEnd = windows[i].absoluteEnd;
					maxWindow = buf;
				}
				else{
					windowList.add(maxWindow);
					maxWindow = windows[i];
				}
			}
		}
		windowList.add(maxWindow);
		
		Window[] windowArray = windowList.toArray(new Window[windowList.size()]);
		Arrays.sort(windowArray);

		return windowArray;
	}
	
	
	/**
	 * Returns keywords.length + 1 rows: row i has keyword i's sorted matches, the extra last row
	 * has every match sorted.
	 */
	private HighlightPoint[][] checkHighlightPoints(char[] source) {

		ArrayList<HighlightPoint> allPoints = new ArrayList<HighlightPoint>();
		HighlightPoint [][] pointsArray = new HighlightPoint[keywords.length+1][];
		CharVector convertVector = new CharVector();
		
		for (int i = 0; i < keywords.length; i++) {
			
			final ArrayList<HighlightPoint> points = new ArrayList<HighlightPoint>();
			int from = 0;
			int cnt  = 0;
			char[] keyword = keywords[i];
			convertVector.init(convert(source, keyword), 0, source.length); 
			
			assert keyword != null :  new StringBuilder("keyword[").append(i).append("] is null").toString();
            // from = index + 1 lets matches of one keyword overlap, e.g. "aa" in "aaa" hits at 0
            // and 1.
            for (int index; (index = indexOf(convertVector.vector, keyword, keyword.length,from)) >= 0; from = index + 1) {
                HighlightPoint point = new HighlightPoint(i, index, index + keyword.length);
                points.add(point);
                allPoints.add(point);
                cnt++;
            }
            
			// Loose matching is tried only when exact search found nothing: without spaces for
			// keywords containing spaces, else for non-English keywords.
			if (cnt == 0 && hasSpace(keyword, keyword.length)) {
                CharVector cv = removeSpace(keyword, keyword.length);
                // from is not reset here, but it is left at 0 because cnt == 0 means the exact
                // loop never advanced it.
                for (int index; (index = looseIndexOf(convertVector.vector, cv.vector, cv.length, from)) >= 0; from = index + 1) {
                    HighlightPoint point = new HighlightPoint(i, index, index + cv.length);
                    points.add(point);
                    allPoints.add(point);
                }
            } else if (cnt == 0 && !isEnglish(keyword, keyword.length)) {
                for (int index; (index = looseIndexOf(convertVector.vector, keyword, keyword.length, from)) >= 0; from = index + 1) {
                    HighlightPoint point = new HighlightPoint(i, index, index + keyword.length);
                    points.add(point);
                    allPoints.add(point);
                }
            }
            HighlightPoint[] array = points.toArray(new HighlightPoint[points.size()]);
            Arrays.sort(array);
            pointsArray[i] = array;
		}
		
		HighlightPoint[] array = allPoints.toArray(new HighlightPoint[allPoints.size()]);      
		Arrays.sort(array);
		pointsArray[keywords.length] = array;
		
		return pointsArray;
	}
	
	/**
	 * Same as the two-argument findWindow but anchors on one keyword's points, scores against all
	 * points, and uses the term window sizes.
	 */
	private Window findWindow(HighlightPoint[] points, HighlightPoint[] gPoints, int limit) {
		int index = 0;
		Window topWindow = new Window(0, 0);
		float topWindowWeight = -1;
		float weight = 0;
		assert(points != null);
		while (index < points.length) {
			weight = weighWindow(gPoints, points, index);
			if (weight<=0)
				break;

			if (weight > topWindowWeight) {
				topWindow.start  = points[index].start;
				topWindow.end    = Math.min(points[index].start + termHalfWindowSize, limit);
				topWindowWeight  = weight;
				topWindow.absoluteStart = points[index].start;
				topWindow.absoluteEnd   = points[index].end;
			}
			index++;
		}
		// points.length == 0일때는 문서 앞부분만 잘라서 리턴
		if (points.length == 0){
			topWindow.start = 0;
			topWindow.end = Math.min(termHalfWindowSize, limit);
			topWindow.absoluteStart = 0;
			topWindow.absoluteEnd = 0;
		}
		else
			// Default Window : 가중치가 있는 윈도우가 없으면 첫 번째 포인트 기준
		if (topWindow.end == 0){
			topWindow.start = points[0].start;
			topWindow.end = Math.min(topWindow.start + termHalfWindowSize, limit);
			topWindow.absoluteStart = points[0].start;
			topWindow.absoluteEnd = points[0].start;
		}
		return topWindow;
	}
	/**
	 * currentPoints[startIndex]에서 시작하는 타겟 Window를 잡고,
	 * 타겟 Window에 포함된 globalPoints의 Point들을 추려 가중치를 계산한다.
	 */
	
	private float weighWindow(HighlightPoint[] globalPoints, HighlightPoint[] currentPoints, int startIndex) {
		
		List<HighlightPoint> pointList  = new ArrayList<HighlightPoint>();
		int windowStart = currentPoints[startIndex].start;
		//Term Window크기 사용
		int windowEnd   =  currentPoints[startIndex].start + termWindowSize;
		
		int i = 0;
		while (i < globalPoints.length && globalPoints[i].end <= windowEnd) {
			if (globalPoints[i].start < windowStart)
				i++;
			else
				pointList.add(globalPoints[i++]);
		}
		
		HighlightPoint [] points = pointList.toArray(new HighlightPoint[pointList.size()]);      
		
		boolean[] checked = new boolean[keywords.length];
		float weight = 0;
		float bonus = 1f / (points.length*points.length);
		for (int j = 0; j < points.length; j++) {
			if (checked[points[j].keywordId])
				weight += bonus;
			else {
				checked[points[j].keywordId] = true;
				weight += 100 * (points[j].end - points[j].start);
			}
			
			if (j > 0 && points[j-1].keywordId != points[j].keywordId
                    && points[j].start - points[j-1].end <= 1)
				weight += 10f;

			if (j > 0 && isOrderedKeyword(points[j-1].keywordId, points[j].keywordId))
				weight += 1f;
		}
		
		return weight;
	}
	

	
	/*
	 * 윈도우들의 전체 byte 크기를 windowSize에 맞도록 줄이거나 늘린다.
	 */
	private Window[] adjustWindow(Window[] windows, char[] source, char[] convert, TextBridge bridge) throws Exception {
		int totalSize = 0;
		try {
			int firstWindowIndex = 0;
			int lastWindowIndex = windows.length - 1;
			if (getByteSize(source, 0, source.length) <= windowSize) {
				Window[] simpleWindow = new Window[1];
				simpleWindow[0] = new Window(0, source.length);
                return simpleWindow;
			}
			
			EncodingSizeCalculator encoder = new EncodingSizeCalculator(encoding);
			encoder.setInput(source);
			
			//전처리후 window separator 위치에 따라 original source의 window위치 재설정
			for(int i=0;i<windows.length;i++) {
				// Negative starts are clamped before mapping to separator positions.
				if(windows[i].start <0)
					windows[i].start = 0;
				
				windows[i].start = leftAdjustment(windows[i].start, bridge);
				windows[i].end =  rightAdjustment(windows[i].end, bridge);
			
				int leftest = windows[i].start;
				int rightest = windows[i].end;

				int size = encoder.getByteSize(leftest, rightest, true);
				
				totalSize += size;
			}
			
			//totalSize > windowSize일 경우 - OverTargetWindow
			
			if(totalSize > windowSize){
				
				// Shrinks each window's right edge in turn, never below its anchor point's end,
				// until the total fits.
				while(totalSize > windowSize){
					for(int i=0; i<windows.length;i++){
						int leftest = windows[i].start;
						int rightest = windows[i].end;
						int right = leftAdjustment(shrinkRight(source, rightest, leftest, windows[i].absoluteEnd), bridge);	
						
						totalSize -= encoder.getByteSize(right, rightest);
						
						windows[i].end = right;
						
						// Stops at the first window that brings the total under target, so later
						// windows keep their size in this pass.
						if(totalSize < windowSize)
								break;
						
						
					}
				}
				return windows;
				
			}
			//totalSize < windowSize일 경우 - UnderTargetWindow
			else{
				while(totalSize < windowSize){
					boolean endSide = false;
					for(int i=0; i<windows.length; i++){
						int leftest = windows[i].start;
						int rightest = windows[i].end;
						
						// A window already spanning the whole source cannot grow, which ends the
						// loop.
						if(leftest == 0 && rightest == source.length) {
							endSide = true;
							break;
						}

						// 1. 왼쪽 window 확장
						int left = (leftest == 0)? 0 : leftAdjustment(expandLeft(source, leftest, 0), bridge);
						int leftAddition = encoder.getByteSize(left, leftest);
						totalSize += leftAddition;
						windows[i].start = left;
						// leftAdd 했더니 target Size 넘으면 탈출
						if(totalSize > windowSize){
							windows[i].start = leftest;
							break;
						}
						
						
						// 2. 오른쪽 window 확장
						int right = (rightest == source.length) ? source.length : rightAdjustment(expandRight(source, rightest, source.length), bridge);
						int rightAddition = encoder.getByteSize(rightest, right);
						totalSize += rightAddition;
					
						windows[i].end = right;
						// rightAddition했더니 target Size 넘으면 탈출
						if(totalSize > windowSize){
							windows[i].end = rightest;
							break;
						}
							
					}// end for window
					if(endSide) return windows;
				}// end while size check			
			
			}
			
		} catch (CharacterCodingException e) {
			throw new Exception("Unsupported Encoding : " + encoding, e);
		}
		
		return windows;
	}

}

package com.seldatix.highlighter;

import com.seldatix.highlighter.structure.CharVector;
import com.seldatix.highlighter.symbolmap.SymbolTransformer;
import com.seldatix.highlighter.symbolmap.TextBridge;
import com.seldatix.highlighter.util.EncodingSizeCalculator;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Highlighter {
	
	/**
	 * Half-open span [start, end) of one keyword match; keywordId indexes keywords. Ordered by
	 * start, then by end.
	 */
	class HighlightPoint implements Comparable<HighlightPoint>{
		final int keywordId;
		final int start;
		final int end;
		HighlightPoint(int typeId, int start, int end) {
			this.keywordId = typeId;
			this.start = start;
			this.end   = end;
		}
		public String toString() {
			return new StringBuilder("[id=")
			.append(keywordId)
			.append(", start=")
			.append(start)
			.append(", end=")
			.append(end)
			.append("]")
			.toString();
		}
		public int compareTo(HighlightPoint o2) {
			if(this.start != o2.start) {
				// Subtraction compare relies on offsets being non-negative array indexes, so it
				// cannot overflow.
				return this.start - o2.start;
			}
			return this.end - o2.end;
		}
	}
	
	
	/**
	 * Mutable start/end range inside a source; absoluteStart/absoluteEnd keep the anchoring
	 * point's span so adjustWindow shrinks only down to that point's end.
	 */
	class Window implements Comparable<Window>{
		int start;
		int end;
		int absoluteStart;
		int absoluteEnd;
		
		Window(int s, int e) {
			start = s;
			end   = e;
		}
		public String toString() {
			StringBuilder strbuf = new StringBuilder();
			strbuf.append("[start = ");
			strbuf.append(start);
			strbuf.append("][end = ");
			strbuf.append(end);
			strbuf.append(']');
			return strbuf.toString();
		}
		
		public int compareTo(Window o2) {
			if(this.start != o2.start) {
				return this.start - o2.start;
			}
			return this.end - o2.end;
		}
	}
	
	protected final char[][] keywords;
	private char[] startTag = new char[0];
	private char[] endTag   = new char[0];
	private final int halfWindowSize;
	private final int windowSize;
	private final SymbolTransformer transformer;
	final String encoding;
	private final int termWindowSize;
	private final int termHalfWindowSize;
	private final char[] omit_mark;
	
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
		HighlightPoint points2[] = merge(points, window.start, window.end);
		char result[];
		
		if (points2.length > 0 && window.end - window.start > 0) {
			int vectorIndex = 0;
			while (points2.length > vectorIndex && points2[vectorIndex].start < window.start) {
                vectorIndex++;
            }
			
			int outputPointCount = 0;
			while (points2.length > vectorIndex + outputPointCount
                    && points2[vectorIndex + outputPointCount].start >= window.start
                    && points2[vectorIndex + outputPointCount].end <= window.end) {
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
                HighlightPoint point = points2[index];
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
		float bonus = (float) (1f / (float)(points.length*points.length));
		for (int j = 0; j < points.length; j++) {
			if (checked[points[j].keywordId])
				weight += bonus;
			else {
				checked[points[j].keywordId] = true;
				weight += (float)(100 * (points[j].end - points[j].start));
			}
			
			if (j > 0 && points[j-1].keywordId != points[j].keywordId
                    && points[j-1].end - points[j].start <= 1)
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
				realArray[idx++] = pointArrays[i];
			}
		}
		
		//각 키워드를 기점으로 window 추출
		Window[] windows;
		
		if(realKeywords.length > 0){
			Window[] windowPerKeyword = new Window[realKeywords.length];
			
			for(int i = 0; i < windowPerKeyword.length; i++){
				// Each window is anchored on that keyword's own points, which are transformed-text
				// offsets, while scoring uses the mapped source points.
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
		float bonus = (float) (1f / (float)(points.length*points.length));
		for (int j = 0; j < points.length; j++) {
			if (checked[points[j].keywordId])
				weight += bonus;
			else {
				checked[points[j].keywordId] = true;
				weight += (float)(100 * (points[j].end - points[j].start));
			}
			
			if (j > 0 && points[j-1].keywordId != points[j].keywordId
                    && points[j-1].end - points[j].start <= 1)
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

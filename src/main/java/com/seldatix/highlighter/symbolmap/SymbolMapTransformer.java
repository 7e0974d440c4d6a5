package com.seldatix.highlighter.symbolmap;

import com.seldatix.highlighter.structure.CharVector;
import com.seldatix.highlighter.util.HTMLSpecialCharRemover;

/**
 * 심볼맵에 의해 입력문자열을 변환시키는 클래스<br>
 * 
 * 사이즈가 0x10000 인 char[]을 SymbolMap으로 사용하여 생성한다.<br>
 * 
 *
 */
public class SymbolMapTransformer extends SymbolTable implements SymbolTransformer {
	private SymbolTransformer remover = null;
	private int[] position;
	
	/**
	 * construct with symbolMap and option
	 * 
	 * @param symbols
	 * @param html
	 */
	public SymbolMapTransformer(char[] symbols, boolean html) {
		super(symbols, html);
		
		if(html) {
			remover = new HTMLSpecialCharRemover();
		}
	}
	
	/**
	 * Gets the input character's symbol index
	 * 
	 * @param c input character
	 * @return symbolIndex
	 */
	public char get(char c) {
		return super.get(c);
	}
	

	
	/**
	 * SymbolMap에 의해 mapping되어 있는 입력문자열(rawText, extResrc 등) 을 변환하는 메소드<br>
	 * 변환된 캐릭터 배열은 새로 생성한 배열을 리턴한다.
	 * 
	 * 해당 메소드는 호출된 시점부터 다음 호출이 일어나기 전까지만 getPosition 메소드로 position array를 얻을 수있다. 
	 * 
	 * @param cs 입력문자
	 * @return 변환된 문자열
	 */
	public char[] get(char[] cs) {
		// When html is set, the remover may shorten the text. The position array then comes from
		// the remover instead of the identity mapping.
		if(html){
			char[] copy = remover.transform(cs);
			position = remover.getPosition();
			
			for (int i = 0, len = copy.length; i < len; i++) {
				// The symbols table has 0x10000 entries, so every char value is a valid index.
				copy[i] = symbols[copy[i]];
			}
			
			return copy;
		} else {
			char[] copy = new char[cs.length];
			// The identity positions hold because each input char maps to exactly one output char.
			position = new int[cs.length];
			for (int i = 0, len = cs.length; i < len; i++) {
				copy[i] = symbols[cs[i]];
				position[i] = i;
			}
			return copy;
		}
	}
	
	/**
	 * Gets the symbol indexes of CharVector.
	 * 
	 * @param cv
	 * @return
	 */
	public CharVector get(CharVector cv) {
		return super.get(cv);
	}
	
	/**
	 * Gets the symbol index of string.
	 * 
	 * @param str
	 * @return
	 */
	public String get(String str) {
		return super.get(str);
	}
	
	/**
	 * getter of the position relationship between the input character array and transformed character array. <br>
	 * get() 메소드로 변환된 후에만 position을 얻을 수 있으므로, 이 메소드를 get 메소드 이전에 호출하면 null이 리턴된다.<br>
	 * 
	 * @return 입력에 대한 출력의 인덱스배열
	 */
	public synchronized int[] getPosition() {
		return position;
	}

	public synchronized char[] transform(char[] input) {
		return get(input);
	}

}

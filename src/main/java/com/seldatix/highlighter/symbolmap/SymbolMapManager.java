/*
 * Loads three 65536-entry char tables from files under one directory and hands out SymbolTable
 * objects built from any chosen mix of them. The single instance from getInstance fills the static
 * tables once. getSymbolMap turns the chosen options into a bit mask of their ids and caches one
 * SymbolTable per mask, creating it under a lock on first request. Boolean flags select options in
 * enum order: English, Hanja, special characters.
 */
package com.seldatix.highlighter.symbolmap;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class SymbolMapManager {

	/**
	 * SymbolMap의 특성들을 요소별로 포장함.
	 */
	public static enum Option {
		/**
		 * Ids are distinct bits (1, 2, 4), so any set of options ORs to a unique cache index from
		 * 1 to 7; HANJA gives numeric bounds and the others a range array, and the form not used
		 * is left as -1 or null.
		 */
		ENGLISH(1, false, ENGLISH_FILE, ENGLISH_TABLE, false, SymbolRange.engRange)
		, HANJA(2, false, HANJA_FILE, HANJA_TABLE, false, 13312, 64045)
		, SPCHAR(4, false, SPCHAR_FILE, SPCHAR_TABLE, true, SymbolRange.spCharRange)
		;
		
		/**
		 * @param dflt default enabled value.
		 * @param html reference 변환 여부
		 * @param from 범위의 시작
		 * @param to 범위의 끝
		 */
		private Option(int id, boolean dflt, String file, char[] table, boolean html, int from, int to) {
			this.id = id;
			this.dflt = dflt;
			this.file = file;
			this.table = table;
			this.rangeFrom = from;
			this.rangeTo = to;
			this.range = null;
			this.html = html;
		}
		
		private Option(int id, boolean dflt, String file, char[] table, boolean html, int[] range) {
			this.id = id;
			this.dflt = dflt;
			this.file = file;
			this.table = table;
			this.rangeFrom = -1;
			this.rangeTo = -1;
			this.range = range;
			this.html = html;
		}
		
		final int id;
		final boolean dflt;
		final char[] table;
		final int[] range;
		private String file;
		final boolean html;
		final int rangeFrom;
		final int rangeTo;
	}
	
	private static String ENGLISH_FILE = "/engMap.dcd";

	private static String HANJA_FILE = "/hanjaMap.dcd";
	
	private static String SPCHAR_FILE = "/spCharMap.dcd";

	/**
	 * Each table has one slot per UTF-16 code unit and is filled from its file by load.
	 */
	final static char[] ENGLISH_TABLE = new char[0x10000];
	
	final static char[] HANJA_TABLE = new char[0x10000];
	
	final static char[] SPCHAR_TABLE = new char[0x10000];
	
	/**
	 * The cache is indexed by the OR of option ids; slot 0 stays empty because an empty option
	 * list returns null.
	 */
	private SymbolTable[] symbolMaps;
	
	/**
	 * Held only while a missing cache entry is created.
	 */
	private ReentrantLock lock;
	
	private static SymbolMapManager instance;
	
	private SymbolMapManager(String path) throws Exception {
		symbolMaps = new SymbolTable[1 << Option.values().length];
		
		for (Option option : Option.values()) {
			// Each file name starts with "/", so a path of "symbol" reads "symbol/engMap.dcd".
			load(path + option.file, option.table);
		}
		
		lock = new ReentrantLock();
	}

	/**
	 * SymbolMapManager의 인스턴스를 리턴한다. 그 외 어떤 형식의 인스턴스 얻기 기법도 지원하지 않는다.<br> 
	 * 이 메소드가 처음으로 호출되면 SymbolMap의 전부를 미리 loading한다. 이후에 호출될 때에는 캐쉬한 것을 그대로 사용한다.<br>
	 * <br>
	 * @param path map 파일들이 있는 디렉토리 경로
	 * @return SymbolMapManager인스턴스
	 * @throws Exception
	 */
	public static synchronized SymbolMapManager getInstance(String path) throws Exception {
		// Later calls return the first instance, whatever path they pass.
		if(instance == null) {
			instance = new SymbolMapManager(path);
		}
		
		return instance;
	}
	
	private void load(String fName, char[] table) throws Exception  {
		System.out.println("Loading Map [" + fName + "] ...");
		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream( new FileInputStream(fName)));
			try {
				// Reads exactly table.length chars; a shorter file ends in EOFException, an
				// IOException, which is rethrown with the file name.
				for (int i = 0, length = table.length; i < length; i++) {
					table[i] = dis.readChar();
				}
			} finally {
				dis.close();
			}
		} catch (IOException e) {
			throw new Exception("Cannot load symbolMap : " + fName, e);
		}
	}

	public SymbolTable getSymbolMap() throws Exception {
		return getSymbolMap(true, true, true);
	}
	public SymbolTable getSymbolMap(boolean...optionFlags) throws Exception {		
		Option[] allOptions = Option.values();
		Option[] temp = new Option[optionFlags.length];
		
		int count = 0;
		// Flag i selects the i-th enum constant, so (true, false, true) keeps ENGLISH and SPCHAR.
		for (int i = 0; i < optionFlags.length; i++) {
			if(optionFlags[i]) {
				temp[count++] = allOptions[i];
			}
		}
		
		Option[] options = new Option[count];
		System.arraycopy(temp, 0, options, 0, count);
		
		return getSymbolMap(options);
	}
	
	/**
	 * SymbolTable을 리턴한다.
	 * 옵션을 임의로 조합하여 리턴받을 수 있으며, 조합별로 한 번만 생성하여 캐쉬한다.<br>
	 * @param options
	 * @return 옵션이 없으면 null
	 * @throws Exception
	 */
	public SymbolTable getSymbolMap(Option... options) throws Exception {
		if(options.length == 0) return null;
		
		int index = 0;
		// Continuing that example, ids 1 | 4 give index 5; an option listed twice sets the same
		// bit and hits the same slot.
		for (Option option : options) {
			index |= option.id;
		}
		
		// The first check skips the lock once a slot is filled; the second, under the lock, keeps
		// two first callers from each building the same table.
		if(symbolMaps[index] != null) {
			return symbolMaps[index];
		}
		
		lock.lock();
		try {
			if(symbolMaps[index] == null) {
				symbolMaps[index] = allocateSymbolMap(options);
			}
			
			return symbolMaps[index];
		} finally {
			lock.unlock();
		}
	}
	public SymbolTable getSymbolMap(boolean useEngMap, boolean useHanjaMap, boolean useSpCharMap) throws Exception {
		return getSymbolMap(new boolean[]{useEngMap, useHanjaMap, useSpCharMap});
	}
	
	private SymbolTable allocateSymbolMap(Option... options) throws Exception {
		if(options.length == 0) return null;
		
		// A single option wraps its own table and html flag directly; several are passed to the
		// SymbolTable constructor that takes options.
		if(options.length == 1) {
			return new SymbolTable(options[0].table, options[0].html);
		} else {
			return new SymbolTable(options);
		}
	}
	
	/** manual test **/
	public static void main(String[] args) throws Exception {
		String path = "symbol";
		SymbolMapManager manager = SymbolMapManager.getInstance(path);
		
		SymbolTable symbolMap = manager.getSymbolMap(true, true, true);
		SymbolTransformer symbolTransformer = symbolMap.getSymbolTransformer();
		
		String string = "한글漢文aBcD&nbsp;&gt;&lt; &#xAC00;";
		char[] transform = symbolTransformer.transform(string.toCharArray());

		System.out.println(new String(transform));
		int[] position = symbolTransformer.getPosition();

		// Pairs the input with its transformed form through the position array, then prints each
		// input run beside the output run it became.
		TextBridge textBridge = new TextBridge(string.toCharArray(), transform, position);

		TextBridge.IndexIterator inputIndexIterator = textBridge.getInputIndexIterator();
		TextBridge.IndexIterator outputIndexIterator = textBridge.getOutputIndexIterator();
		
		int index = 0;
		
		while((index = inputIndexIterator.next()) >= 0) {
			int length = inputIndexIterator.length();
	        int oIndex = outputIndexIterator.next();
	        int oLength = outputIndexIterator.length();
			System.out.println(string.substring(index, index + length) + "\t" + new String(transform).substring(oIndex, oIndex+oLength));
		}
	}
}

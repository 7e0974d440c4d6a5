/*
 * Builds a binary symbol map from a text file: every one of the 65536 char codes starts mapped to
 * itself, each line of two tab-separated decimal codes overrides one entry, and the whole table is
 * written as 65536 two-byte chars, the layout SymbolMapManager.load reads back.
 */
package com.seldatix.highlighter.symbolmap;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class SymbolMapFileMaker {
	public static void main(String[] args) throws IOException, Exception {
		if(args.length < 2) {
			System.out.println("SymbolMapFileMaker [$ascii file] [$binary file]");
			System.exit(args.length);
		}
		
		BufferedReader reader = new BufferedReader(new FileReader(args[0]));
		String line = reader.readLine();
		// A line "65\t97" sends code 65 to 97, and codes with no line keep their own value.
		char[] symbols = new char[0x10000];
		for(int i = 0; i < 0x10000; i++) {
			symbols[i] = (char)i;
		}
		while(line != null) {
			StringTokenizer tokenizer = new StringTokenizer(line, "\t");
			String input = tokenizer.nextToken();
			String output = tokenizer.nextToken();
			
			int inputIndex = Integer.parseInt(input);
			int outputIndex = Integer.parseInt(output);
			symbols[inputIndex] = (char)outputIndex;
			line = reader.readLine();
		}
		
		reader.close();
		
		FileOutputStream fos = new FileOutputStream(args[1]);
		DataOutputStream dos = new DataOutputStream(fos);
		for(int i = 0; i < 0x10000; i++) {
			dos.writeChar(symbols[i]);
		}
		dos.close();
	}
}

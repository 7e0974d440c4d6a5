/*
 * Runs SymbolMapFileMaker.main on text maps and checks the binary table it writes. Also checks
 * that each shipped binary in the symbol directory equals what its text file produces.
 */
package com.seldatix.highlighter.symbolmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SymbolMapFileMakerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private byte[] make(String textMap) throws Exception {
		File binary = new File(folder.getRoot(), "map.dcd");
		SymbolMapFileMaker.main(new String[] { textMap, binary.getPath() });
		return Files.readAllBytes(binary.toPath());
	}

	@Test
	public void textMapBecomesAFullTableWithOnlyTheListedCharsChanged() throws Exception {
		File text = folder.newFile("map.txt");
		// One mapping per line: decimal source char, a tab, then the decimal target char.
		Files.write(text.toPath(), "65\t97\n44032\t12593\n".getBytes("US-ASCII"));
		byte[] table = make(text.getPath());
		// 0x10000 chars of 2 bytes each gives 0x20000 bytes, one slot for every char value.
		assertEquals(0x20000, table.length);
		ByteBuffer chars = ByteBuffer.wrap(table);
		// ByteBuffer reads big-endian by default, and the char for c sits at byte 2 * c. 'A' (65)
		// maps to 'a', while unlisted chars such as 'B' map to themselves.
		assertEquals('a', chars.getChar(2 * 'A'));
		assertEquals('\u3131', chars.getChar(2 * 0xAC00));
		assertEquals('B', chars.getChar(2 * 'B'));
		assertEquals('\uFFFF', chars.getChar(2 * 0xFFFF));
	}

	@Test
	public void shippedMapsAreMadeFromTheirTexts() throws Exception {
		for (String map : new String[] { "engMap", "hanjaMap", "spCharMap" }) {
			// The paths are relative, so the test must run with the project directory as the
			// working directory.
			assertArrayEquals(map, Files.readAllBytes(Paths.get("symbol", map + ".dcd")), make("symbol/" + map + ".txt"));
		}
	}
}

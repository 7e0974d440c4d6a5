package com.seldatix.highlighter.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the HanjaHighlightTest2 command-line program on a two-line UTF-8 file and checks its
 * printed output.
 */
public class HanjaHighlightTest2Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainKeepsLinesApartInTheSummary() throws Exception {
		File input = folder.newFile("input.txt");
		Files.write(input.toPath(), "충무공은\n李舜臣이다\n".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Captures System.out as UTF-8. The finally block restores it, so a failure here does not
		// swallow the output of later tests.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			HanjaHighlightTest2.main(new String[] { input.getPath(), "UTF-8" });
		} finally {
			System.setOut(out);
		}
		// The line break between the two lines shows up as a space before the tagged Hanja. The
		// printed text serves as the failure message.
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("충무공은 <b>李舜臣</b>이다"));
	}
}

/*
 * Checks that SymbolMapManager merges the English, Hanja and special-char maps for any combination
 * of options, caches each combination, and gives null when nothing is chosen.
 */
package com.seldatix.highlighter.symbolmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.seldatix.highlighter.symbolmap.SymbolMapManager.Option;

import org.junit.Test;

public class SymbolMapManagerTest {
	private static String transform(SymbolTable table, String text) {
		return new String(table.getSymbolTransformer().transform(text.toCharArray()));
	}

	@Test
	public void combinedOptionsMergeTheirTables() throws Exception {
		SymbolMapManager manager = SymbolMapManager.getInstance("symbol");
		// One char for each map: a Latin letter, a full-width Latin letter, a Hanja, a full-width
		// symbol, and a named reference.
		String text = "A\uFF22漢\uFF04&amp;";
		// Without the special-char map, the full-width '$' and "&amp;" stay as they are.
		assertEquals("ab한\uFF04&amp;", transform(manager.getSymbolMap(true, true, false), text));
		// Without the Hanja map, 漢 is kept, and the special-char map decodes "&amp;".
		assertEquals("ab漢$&", transform(manager.getSymbolMap(Option.ENGLISH, Option.SPCHAR), text));
		assertEquals("A\uFF22漢$&", transform(manager.getSymbolMap(false, false, true), text));
	}

	@Test
	public void sameCombinationGivesTheCachedTable() throws Exception {
		SymbolMapManager manager = SymbolMapManager.getInstance("symbol");
		// The cache ignores option order, so (English, special chars) is the same object as
		// (special chars, English).
		assertSame(manager.getSymbolMap(true, false, true), manager.getSymbolMap(Option.SPCHAR, Option.ENGLISH));
		assertSame(manager.getSymbolMap(), manager.getSymbolMap(Option.ENGLISH, Option.HANJA, Option.SPCHAR));
	}

	@Test
	public void optionsThatSelectNothingGiveNull() throws Exception {
		SymbolMapManager manager = SymbolMapManager.getInstance("symbol");
		// Choosing nothing gives null rather than the identity table from SymbolTable.getDummy().
		assertNull(manager.getSymbolMap(false, false, false));
		assertNull(manager.getSymbolMap(new Option[0]));
	}
}

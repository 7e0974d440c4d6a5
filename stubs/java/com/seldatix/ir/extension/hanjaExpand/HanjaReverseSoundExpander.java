/*
 * Stand-in for com.seldatix.ir, which this build cannot have: expands a keyword through a
 * dictionary of each Hangul reading to the Hanja that have it.
 */
package com.seldatix.ir.extension.hanjaExpand;

public class HanjaReverseSoundExpander extends HanjaExpandDictionary {
	/** the dictionary shipped with the stubs */
	public HanjaReverseSoundExpander() {
		super(null, "/hanjaExpand/hanjaReverse.dic");
	}

	/** the dictionary at that file path */
	public HanjaReverseSoundExpander(String path) {
		super(path, null);
	}
}

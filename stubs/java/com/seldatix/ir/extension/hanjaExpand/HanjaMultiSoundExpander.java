/*
 * Stand-in for com.seldatix.ir, which this build cannot have: expands a keyword through a
 * dictionary of each Hanja to all of its Hangul readings.
 */
package com.seldatix.ir.extension.hanjaExpand;

public class HanjaMultiSoundExpander extends HanjaExpandDictionary {
	/** the dictionary shipped with the stubs */
	public HanjaMultiSoundExpander() {
		super(null, "/hanjaExpand/hanjaMS.dic");
	}

	/** the dictionary at that file path */
	public HanjaMultiSoundExpander(String path) {
		super(path, null);
	}
}

/*
 * Stand-in for com.seldatix.ir, which this build cannot have: expands a keyword through a
 * dictionary of each Hanja to its variant forms.
 */
package com.seldatix.ir.extension.hanjaExpand;

public class HanjaMultiCharExpander extends HanjaExpandDictionary {
	/** the dictionary shipped with the stubs */
	public HanjaMultiCharExpander() {
		super(null, "/hanjaExpand/hanjaExpand.dic");
	}

	/** the dictionary at that file path */
	public HanjaMultiCharExpander(String path) {
		super(path, null);
	}
}

/*
 * Widens the base highlighter's character comparison so that two characters match when their Hanja
 * expansions share a string. The two use methods switch each expansion on or off and create or
 * drop its expander, so they must be called before matching for an expansion to take effect.
 * matchChar expands the destination character with the multi-char expander and the source
 * character with the multi-sound expander, then looks for any common string.
 */
package com.seldatix.highlighter;

import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.extension.hanjaExpand.HanjaMultiCharExpander;
import com.seldatix.ir.extension.hanjaExpand.HanjaMultiSoundExpander;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Highlighter that matches characters through Hanja multi-char and multi-sound expansion.
 */
public class HanjaExtendHighlighter extends Highlighter {

    private HanjaMultiCharExpander multiCharExpander;
    private HanjaMultiSoundExpander multiSoundExpander;
    private boolean useHanjaMultiCharExpand = false;
    private boolean useHanjaMultiSoundExpand = false;
    
    public HanjaExtendHighlighter(char[][] searchString, char[] startMatchTag,
            char[] endMatchTag, boolean[] symbolMapOptions, String symbolMapPath, String encoding) throws Exception {
        super(searchString, startMatchTag, endMatchTag, symbolMapOptions, symbolMapPath, encoding);
    }

    public HanjaExtendHighlighter(char[][] searchString, char[] startMatchTag,
            char[] endMatchTag, boolean[] symbolMapOptions, String symbolMapPath, boolean fullyHighlight) throws Exception {
        super(searchString, startMatchTag, endMatchTag, symbolMapOptions, symbolMapPath, fullyHighlight);
    }

    /**
     * A null dictionary path selects the expander's no-argument constructor; passing false sets
     * the expander back to null along with the flag.
     */
    public void useHanjaMultiCharExpand(boolean bUse, String extendDicFilePath) {
        useHanjaMultiCharExpand = bUse;
        if (useHanjaMultiCharExpand)
            multiCharExpander = (extendDicFilePath != null) ? new HanjaMultiCharExpander(extendDicFilePath) : new HanjaMultiCharExpander();
        else
            multiCharExpander = null;
    }

    public void useHanjaMultiSoundExpand(boolean bUse, String extendDicFilePath) {
        useHanjaMultiSoundExpand = bUse;
        if (useHanjaMultiSoundExpand)
            multiSoundExpander = (extendDicFilePath != null) ? new HanjaMultiSoundExpander(extendDicFilePath) : new HanjaMultiSoundExpander();
        else
            multiSoundExpander = null;
    }

    @Override
    protected boolean matchChar(char srcChar, char destChar) {
        // If expandKeywords throws, the stack trace is printed and this list stays empty, so the
        // method returns false for that pair.
        List<String> expandedMultiCharList = new ArrayList<String>();
        if(useHanjaMultiCharExpand) {
            try {
                expandedMultiCharList = multiCharExpander.expandKeywords(new char[]{destChar});
            } catch (IRException e) {
                e.printStackTrace();
            }
        } 
        else {
            // With expansion off the list holds only the character itself, so with both options
            // off a pair matches only when the two characters are equal.
            expandedMultiCharList.add(String.valueOf(destChar));
        }

        List<String> expandMultiSoundList = new ArrayList<String>();

        if(useHanjaMultiSoundExpand) {
            try {
                expandMultiSoundList = multiSoundExpander.expandKeywords(new char[]{srcChar});
            } catch (IRException e) {
                e.printStackTrace();
            }
        } 
        else {
            expandMultiSoundList.add(String.valueOf(srcChar));
        }

        // Every destination string is compared with every source string, and the first equal pair
        // ends the search with true. Example: with two strings on one side and three on the other,
        // at most six equals calls run.
        for (int i = 0; i < expandedMultiCharList.size(); i++) {
            String destStr = expandedMultiCharList.get(i);
            Iterator<String> iter = expandMultiSoundList.iterator();
            while (iter.hasNext()) {
                if (destStr.equals(iter.next())) return true;
            }
        }
        return false;
    }
}

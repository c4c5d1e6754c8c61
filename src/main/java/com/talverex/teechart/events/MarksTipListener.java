package com.talverex.teechart.events;

import com.talverex.teechart.tools.MarksTipTool;

/**
 * Lets an application change the text a marks tip shows.
 */
public interface MarksTipListener {
	String getText(MarksTipTool tool, String text);
}

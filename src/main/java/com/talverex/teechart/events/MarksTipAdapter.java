package com.talverex.teechart.events;

import com.talverex.teechart.tools.MarksTipTool;

/**
 * Shows the tip text as given.
 */
public class MarksTipAdapter implements MarksTipListener {

	public static final MarksTipAdapter DEFAULT = new MarksTipAdapter();

	public String getText(MarksTipTool tool, String text) {
		return text;
	}
}

package com.talverex.teechart.tools;

import com.talverex.teechart.CursorShape;

/**
 * What the mouse is over in a DrawLineTool: the cursor to show and whether a handle was hit.
 */
class HitInfo {
	CursorShape cursor;
	boolean handled;
}

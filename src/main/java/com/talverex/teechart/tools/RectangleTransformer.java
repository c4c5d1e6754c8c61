package com.talverex.teechart.tools;

import com.talverex.teechart.Rectangle;

/**
 * Changes the bounds a CursorTool draws and tests its lines in.
 */
public interface RectangleTransformer {
	Rectangle transform(CursorTool tool, Rectangle bounds);
}

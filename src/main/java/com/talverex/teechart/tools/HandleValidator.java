package com.talverex.teechart.tools;

/**
 * Decides whether a clicked line handle of a DrawLineTool may become selected.
 */
public interface HandleValidator {
	boolean validate(DrawLineTool tool, LineHandle handle, boolean selecting);
}

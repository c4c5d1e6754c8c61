package com.talverex.teechart.axis;

/**
 * What an axis handler is bound to besides its axis; handlers that need nothing more ignore it.
 */
public interface AxisContext {
}

package com.talverex.teechart.tools;

import com.talverex.teechart.series.Series2;

/**
 * The series and point index under the mouse; a null series and index -1 when nothing was hit.
 */
class HitResult {
	Series2 series;
	int index = -1;
}

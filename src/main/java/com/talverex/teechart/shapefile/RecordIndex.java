package com.talverex.teechart.shapefile;

/**
 * One 8-byte record of a .shx index (or of a .shp record header): offset and length in 16-bit
 * words.
 */
class RecordIndex {
	int offset;
	int length;
}

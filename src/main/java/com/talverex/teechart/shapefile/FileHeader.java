package com.talverex.teechart.shapefile;

/**
 * The 100-byte header of a .shp or .shx file: nine ints, then the bounding box of x, y, z and m.
 */
class FileHeader {
	int fileCode;
	int reserved1;
	int reserved2;
	int reserved3;
	int reserved4;
	int reserved5;
	int fileLength;
	int version;
	int shapeType;
	double xMin;
	double yMin;
	double xMax;
	double yMax;
	double zMin;
	double zMax;
	double mMin;
	double mMax;
}

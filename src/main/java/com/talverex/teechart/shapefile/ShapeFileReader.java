/*
 * Loads shapes from a .shp geometry file and its .shx index into a MapSeries, adding one series
 * item per part of each shape. load reads each whole file into a little-endian ByteBuffer, reads
 * and checks its 100-byte header, and takes the record count from the index file's length. Fields
 * stored big-endian are byte-swapped through unsignedBytes and toInt. For each record, load steps
 * past the record headers in both buffers and stores the shape type in a field. readPolyParts then
 * splits the points into parts, with partStart carrying the running point index between it and
 * readPoints.
 */
package com.talverex.teechart.shapefile;

import com.talverex.teechart.series.MapSeries;
import com.talverex.teechart.series.SeriesItem;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class ShapeFileReader {
	/**
	 * Shape type of the record being read. load sets it from each record before readPolyParts
	 * switches on it.
	 */
	private int shapeType;
	/**
	 * Point index where the next part begins. readPolyParts resets it to 0 for each record, and
	 * readPoints moves it to the end of each part it reads.
	 */
	private int partStart;
	
	private Random random = new Random();
	
	private int readFileLength(FileHeader header) {
		short[] unsigned = unsignedBytes(header.fileLength);
		
		// The length field is big-endian but was read through a little-endian buffer, so the bytes
		// are reassembled in reverse: the lowest byte read becomes the highest.
		int value = (unsigned[0]*256*256*256) + (unsigned[1]*256*256) + (unsigned[2]*256) + unsigned[3];
		// Subtracting 100 drops the header that readRecordHeader reads (9 ints and 8 doubles). For
		// example, 58 words become 116 bytes, then 16, then 2 records.
		value = value*2 - 100; // <-- Length is in 2 byte words
		return value / 8; // Each index record is 8 bytes
	}
	
	private String resolveFile(String name, String extension) {
		new File(name).exists();
		
		// Replace the extension, ignoring dots in folder names
		int dot = name.lastIndexOf(".");
		int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		// A dot before the last slash or backslash belongs to a folder name. So data.v1/world
		// becomes data.v1/world.shx, while maps/world.shp becomes maps/world.shx.
		if(dot==-1 || dot<separator) 
			name += extension;
		else
			name = name.substring(0, dot) + extension;
		
		// A missing file yields an empty string here rather than an exception.
		if(!new File(name).exists()) return "";
		
		return name;		
	}
	
	private void validateHeader(int value, String file) {
		try {
			short[] unsigned = unsignedBytes(value);
			// Checked in file order, the four bytes must be 00 00 27 followed by 0A or 0D.
			// Anything else raises an unchecked "Invalid file" error naming the path.
			if ((unsigned[0] != 0 || unsigned[1] != 0 || unsigned[2] != 0x27 || (unsigned[3]!=0x0A && unsigned[3]!=0x0D)))
				throw new Exception("Invalid file: " + file);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Index follows the order in which readRecordHeader reads the doubles: x min, y min, x max, y
	 * max, then the z and m ranges. Other indices are ignored.
	 */
	private void setDoubleValue(FileHeader values, int index, double value) {
		switch(index) {
			case 0: values.xMin = value; break;
			case 1: values.yMin = value; break;
			case 2: values.xMax = value; break;
			case 3: values.yMax = value; break;
			case 4: values.zMin = value; break;
			case 5: values.zMax = value; break;
			case 6: values.mMin = value; break;
			case 7: values.mMax = value; break;
		}
	}
	
	/**
	 * Index follows the nine header ints in file order. fileCode and fileLength keep their swapped
	 * bytes until validateHeader and readFileLength convert them.
	 */
	private void setIntValue(FileHeader values, int index, int value) {
		switch(index) {
			case 0: values.fileCode = value; break;
			case 1: values.reserved1 = value; break;
			case 2: values.reserved2 = value; break;
			case 3: values.reserved3 = value; break;
			case 4: values.reserved4 = value; break;
			case 5: values.reserved5 = value; break;
			case 6: values.fileLength = value; break;
			case 7: values.version = value; break;
			case 8: values.shapeType = value; break;
		}
	}
	
	private void setPartValue(RecordIndex values, int index, int value) {
		switch(index) {
			case 0: values.offset = value; break;
			case 1: values.length = value; break;
		}
	}
	
	/**
	 * Consumes exactly 100 bytes: nine 4-byte ints, then eight 8-byte doubles. The same FileHeader
	 * is used for both the .shp and .shx headers, so the second read overwrites the first.
	 */
	private void readRecordHeader(ByteBuffer file, FileHeader header) {
		for(int t=0; t<9; t++)
			this.setIntValue(header, t, file.getInt());
		for(int t=0; t<8; t++)
			setDoubleValue(header, t, file.getDouble());		
	}

	/**
	 * Reads two big-endian ints as offset and length and byte-swaps them. load also calls this on
	 * the .shp buffer, where it consumes the 8 bytes ahead of each record's shape type.
	 */
	private void readRecordIndex(ByteBuffer file, RecordIndex index) {
		for(int t=0; t<2; t++)
			setPartValue(index, t, file.getInt());
		index.offset = toInt(index.offset);
		index.length = toInt(index.length);
	}	
	
	private void readPolyParts(ByteBuffer file, MapSeries series, String tag, String countryCode, int id) {
		try {
		    int parts = 0;
		    double[] boxCoordinates = new double[4];
		    int[] partOffsets = new int[10000];			
		    
		    switch(shapeType) {
	            case 0x03:
	            case 0x05: {
	                // The bounding box is read only to advance the buffer; its values are not
	                // used.
	                boxCoordinates[0] = file.getDouble();
	                boxCoordinates[1] = file.getDouble();
	                boxCoordinates[2] = file.getDouble();
	                boxCoordinates[3] = file.getDouble();
	                parts = file.getInt();
	                int points = file.getInt();
	                // A part count below 0 or above 10000 throws before any item is added for this
	                // record.
	                if (parts < 0 || parts > partOffsets.length)
	                    throw new Exception("Maximum number of parts exceeded: " + parts);

	                for (int t = 0; t < parts; t++) 
	                    partOffsets[t] = file.getInt();
	                
	                // Drawn once per record, so every part of a shape gets the same value in the
	                // range 0 to 1000000.
	                double value = 1000000 * random.nextDouble();
	                
	                partStart = 0;
	    	        // Example: 10 points in parts starting at 0 and 4 give one item of 4 points
	    	        // and one of 6. partOffsets[0] is never read, because partStart already starts
	    	        // at 0.
	    	        for(int t=1; t<=parts; t++) {
	    	            SeriesItem item = new SeriesItem(series.initDefaults(), series.getChart());
	    	        	if(t==parts) {
	    	        		this.readPoints(file, item, points);
	    	        	}else {
	    	        		this.readPoints(file, item, partOffsets[t]);
	    	        	}

	    		        int index = series.initDefaults().addItem(item);
	    		        // Type 5 items are closed and type 3 items are open.
	    		        series.initDefaults().getItem(index).setClosed(shapeType==0x05);
	    		        series.initDefaults().getItem(index).setValue(value);
	    		        series.initDefaults().getItem(index).setTitle("");
	    	        }
	    	        
	    	        break;
	            } 
	            default: 
	            	// Any other shape type stops the load with an unchecked error, and the items
	            	// already added stay in the series.
	            	throw new Exception("Invalid ShapeType " + shapeType);
		    }
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Reads partOffset minus partStart x,y pairs and then advances partStart, so the parts of a
	 * record must be read in order. The item's series is batched while the points are added.
	 */
	private void readPoints(ByteBuffer file, SeriesItem item, int partOffset) {
	    double x, y;
	    item.getSeries().beginBatch();
	    for(int t=0; t<partOffset - partStart; t++) {
	        x = file.getDouble();
	        y = file.getDouble();
	        item.addPointValues(x, y);
	    }
	    partStart = partOffset;
	    item.getSeries().endBatch();
	}

	/**
	 * Reads to the end of the stream in 16 KB chunks and returns one array, so the whole file is
	 * held in memory. The stream is not closed here.
	 */
	private byte[] readAllBytes(InputStream fi) throws IOException {
		byte[] b, data;
		ByteArrayOutputStream baos;
	    baos = new ByteArrayOutputStream();
	    b = new byte[16384];
	    int read = 0;
	    while (true) {
	        read = fi.read(b, 0, b.length);
	        if (read == -1) break;
	        baos.write(b, 0, read);
	    }

	    data = baos.toByteArray();
	    return data;
	}

	private short[] unsignedBytes(int value) {
		// Bytes are taken lowest first, so unsigned[0] is the least significant byte of value.
		byte[] b = new byte[] {(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
		short[] unsigned = toUnsigned(b, value);
		
		return unsigned;
	}

	// Unsigned value of each of the 4 bytes
	private short[] toUnsigned(byte[] value, int totalSize)	{
		short[] us = new short[4];
		for (short i = 0; i < 4; i++) {
			// A negative byte is recovered from the matching byte of totalSize masked with 0xFF,
			// which gives the same 0–255 value.
			if (value[i] >= 0) 
				us[i] = (short)value[i];
			else 
				us[i] = (short)((totalSize >>> (short) (i * 8)) & 0xFF);
		}
		return us;
	}
	
	/**
	 * Reverses the byte order. For example, file bytes 00 00 00 01 read little-endian as
	 * 0x01000000 and come back as 1. A high byte of 128 or more wraps to a negative int through
	 * plain int arithmetic.
	 */
	private int toInt(int value) {
		short[] unsigned = unsignedBytes(value);
		int newValue = unsigned[0]*256*256*256 + unsigned[1]*256*256 + unsigned[2]*256;
		newValue += unsigned[3];
		
		return newValue;
	}

	protected void load(MapSeries series, String file, String tag, String countryCode, String folder, boolean useResources) throws IOException {
		InputStream stream;
		int recordCount;
		
		FileHeader header = new FileHeader();
		RecordIndex index = new RecordIndex();

		// The path is resolved even when reading resources, where it serves only as the name in
		// validation errors.
		String sf = resolveFile(file, ".shp");
		if(useResources)
			stream = this.getClass().getResourceAsStream("/com/talverex/teechart/styles/maps/" + file + ".shp");
		else
			stream = new BufferedInputStream(new FileInputStream(sf));
		
		ByteBuffer satIn = ByteBuffer.wrap(readAllBytes(stream));
		// Every read uses little-endian order; the big-endian fields are swapped afterwards by
		// toInt or unsignedBytes.
		satIn.order(ByteOrder.LITTLE_ENDIAN);
		try {
			satIn.position(0);
	        readRecordHeader(satIn, header);
			validateHeader(header.fileCode, sf);
			
	        readFileLength(header);
	        
	        //Assert that the Shape Index File Header is valid
	        sf = resolveFile(file, ".shx");
	        InputStream indexStream;
	        if(useResources)
	        	indexStream = this.getClass().getResourceAsStream("/com/talverex/teechart/styles/maps/" + file + ".shx");
	        else
	        	indexStream = new BufferedInputStream(new FileInputStream(sf));

	        ByteBuffer satIn2 = ByteBuffer.wrap(readAllBytes(indexStream));		        
	        satIn2.order(ByteOrder.LITTLE_ENDIAN);
	        try {
		        satIn2.position(0);
		        readRecordHeader(satIn2, header);
				validateHeader(header.fileCode, sf);
		        // The record count comes from the index file, whose records are 8 bytes each; the
		        // .shp length read above is not used.
		        recordCount = readFileLength(header);
		        
		        // Items are cleared before reading, so a failed load leaves only the records read
		        // so far.
		        series.clear();
		        series.beginBatch();
		        boolean autoc;
		        // Chart repainting is turned off while items are added and then restored to its
		        // earlier setting.
		        if(series.getChart()!=null ) {
			        autoc = series.getChart().getAutoRepaint();
			        series.getChart().setAutoRepaint(false);
		        } else {
			        autoc = true;
		        }
		        try {
		        // Records are read one after another from the current buffer positions; the
		        // offsets taken from the index are not used to seek.
		        for(int t=1; t<=recordCount; t++) {
		            //Read the index record		            
		            readRecordIndex(satIn2, index);
		            readRecordIndex(satIn, index);
		            satIn.position();		            
		            shapeType = satIn.getInt();
		            
		            readPolyParts(satIn, series, tag, countryCode, t-1);
		        }
		        } finally {
		        series.endBatch();
	    
		        if(series.getChart()!=null )
		        	series.getChart().setAutoRepaint(autoc);
		        }
	        } finally {
				// The streams close inside out: the index stream first, then the shape stream.
				indexStream.close();
	        }
		} finally {
			stream.close();
		}
	}

	/**
	 * Passes no tag, country code or folder. useResources reads from the classpath maps folder
	 * instead of a file path.
	 */
	public void load(MapSeries series, String file, boolean useResources) throws IOException {
		load(series, file, null, null, null, useResources);
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so a checked exception passes through as is.
		// Callers write throw sneakyThrow(ex) so the compiler sees the statement end, since the
		// method never returns normally.
		throw (T) thrown;
	}

}

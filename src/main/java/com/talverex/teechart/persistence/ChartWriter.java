/*
 * Serializes a whole chart to a given stream using Java object serialization; the chart and
 * everything it references must be serializable.
 */
package com.talverex.teechart.persistence;

import com.talverex.teechart.Chart;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class ChartWriter {

	private Chart chart;

	public ChartWriter(Chart aChart) {
		this.chart = aChart;
	}

	private void beforeWrite() {
	}

	public void writeTo(OutputStream stream) throws IOException {
		ObjectOutputStream os = new ObjectOutputStream(stream);

		beforeWrite();

		os.writeObject(chart);
		// Closing the object stream also closes the caller's stream.
		os.close();
	}

}

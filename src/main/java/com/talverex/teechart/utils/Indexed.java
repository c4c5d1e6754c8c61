/*
 * Holds an index set at construction; because it is transient, it deserializes as zero.
 */
package com.talverex.teechart.utils;

import java.io.Serializable;

public abstract class Indexed implements Serializable {
	private transient int index;

	protected Indexed() {}

	protected Indexed(int i) {

		this();
		index = i;
	}

	public int getIndex() {

		return index;
	}
}

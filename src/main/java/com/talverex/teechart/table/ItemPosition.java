package com.talverex.teechart.table;

/**
 * Where a legend item is drawn: the item index, the text position and the symbol X position.
 */
public class ItemPosition {
	private final int index;
	private final int x;
	private final int y;
	private final int symbolX;

	public ItemPosition(int index, int x, int y, int symbolX) {
		this.index = index;
		this.x = x;
		this.y = y;
		this.symbolX = symbolX;
	}

	public int getIndex() {
		return index;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getSymbolX() {
		return symbolX;
	}
}

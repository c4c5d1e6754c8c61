/*
 * Rectangle is a mutable integer rectangle stored as left, top, width and height, with right and
 * bottom always derived as left+width and top+height. Edge setters either keep the opposite edge
 * fixed or move only one edge. The containment, overlap and intersection helpers use these same
 * derived edges, and intersection writes its result into a rectangle the caller supplies. The
 * fields are public and EMPTY is a shared instance, so any code can change it.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Point;

import java.io.Serializable;

public final class Rectangle implements Serializable {
	public int left;

	public int top;

	public int width;

	public int height;

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
	
	/**
	 * Keeps left fixed and changes only the width. For example, left 10 with setRight(30) gives
	 * width 20.
	 */
	public void setRight(int value) {
		width=value-left;
	}
	
	/**
	 * Keeps the right edge fixed. With left 10 and width 20 (right 30), setLeft(5) gives width 25
	 * and left 5, so right is still 30. setTop does the same vertically.
	 */
	public void setLeft(int value) {
		width=width+left-value;	
		left=value;
	}

	public void setBottom(int value) {
		height=value-top;		
	}

	public void setTop(int value) {
		height=height+top-value;	
		top=value;
	}

	public int getRight() {
		return left+width;
	}

	public int getBottom() {
		return top+height;
	}	

	public int getLeft() {
		return left;
	}
	
	public int getTop() {
		return top;
	}

	public Rectangle() {}
	
	public Rectangle(int l, int t, int w, int h) {
		left=l;
		top=t;
		width=w;
		height=h;		
	}
	
	/**
	 * A single shared instance whose public fields can be modified.
	 */
	public static final Rectangle EMPTY=new Rectangle();
	
	/**
	 * Zero or negative extent counts as empty, so a rectangle flipped by setRight below left is
	 * empty.
	 */
	public boolean isEmpty() {
		return width <= 0 || height <= 0;				
	}

	public void offset(int x,int y) {
		left=left+x;
		top=top+y;		
	}

	public Rectangle(Rectangle rect) {
		this(rect.left,rect.top,rect.width,rect.height);
	}

	public Point getLocation() {
		return new Point(left,top);
	}

	public Point getCenter() {
		// Integer division truncates, so width 5 starting at left 0 gives a centre x of 2.
		return new Point(left + width/2,top + height/2);
	}

	public boolean intersects(Rectangle rect)  {
		// Uses inclusive comparisons, so rectangles that only touch along an edge count as
		// intersecting.
		return ( (left + width >= rect.left) && (top + height >= rect.top) &&
				(left <=rect.left + rect. width) && (top <= rect.top + rect.height));
	}

	public void inflate2(int dx, int dy) {
		left=left-dx;
		top=top-dy;
		width=width+dx*2;
		height=height+dy*2;
	}


	public void inflate(int dx, int dy) {
		left=left-dx;
		top=top-dy;
		width=width+dx*2;
		height=height+dy*2;
	}

	public void intersectWith(Rectangle rect) {
		intersection(this,rect,this);	
	}

	public boolean contains(int x,int y) {
		// The right and bottom edges count as inside. A rectangle at 0 with width 10 contains x =
		// 10.
		return (x >= left) && (y >= top) && (x <= left + width) && (y <= top + height); 
	}

	public boolean contains(Point p) {
		return this.contains(p.x,p.y);
	}

	public Rectangle copy() {
		return new Rectangle(left,top,width,height);
	}
	
	/**
	 * For disjoint inputs the width or height comes out negative. For example, a = (0,0,10,10) and
	 * b = (20,0,5,5) give left 20, right 10, width −10, which isEmpty reports as empty.
	 */
	public static void intersection(Rectangle a, Rectangle b, Rectangle result) {
		result.left=Math.max(a.left,b.left);
		result.top=Math.max(a.top,b.top);
		int right= Math.min(a.left + a.width, b.left + b.width);
		int bottom=Math.min(a.top+ a.height, b.top + b.height);
		result.width=right-result.left;
		result.height=bottom-result.top;
	}
	
	public Rectangle(Point p, Dimensions size) {
		left=p.x;
		top=p.y;
		width=size.width;
		height=size.height;
	}
	
	public static Rectangle fromBounds(int l, int t, int r, int b) {
		// Treats r and b as inclusive pixel bounds, adding one to each extent. For example, l = 0
		// and r = 9 give width 10.
		return new Rectangle(l, t, r - l + 1 , b - t + 1);
	}
}

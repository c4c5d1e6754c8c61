/*
 * Holds the cached layout of one table item: bounds, x position, width, the texts of both columns
 * and the alignment. TableSeries fills these on a normal pass and reads them back when its cell
 * list is marked dirty.
 */
package com.talverex.teechart.table;

import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Alignment;

public class TableCell extends ChartElement {
	
	  private Rectangle bounds;
	  
	  private int xPosition;
	  private int width;
	  
	  private String text;
	  private String altText;
	  
	  private Alignment style;
	  
	  private TableSeries owner;
	  
	  public TableCell(TableSeries owner)
	  {
		 // The owner must not be null, because its chart is read before the field is set.
		 super(owner.getChart());   
		 this.owner=owner;
	  }
	  
	  public Rectangle getBounds()
	  {
	    return bounds;	  
	  }

	  public void setBounds(Rectangle value)
	  {
		  if (value!=bounds)
			  bounds=value;  
	  }
	  
	  public void setXPosition(int value)
	  {
		  if (value!=xPosition)
			  xPosition=value;  
	  }

	  public int getXPosition()
	  {
		  return xPosition;
	  }

	  public void setWidth(int value)
	  {
		  if (value!=width)
			  width=value;  
	  }
	  
	  public int getWidth()
	  {
	    return width;	  
	  }
	  
	  public void setText(String value)
	  {
		  // A null value is ignored, so once a text is set it cannot be cleared back to null.
		  if ((value!=null) && (!value.equals(text)))
			  text=value;  
	  }

	  public String getText()
	  {
	    return text;	  
	  }
	  
	  public void setAltText(String value)
	  {
		  if ((value!=null) && (!value.equals(altText)))
			  altText=value;  
	  }
	  
	  public String getAltText()
	  {
	    return altText;	  
	  }

	  public void setStyle(Alignment value)
	  {
		  if (value!=style)
			  style=value;  
	  }
	  
	  public Alignment getStyle()
	  {
		  return style;
	  }
	  
}

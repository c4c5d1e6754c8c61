package com.talverex.teechart.table;

import java.util.ArrayList;

public class CellList extends ArrayList
{
  private boolean dirty=false;
  private TableSeries owner;

  public CellList(TableSeries owner)
  {
	  this.owner=owner;
  }
  
  public TableCell cellAt(int index)
  {  
	  // Grows the list so index is always valid.
	  while ((size()-1)<index)
		  super.add(new TableCell(owner));
	  
	  TableCell tc=(TableCell)super.get(index);
	  
	  // A null slot yields a fresh cell that is not stored, so values set on it are lost.
	  if (tc==null)
		  return new TableCell(owner);

	  return tc;	  
  }
  
  /**
   * Sets the flag that makes painting reuse the cached cell values.
   */
  public void setDirty(boolean value)
  {
  	if (value != dirty)
  	{
  		dirty = value;
  	}
  }

  /**
   * Gets the flag that makes painting reuse the cached cell values.
   */
  public boolean getDirty()
  {
  	return dirty;
  }

}

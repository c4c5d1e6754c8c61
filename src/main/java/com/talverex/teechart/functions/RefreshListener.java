/*
 * Marks the owning DirectionalMovement function's output series invalid whenever a change event
 * reports a point added or removed.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.events.ChangeAdapter;
import com.talverex.teechart.events.ChangeEvent;

class RefreshListener extends ChangeAdapter {
	
	final DirectionalMovement owner;

	RefreshListener(DirectionalMovement owner) {
	  this.owner = owner;
	}

	@Override
	public void onAdded(ChangeEvent value) {
		owner.getSeries().invalidate();
	}

	@Override
	public void onRemoved(ChangeEvent value) {
		owner.getSeries().invalidate();
	}
}

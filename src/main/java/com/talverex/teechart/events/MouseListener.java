package com.talverex.teechart.events;

import java.util.EventListener;

public interface MouseListener extends EventListener {
	void onMouse(ChangeEvent e);
}

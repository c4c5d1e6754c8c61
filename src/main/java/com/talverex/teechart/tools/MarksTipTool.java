/*
 * Shows a hint with the marks text of the series point under the pointer. handleEvent clears the
 * hint on every call. When the event matches the trigger, it takes the point from the tool's own
 * series or, with none set, from hitTest across all series. The text comes from chart.getMarkText
 * after the series' mark style is temporarily set to textStyle, then passes through the markStyle
 * listener before the original style is put back. Auto redraw is switched off around that swap and
 * restored afterwards.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.MarksTipAdapter;
import com.talverex.teechart.events.MarksTipListener;
import com.talverex.teechart.events.ScreenEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.series.MarksStyle;
import com.talverex.teechart.series.Series2;

/**
 * Shows the marks text of the series point under the mouse as a hint.
 */
public class MarksTipTool extends MouseTool {
	protected transient MarksTipListener markStyle;
	private TipTrigger tipTrigger =TipTrigger.MOVE;
	private MarksStyle textStyle = MarksStyle.VALUE;

	public MarksTipTool(){
		this(null);
	}
	
	public MarksTipTool(Chart c) {
		super(c);
		initialize();
	}
	
	/**
	 * Series are tried from the highest index down and the first hit wins; with no hit, or no
	 * series, the result holds a null series and index -1.
	 */
	private HitResult hitTest(Point e) {
		HitResult result = new HitResult();
		
		for (int t=chart.getSeriesCount()-1; t >=0;t--) { 
			result.series = chart.getSeries(t);
			result.index=result.series.hitTest(e);
			if (result.index!=-1)
				return result;
		}
		
		result.series = null;
		result.index = -1;

		return result;
	}
	
	@Override
	protected Object initialize() {
		markStyle =MarksTipAdapter.DEFAULT;
		return super.initialize();
	}

	@Override
	public Cursor handleEvent(ScreenEvent screen,Cursor tip){
		Cursor result = super.handleEvent(screen,tip);
		
		chart.getHint().setText("");		

		// The MOVE trigger reacts only to event ID 5 and CLICK only to ID 3; any other event just
		// leaves the hint cleared.
		if (((getTipTrigger() == TipTrigger.MOVE)
				&& (screen.getID() == 5))
				|| ((getTipTrigger() == TipTrigger.CLICK)
						&& (screen.getID() == 3))) {
			
			Series2 ser;
			int point;
			
			if (series!=null)
			{
				ser = series;
				point = series.hitTest(screen.getPoint());
			}
			else
			{
				HitResult res = hitTest(screen.getPoint());
				ser = res.series; 
				point = res.index; 
			}

			if (point!= -1) {
				
				// The series' own mark style is saved here so it can be restored once the tip text
				// has been built.
				MarksStyle s = ser.getAxisData().getStyle();

				boolean auto = chart.isAutoRedraw();
				chart.setAutoRedraw(false);

				ser.getAxisData().setStyle(this.textStyle);
				String t = chart.getMarkText(ser, point);

				String textEn = markStyle.getText(this, t);
				ser.getAxisData().setStyle(s);

				if (!(chart.getHint().getText().equals(textEn))) {
					chart.getHint().setStyle(ser.getAxisData());
					chart.getHint().setText(" " + textEn);
					chart.getHint().show();
				}

				chart.setAutoRedraw(auto);
			} else {
				boolean deactivate =true;
				
				// Leave the hint alone when another marks tip tool exists.
				for (int t=0; t<chart.getTools().size(); t++) {
					ChartTool tool = chart.getTools().getTool(t);
					if (tool!= this) {
						if (tool instanceof MarksTipTool) {
							deactivate = false;
							break;
						}
					}
				}
				
				if (deactivate) {
					chart.getHint().setText("");
					chart.getHint().clear();
				}
			}
		}
		
		return result;
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);

		// Turning the tool off sets the hint text to null so a shown tip does not remain.
		if (!isActive()) {
			chart.getHint().setText(null);
		}	
	}

	public TipTrigger getTipTrigger() {
		return tipTrigger;
	}
	
	@Override
	public String getToolName() {
		return Messages.translate("MarksTipTool");
	}
}

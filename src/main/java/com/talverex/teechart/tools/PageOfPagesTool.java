/*
 * Annotation whose text is a pattern filled with the chart's current page and total page count
 * when the chart is not a single page. On a single-page chart, or if formatting throws, getText
 * returns the stored text unchanged, which getPlainText also exposes.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.Strings;

public class PageOfPagesTool extends AnnotationTool {
	
	public PageOfPagesTool(){
		this(null);
	}
	
	public PageOfPagesTool(Chart c) {
		super(c);
		setText(Messages.translate("PageOfPages"));
	}

	@Override
    protected String getText() {
		String result = null;

        if (!(chart.isSinglePage())) {
            try {
            	result = Strings.formatInts(getPlainText(), chart.getPageInfo().getCurrentPage(), chart.getPageInfo().getTotalPages());
            }catch(Exception ex) {
            	result =getPlainText();
            }
        } else {
        	result =getPlainText();
        }

        return result;
	}

	@Override
	public String getToolName() {
		return Messages.translate("PageNumber");
	}
	
	public String getPlainText() {
		return super.getText();
	}
}

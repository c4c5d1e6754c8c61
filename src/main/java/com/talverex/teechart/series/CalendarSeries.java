/*
 * Lays out one month as a seven-column grid over the pixel range of the X and Y axes. The grid has
 * an optional month-title row, an optional day-name row, and then week rows, eight rows in all
 * less one for each hidden title. drawAllValues draws the titles, then the previous month's days,
 * the month's own days and the next month's days through the CalendarLabel formats, and the grid
 * last. It records the first week row and the start column so that getDateAt can map a clicked
 * cell back to a date. Every date change passes through the DateAdjuster that createStyle sets.
 * The Android navigation buttons exist only when the chart has a host.
 */
package com.talverex.teechart.series;

import android.view.View;
import android.widget.Button;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartDate;
import com.talverex.teechart.EventResult;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.DateAdjuster;
import com.talverex.teechart.events.DefaultDateAdjuster;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.PointMath;

import java.util.GregorianCalendar;

/**
 * Calendar Series.
 *
 *
 */
public class CalendarSeries extends Series2 {
	private final transient int weekLength;

	private final transient int maxRows;

	/**
	 * Adjusts every date passed to setDate; createStyle sets it at the end of the constructor, and
	 * setDate dereferences it.
	 */
	protected transient DateAdjuster tool;

	private transient int firstDayOfWeek;

	private Button nextButton;
	private Button previousButton;
	private ChartDate date;

	private CalendarTitle dayNamesTitle;
	private CalendarTitle monthTitle;
	private CalendarLabel dayNumbers;
	private CalendarLabel weekNumbers;
	private CalendarLabel weekends;

	private CalendarLabel highlights;
	/**
	 * Despite its name this holds the grid row of the first week; startWeekday counts the cells
	 * before day 1. drawAllValues writes both and getDateAt reads them, so click mapping follows
	 * the layout drawn last.
	 */
	public int firstColumn;
	public int startWeekday;
	private Brush gridPen;

	/**
	 * Creates a new Calendar Series.
	 */
	public CalendarSeries() {
		this(null);
	}

	/**
	 * Creates a new Calendar Series for the passed chart.
	 */
	public CalendarSeries(Chart ch) {
		super(ch);

		this.weekLength = 7;
		this.maxRows = 8;
		this.date = ChartDate.now();

		// First weekday of the default locale as a Calendar constant, where Sunday is 1 and Monday
		// is 2.
		this.firstDayOfWeek = new GregorianCalendar().getFirstDayOfWeek();
		getAxisData().setVisible(false);
		setShowMarks(false);

		if (chart != null)
			chart.addSeries(this);

		// Navigation buttons
		nextButton = createButton(nextButton, ">", 30, true);
		previousButton = createButton(previousButton, "<", 6, false);

		this.date = ChartDate.now();
		dayNamesTitle = new CalendarTitle(this, this);
		dayNamesTitle.getFormat().setTransparent(false);
		dayNamesTitle.setText("E");

		monthTitle = new CalendarTitle(this, this);
		monthTitle.setVisible(true);
		monthTitle.setText("MMMM, yyyy");

		dayNumbers = new CalendarLabel(this, this);
		dayNumbers.setVisible(true);

		weekNumbers = new CalendarLabel(this, this);

		weekNumbers.getMargins().setEnabled(false);
		weekNumbers.getFont().setColor(Color2.HIGHLIGHT);
		weekNumbers.setColor(Color2.SECONDARY);

		weekends = new CalendarLabel(this, this);

		weekends.getMargins().setEnabled(false);
		weekends.setColor(Color2.TEXT);

		weekends.getFont().setColor(Color2.HIGHLIGHT);

		highlights = new CalendarLabel(this, this);
		highlights.setVisible(true);
		highlights.getFont().setColor(Color2.TITLE);

		this.getAxisData().getBrush().setColor(Color2.AXIS);

		setShowInLegend(false);

		createStyle();

	}

	private Rectangle getContentBounds() {

		Rectangle result = new Rectangle();
		result.left = getXAxis().startPos;
		result.width = getXAxis().endPos - result.left;
		result.top = getYAxis().startPos;
		result.height = getYAxis().endPos - result.top;

		// Each visible title pushes the top down by an eighth of the Y axis length, for example 50
		// pixels per title on a 400-pixel axis.
		int days = PointMath.round(getYAxis().length / 8);

		if (getDayNameTitle().isVisible()) {
			result.top += days;
		}

		if (getMonthTitle().isVisible()) {
			result.top += days;
		}

		return result;
	}

	private void drawGrid() {

		// top counts the title rows, so grid lines start below them.
		int top = 0;
		if (getGrid().isEnabled()) {

			if (getDayNameTitle().isVisible()) {
				top = 1;
			}

			if (getMonthTitle().isVisible()) {
				++top;
			}

			Graphics g = chart.getGraphics();
			g.setBrush(gridPen);
			int t;

			// Eight vertical lines bound the seven columns.
			for (t = 0; t <= 7; ++t) {
				g.verticalLine(getXPosition(t), getYPosition(top),
						getYAxis().endPos, getStartZ());
			}

			for (t = top; t <= getRowCount(); ++t) {
				g.horizontalLine(getXAxis().startPos, getXAxis().endPos,
						getYPosition(t), getStartZ());
			}
		}
	}

	/**
	 * The column may be fractional: with a length of 350, column 2.5 lies 125 pixels from the
	 * start.
	 */
	private int getXPosition(double column) {
		return getXAxis().startPos
				+ PointMath.round(getXAxis().length * column
						/ 7.0);
	}

	/**
	 * Rows share the Y length evenly: 8 rows on 400 pixels are 50 pixels each.
	 */
	private int getYPosition(double row) {
		return getYAxis().startPos
				+ PointMath.round(getYAxis().length * row / getRowCount());
	}

	private int getButtonVisibility(boolean visible) {
		return visible ? View.VISIBLE : View.INVISIBLE;
	}

	/**
	 * The passed button is replaced when a host exists and returned unchanged otherwise.
	 */
	private Button createButton(Button button, String caption, int y, boolean isNext) {
		if (chart!=null && chart.getHost()!=null)  {
            button = new Button(((View) chart.getHost().getControl()).getContext());
            button.setText(caption);
            button.setVisibility(View.INVISIBLE);
            
            if (isNext) {
            	button.setOnClickListener(new NextMonthClickListener(this) );
            }
            else button.setOnClickListener(new PreviousMonthClickListener(this) );
		}
		
		return button;
	}

	private void drawFrame(CalendarLabel shape, Rectangle bounds) {

		// Shrinks the caller's rectangle in place, then stores it so later hit tests, such as the
		// month-title check in selectDay, see the framed area.
		if (shape.getMargins().isEnabled()) {
			bounds.height -= shape.getMargins().getVerticalMargin();
			bounds.width -= shape.getMargins().getHorizontalMargin();
		}

		shape.draw(chart.getGraphics(), bounds, 0, getStartZ());
		shape.setBounds(bounds);
	}

	protected void drawText(CalendarLabel shape, int column, int row, String text) {
		Graphics g = chart.getGraphics();

		int textHeight = g.getTextHeight();
		// Centre of the 1-based cell: column 3 lands midway between boundaries 2 and 3. y is
		// raised by half the text height to centre vertically, and half of each margin is taken
		// off to match drawFrame.
		int x = this.getXPosition(column - 0.5);
		int y = this.getYPosition(row - 0.5) - textHeight / 2;

		if (shape.getMargins().isEnabled()) {
			x -= (shape.getMargins().getHorizontalMargin() / 2);
			y -= (shape.getMargins().getVerticalMargin() / 2);
		}

		g.drawText(x, y, text);
	}

	private void drawCell(CalendarLabel shape, int column, int row, int day) {
		if (shape.isVisible()) {
			Rectangle bounds = getCellBounds(column, row);
			drawFrame(shape, bounds);
			chart.getGraphics().setFont(shape.getFont());
			chart.getGraphics().setAlignment(Alignment.CENTER);
			drawText(shape, column, row, Integer.toString(day));
		}
	}

	private void advance(CalendarCounter counter) {
		counter.day = counter.day + 1;
		counter.column = counter.column + 1;

		// Wraps after column 7: column 7 of row 3 moves to column 1 of row 4.
		if (counter.column > 7) {
			counter.column = 1;
			++counter.row;
        }
	}

	public final void previousMonth() {
		setDate(date.addMonths(-1));
		// Notifies even when the adjuster keeps the same date.
		notifyChanged();
	}

	@Override
	public int hitTest(int x, int y) {
		return (isHorizontal() && getContentBounds().contains(x, y)) ? 0 : -1;
	}

	public EventResult handleEvent(ChartMouseEvent e, EventResult result) {
		// Only an event of type 3 from button 1 with a single click selects a day.
		if ((e.getType() == 3) && (e.getButton() == 1)
				&& (e.getClicks() == 1)) {
			selectDay(e.getPoint());
		}

		return result;
	}

	protected void selectDay(Point pt) {
		// Clicks inside the month title's framed bounds leave the date alone; the chart is
		// invalidated either way.
		if (!getMonthTitle().getBounds().contains(pt)) {
			if (hitTest(pt) == 0) {
				// The pixel offset divided by the cell size, plus 1, gives a 1-based column and
				// row; with 50-pixel columns, an offset of 130 is column 3.
				this.setDate(getDateAt(
						(int) (double) ((pt.x - getXAxis().startPos)
								/ (getXAxis().length / getColumnCount()))
								+ 1,
						(int) (double) ((pt.y - getYAxis().startPos)
								/ (getYAxis().length / getRowCount())) + 1));
			}
		}

		chart.invalidate(true);
	}

	public void setDate(ChartDate value) {
		ChartDate adjustDate = tool.adjustDate(this, value);

		// Compared by reference, so a distinct but equal date object still counts as a change.
		if (adjustDate != date) {
			date = adjustDate;
			notifyChanged();
		}
	}

	@Override
	public void setChart(Chart value) {
		super.setChart(value);

		// Each label keeps its own chart reference, so each one is updated here.
		dayNumbers.setChart(chart);
		dayNamesTitle.setChart(chart);
		monthTitle.setChart(chart);
		weekNumbers.setChart(chart);
		weekends.setChart(chart);
		highlights.setChart(chart);

		// navigation buttons
		nextButton = createButton(nextButton, ">", 30, true);
		previousButton = createButton(previousButton, "<", 6, false);
	}

    @Override
    public void setActive(boolean enabled) {
        super.setActive(enabled);
        if (nextButton != null)
    	    nextButton.setVisibility(getButtonVisibility(enabled));
        if (previousButton != null)
            previousButton.setVisibility(getButtonVisibility(enabled));
    }

    public Rectangle getCellBounds(int column, int row) {
		// Cells are 1-based; the +1 keeps the fill inside the grid lines on the top and left.
		return Rectangle.fromBounds(getXPosition(column - 1) + 1,
				getYPosition(row - 1) + 1, getXPosition(column),
				getYPosition(row));
	}

	@Override
	protected void drawAllValues() {
		CalendarCounter counter = new CalendarCounter(this);

		super.drawAllValues();
        Graphics g = chart.getGraphics();

		// Day names
		int currentRow;
		Rectangle r;
		String weekday;

		if (getDayNameTitle().isVisible()) {
			g.setFont(getDayNameTitle().getFont());
			g.setAlignment(Alignment.CENTER);

			// When the month title is visible it owns row 1, which pushes the day names to row 2.
			currentRow = 1;
			if (getMonthTitle().isVisible()) {
				++currentRow;
			}

			for (int column = 1; column <= 7; column++) {
				r = getCellBounds(column, currentRow);
				drawFrame(getDayNameTitle(), r);
				// The day number is shifted by firstDayOfWeek so that successive columns format
				// successive weekdays with the title's pattern.
				weekday = new ChartDate(1970, 1,column+this.firstDayOfWeek-1).formatPattern(getDayNameTitle().getText());
				if (getDayNameTitle().isUpperCase())
					weekday = weekday.toUpperCase();
				drawText(getDayNameTitle(), column, currentRow, weekday);
			}
		}

		// Month title
		if (getMonthTitle().isVisible()) {
			g.setFont(getMonthTitle().getFont());
            g.setAlignment(Alignment.CENTER);

			r = getContentBounds();
			// The month-title box spans the content width and the height of row 1.
			r.top = getCellBounds(4, 0).getBottom();
			r.height = getCellBounds(4, 1).getBottom() - r.top;
			drawFrame(getMonthTitle(), r);

			String title = getDate().formatPattern(getMonthTitle().getText());
			if (getMonthTitle().isUpperCase()) {
                title = title.toUpperCase();
            }

            drawText(getMonthTitle(), 4, 1, title);
		}

		int year = getDate().getYear();
		int month = getDate().getMonth();
		int today = getDate().getDay();
		int startDay = new ChartDate(year, month, 1).getDayOfWeek();

		// A weekday of 0 is treated as 7 before it is rotated by firstDayOfWeek.
		if (startDay == 0) {
            startDay = 7;
        }

		// Gives the number of cells before day 1 in a week that starts at firstDayOfWeek: with
		// startDay 3 and firstDayOfWeek 2, 1+((3+5-1)%7) is 1.
		startDay = 1+((startDay + (7 - firstDayOfWeek) - 1) % 7);
		
		// Draw all the days in a month...
		int rowIndex = 2;
		if (getDayNameTitle().isVisible())
			rowIndex++;
		if (!getMonthTitle().isVisible()) 
			rowIndex--;
		
		this.firstColumn=rowIndex;
		this.startWeekday=startDay;
		
		int daysInMonth = ChartDate.daysInMonth(year, month);
		// The previous month's tail fills columns 1 to startDay: with startDay 3 after a 30-day
		// month, those are 28, 29 and 30.
		if (getHighlightFormat().isVisible() && startDay > 1) {
			int previousMonth = month - 1;

			int previousYear;

            // Month -1 wraps to 11 of the year before.
            if (previousMonth == -1) {
                previousMonth = 11;
                previousYear = year - 1;
            } else {
                previousYear = year;
            }
            int daysInPreviousMonth = ChartDate.daysInMonth(previousYear,
					previousMonth);

			for (int column = 1; column <= startDay; column++)
				drawCell(getHighlightFormat(), column, rowIndex,
						daysInPreviousMonth - (startDay - column));
		}

        // The first advance moves one column past startDay, just after the previous month's tail.
        counter.column = startDay;
		counter.row = rowIndex;

		int day;
		// Runs until the day reaches daysInMonth, so at least one cell is always drawn.
		do {
			advance(counter);
			day = counter.day;
			currentRow = counter.row;

			// Today's format wins over the weekend format, which applies when getDayOfWeek returns
			// 1.
			if ((day == today) && getTodayFormat().isVisible()) {
                drawCell(getTodayFormat(), counter.column, counter.row, day);
            } else {
                if (new ChartDate(year, month, day).getDayOfWeek() == 1) {
                    drawCell(getWeekendsFormat(), counter.column, counter.row,
                            day);
                } else {
                    drawCell(getDayFormat(), counter.column, counter.row, day);
                }
            }
		} while (day < daysInMonth);

		counter.column = counter.column;
		counter.row = counter.row;

		if (getHighlightFormat().isVisible()) {
			// Next-month days are drawn only if the last week row has room or more rows remain.
			if ((counter.column + 1 <= 7)
					|| (counter.row < getRowCount())) {
				int nextMonth = month + 1;

				int column;
				int row;

				// next month's days start in the cell after the last day
				counter.day = 0;
				// With day reset to 0, this advance yields 1 in the cell after the month's last
				// day.
				advance(counter);
				day = counter.day;
				column = counter.column;
				row = counter.row;

				// Stops once the row passes getRowCount.
				while (column <= 7 && row <= getRowCount()) {
					drawCell(getHighlightFormat(), column, row, day);
					advance(counter);
					day = counter.day;
					column = counter.column;
					row = counter.row;
				}
			}
		}

		// The grid is drawn last, so its lines sit over the cell fills.
		if (getGrid().isEnabled()) {
			drawGrid();
        }
    }

	protected ChartDate getDateAt(int column, int row) {
        // Locate an actual calendar position given a column,row position.
		ChartDate result = getDate();
        int year = result.getYear();
        int month = result.getMonth();
        int day = result.getDay();
		// The first week row recorded by drawAllValues.
		int nextCol=firstColumn;
	    int lastWeekDay;
		if (row == nextCol) {
	        // First row of days
	        if (column > startWeekday)
	            // This is in this month
	            result = new ChartDate(year, month, column - startWeekday);
	        else if (getHighlightFormat().isVisible()) {
	            // Highlighted area of the previous month
	            --month;
                if (month == -1) {
                    month = 11;
                    year--;
                }
	            lastWeekDay = ChartDate.daysInMonth(year , month);
	            // For example, startWeekday 3 after a 30-day month: column 1 gives 30-3+1 = 28.
	            day = lastWeekDay - startWeekday + column;
	            result = new ChartDate(year, month, day);
	        }
	    }
	    else if (row > nextCol) {
	        // This can be in this month or in the highlighted next month
	        day=(row-nextCol)*7 +column-startWeekday;
	        // Day from the week offset: with first week row 3 and startWeekday 2, row 4 column 1
	        // gives 7+1-2 = 6. Days past the month end roll into the next month only while
	        // highlights show.
	        lastWeekDay = ChartDate.daysInMonth(year ,month);
	        if (day > lastWeekDay) {
	            // this is in the next month...
	            if (getHighlightFormat().isVisible()) {
	                day -= lastWeekDay;
	                month++;
                    if (month > 12) {
                        month = 1;
                        year++;
                    }
                    result = new ChartDate(year, month, day);
	            }
            } else {
	            result = new ChartDate(year, month, day);
	        }
	    }
	    
	    // Positions outside these cases, such as a title row or a hidden previous-month cell,
	    // return the current date unchanged.
	    return result;
    }

	protected Object createStyle() {
		// One shared default adjuster instance.
		tool = DefaultDateAdjuster.INSTANCE;
		return tool;
	}

	@Override
	public String getName() {
		return Messages.translate("CalendarSeries");
	}

	public CalendarLabel getWeekendsFormat() {
		return weekends;
	}

	@Override
	protected int getDefaultSize() {
		return 1;
	}

	public void nextMonth() {
		this.setDate( date.addMonths(1));
		notifyChanged();
	}

	public Brush getGrid() {
		if (gridPen==null) 
        	gridPen=new Brush(chart,Color2.GRID);
		return gridPen;
	}

	public ChartDate getDate() {
		return date;
	}

	public CalendarLabel getDayFormat() {
		return dayNumbers;
	}

	public CalendarTitle getDayNameTitle() {
		return dayNamesTitle;
	}

	public CalendarTitle getMonthTitle() {
		return monthTitle;
	}

	public CalendarLabel getTodayFormat() {
		return weekNumbers;
	}

	public CalendarLabel getHighlightFormat() {
		return highlights;
	}

	/**
	 * 8 less one for each hidden title, so 6 when both are hidden.
	 */
	public int getRowCount() {
		int result = this.maxRows;

		if (!dayNamesTitle.isVisible()) {
			--result;
		}

		if (!monthTitle.isVisible()) {
			--result;
		}

		return result;
	}

	public int getColumnCount() {
		return this.weekLength;
	}

}

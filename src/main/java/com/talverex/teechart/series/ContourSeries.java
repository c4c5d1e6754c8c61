/*
 * A contour series that keeps levels evenly spaced across the Y value range and hands the drawing
 * to a ContourPainter created in init. Each prepare calls updateLevels, which rebuilds the level
 * list while autoCalculate holds and levelCount is positive; an optional levelProvider can then
 * override each level's value and color. The building flag brackets these rebuilds, so
 * ContourLevel setters do not switch autoCalculate off. Legend labels read the levels in reverse
 * order, and marks are skipped while extra legend settings are enabled.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.legend.LegendTextStyle;

public class ContourSeries extends ContourSeries2
{
    /**
     * True while levels are being cleared or generated; ContourLevel checks it to tell a rebuild
     * from an external edit.
     */
    protected transient boolean building;

	static final byte[][][] cellTable =
		{{{0,0,8},{0,2,5},{7,6,9}},
		 {{0,3,4},{1,3,1},{4,3,0}},
		 {{9,6,7},{5,2,0},{8,0,0}}};

    public ContourSeries()
    {
        this((Chart) null);
    }

    private boolean autoCalculate;

    LevelList levels;

    int levelCount;

    LevelStyle levelStyle;

    private boolean fillLevels;

    private Pointer cursorTool;

    Brush linePen;

	public Color2 color;

    public ContourSeries(Chart ichart)
    {
        super(ichart);

        autoCalculate = true;
        levels = new LevelList();
        // Ten levels are built by default.
        levelCount = 10;
        levelStyle = LevelStyle.DEFAULT;
        fillLevels = false;
        cursorTool = null;
        linePen = null;
		this.color = Color2.EMPTY;

        this.getAxisData().setClip(true);
        // initDefaults creates the line pen on first use; it starts black and hidden.
        this.initDefaults().color = Color2.BLACK;
		this.color = Color2.BLACK;
        this.initDefaults().setVisible(false);

        this.init();
    }

    @Override
    public int getLabelCount() {
        return  this.levels.size();
    }

    @Override
    protected Object init()
    {
				this.levelBuilder = new ContourPainter(this,this);
        return super.init();
    }
    double midLevel;

    boolean showLines;

    private LegendSettings extraSettings;

	String lastName;

    protected transient LevelProvider levelProvider;
    private transient ContourPainter levelBuilder;

    @Override
    public String formatLabel(int labelIndex, LegendTextStyle id) {
        // Label 0 shows the last level in the list, the one updateLevels gives the largest value.
        String sRes = Double.toString(this.getLevelAt(labelIndex).getValue());
        return sRes;
    }

    /**
     * Only clears the list. building is set during the clear, and the finally block resets it even
     * if clear throws.
     */
    private void rebuildLevels()
    {
        this.building = true;
        try
        {
            this.levels.clear();
        }
		finally
		{
            this.building = false;
        }
    }

    private ContourLevel getLevelAt(int labelIndex) {
        // Reverses the order using levelCount rather than the list size: with 10 levels, label 0
        // reads level 9 and label 9 reads level 0.
        int lIndex = this.levelCount - labelIndex - 1;
        return this.levels.getLevel(lIndex);
    }

    @Override
    protected void drawMarkLabel(int labelIndex, String sValue, MarkPosition pos) {
        // Marks are placed at each point's X and Z positions only when extra legend settings are
        // absent or disabled.
        if(this.extraSettings == null || this.extraSettings.enabled == false)
        {
            pos.topLeft.x = this.calcXPos(labelIndex);
            pos.topLeft.y = this.calcYPosValue(this.getValuesZ().getValue(labelIndex));
            super.drawMarkLabel(labelIndex, sValue, pos);
        }
    }

    @Override
    public void drawMarks()
    {
        if(this.extraSettings == null || this.extraSettings.enabled == false)
            super.drawMarks();
    }

    @Override
    public void setPreset(int index)
    {
        if(index == 2)
            this.setAutoColor(true);
        else if(index == 3)
            this.setShowLines(true);
        else
            super.setPreset(index);
    }

    public void setAutoCalculate(boolean bValue)
    {
        autoCalculate = setIfChanged(autoCalculate, bValue);
        // Turning auto calculation on clears the levels; updateLevels refills them on the next
        // prepare.
        if(autoCalculate)
        {
            rebuildLevels();
        }
    }



    @Override
	protected void drawAllValues()
	{
        if(getCount() > 0)
        {
            this.levelBuilder.calculate();
        }
    }

    @Override
    protected void animateItems(int index)
    {
        super.animateItems(index);

        // The midpoint of the Y range, recomputed after each animation step.
        this.midLevel = 0.5 * (yValues.getMaximum() + yValues.getMinimum());
    }

    public void setShowLines(boolean bValue) {
        showLines = setIfChanged(showLines, bValue);
    }

    @Override
    public void prepare()
    {
        super.prepare();

        if(getCount() > 0)
        {
            this.updateLevels();

        }

    }

    @Override
    public double getXMax()
    {
        double val;
        // 2D reports the Z bounds; 3D defers to the superclass. getXMin does the same.
        if(chart.getAspect().getView3D() == true)
            val = super.getXMax();
        else
            val = this.valuesZ.getMaximum();
        return val;
    }

    @Override
    public double getXMin()
    {
        double val;
        if(chart.getAspect().getView3D() == true)
            val = super.getXMin();
        else
            val = this.valuesZ.getMinimum();
        return val;
    }

    @Override
    public String getName()
    {
        return  Messages.translate("GalleryContour");
    }

    public Brush initDefaults()
    {
        if(this.linePen == null)
            this.linePen = new Brush(chart, Color2.BLACK, false);

        return this.linePen;
    }

    /** The marks the level labels are drawn with. */
    public Marks getLabelSeries()
    {
        return getAxisData();
    }

    public LegendSettings ensureSteps()
    {
        if(this.extraSettings == null)
            this.extraSettings = new LegendSettings(this);
        return this.extraSettings;
    }

    public boolean isFillLevels()
    {
        return this.fillLevels;
    }

    public Pointer getCursorTool()
    {
        if(this.cursorTool == null)
        {
            // Created on first use with a hidden brush and radius 2 in both directions.
            this.cursorTool = new Pointer(this.chart, this);
            this.cursorTool.getBrush().setVisible(false);
            this.cursorTool.setVertRadius(2);
            this.cursorTool.setHorizRadius(2);
            this.cursorTool.setShading(false);
        }
        return this.cursorTool;
    }

    public LevelList getLevels()
    {
        return this.levels;
    }

    public int getLevelCount()
    {
        return this.levelCount;
    }

    public Axis getAxisForLevels()
    {
        Axis res;

        // Uses the depth axis in 3D, and the Y axis otherwise, including when no chart is
        // attached.
        if(this.chart != null)
        {
            if(this.chart.getAspect().getView3D() == true)
                res = this.chart.getAxes().getDepth();
            else
                res = this.getYAxis();
        }else
            res = this.getYAxis();
        return res;
    }

    public void updateLevels()
    {
        if(this.autoCalculate == false)
            return;

        if(this.levelCount <= 0)
            return;

        this.building = true;
        // Auto-repaint is switched off while the per-level setters run, and its previous setting
        // is restored afterwards.
        boolean bOld = this.chart.getAutoRepaint();
        this.chart.setAutoRepaint(false);

        // The spacing between levels: Y from 0 to 90 with 10 levels gives 90 / 9 = 10, so levels
        // fall at 0, 10, …, 90. max(1, n - 1) keeps a single level from dividing by zero.
        double s = this.getYValues().getRange() / Math.max(1.0, this.levelCount - 1.0);

        this.levels.clear();

        for(int indx = 0; indx < this.levelCount; indx++)
        {
            ContourLevel contourLevel = new ContourLevel(this, indx);
            this.levels.addLevel(contourLevel);


            contourLevel.setValue(this.yValues.getMinimum() + indx * s);

            // Clipped series take the point color at the level index; other series take the color
            // for the level's value.
            contourLevel.setColor(this.isClipped() == true ? this.getColor(indx) : this.colorAt(contourLevel.getValue()));

            // The provider sees each generated value and color and may replace both.
            if(this.levelProvider != null)
			{
                LevelResult pair = this.levelProvider.getLevel(indx, contourLevel.getValue(), contourLevel.getColor());
                contourLevel.setColor(pair.color);
                contourLevel.setValue(pair.value);
            }
        }

        this.building = false;

        this.chart.setAutoRepaint(bOld);
    }
}

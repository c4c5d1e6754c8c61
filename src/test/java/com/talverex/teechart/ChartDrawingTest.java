package com.talverex.teechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.axis.DefaultLabelResolver;
import com.talverex.teechart.canvas.CanvasGraphics;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.functions.Average;
import com.talverex.teechart.series.AreaSeries;
import com.talverex.teechart.series.LinearGauge;
import com.talverex.teechart.series.LineSeries;
import com.talverex.teechart.series.MapSeries;
import com.talverex.teechart.tools.ColorLineTool;
import com.talverex.teechart.tools.CursorTool;
import com.talverex.teechart.tools.Placement;
import com.talverex.teechart.tools.TitleTool;
import com.talverex.teechart.utils.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chart behaviours the app's history charts rest on, drawn through ChartWidget.onDraw into a
 * real Bitmap, with the chart set up as TeeChartBuilder sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawingTest {
	private static final Color2 RED = Color2.fromRgb(255, 0, 0);
	private static final Color2 BLUE = Color2.fromRgb(0, 0, 255);
	private static final Color2 GREEN = Color2.fromRgb(0, 160, 0);

	private final List<String> texts = new ArrayList<>();
	private ChartWidget widget;
	private Chart chart;

	@Before
	public void setUp() {
		widget = new ChartWidget(RuntimeEnvironment.getApplication());
		chart = widget.getChart();
		// Records every text the chart draws.
		chart.setGraphics(new CanvasGraphics(chart) {
			@Override
			protected void textOut(int x, int y, String s, Marker marker) {
				texts.add(s);
				super.textOut(x, y, s, marker);
			}
		});
		chart.getLegend().setVisible(false);
		chart.getHeader().setVisible(false);
		chart.getHeader().setText("Usage");
		widget.getAspect().setView3D(false);
		widget.getPanel().setColor(Color2.WHITE);
		widget.getPanel().getShadow().setVisible(false);
		widget.getWalls().getBack().getBorder().setVisible(false);
		widget.getWalls().getBack().getBrush().setColor(Color2.WHITE);
		widget.getWalls().getBack().getBrush().getGradient().setVisible(false);
		widget.getAxes().getLeft().getGrid().setVisible(false);
		widget.getAxes().getBottom().getGrid().setVisible(false);
		widget.getAxes().getLeft().setMinMax(0, 100);
		widget.getAxes().getLeft().setIncrement(25);
	}

	/** An area series as the builder styles it: gradient from color to blue, green 5 px line, no pen. */
	private AreaSeries area(Color2 color, double... values) {
		AreaSeries series = new AreaSeries(chart);
		series.getLinePen().setWidth(5);
		series.getLinePen().setColor(GREEN);
		series.getBrush2().getGradient().setVisible(true);
		series.getBrush2().getGradient().setStartColor(color);
		series.getBrush2().getGradient().setEndColor(BLUE);
		series.getPen().setVisible(false);
		for (double v : values) {
			series.add(v);
		}
		return series;
	}

	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		widget.layout(0, 0, 400, 300);
		widget.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void axes_leftValuesGrowUpwardAndBottomValuesRunLeftToRight() {
		area(RED, 20, 80, 50);
		draw();
		Rectangle r = chart.getChartRect();
		Axis left = widget.getAxes().getLeft();
		Axis bottom = widget.getAxes().getBottom();
		assertEquals(r.getBottom(), left.calcYPosValue(0));
		assertEquals(r.top + r.height / 2, left.calcYPosValue(50), 1);
		assertEquals(r.top, left.calcYPosValue(100));
		assertEquals(r.left, bottom.calcXPosValue(0));
		assertEquals(r.getRight(), bottom.calcXPosValue(2));
	}

	@Test
	public void axes_minMaxAndIncrementGiveTheLabels() {
		area(RED, 20, 80, 50);
		widget.getAxes().getLeft().getTitle().setText("mW");
		widget.getAxes().getBottom().getTitle().setText("Time");
		draw();
		// Each axis draws its title, then its labels from the largest value down.
		assertEquals(Arrays.asList("mW", "100", "75", "50", "25", "0", "Time", "2", "1", "0"), texts);
	}

	@Test
	public void area_fillsUnderItsLineDownToTheAxisWithItsGradient() {
		area(RED, 60, 60, 60);
		Bitmap bitmap = draw();
		int line = widget.getAxes().getLeft().calcYPosValue(60);
		int base = chart.getChartRect().getBottom();
		assertEquals(Color.WHITE, bitmap.getPixel(200, line - 20));
		assertEquals(GREEN.getArgb(), bitmap.getPixel(200, line));
		int top = bitmap.getPixel(200, line + 6);
		int bottom = bitmap.getPixel(200, base - 3);
		assertTrue(Integer.toHexString(top), Color.red(top) > 200 && Color.blue(top) < 60);
		assertTrue(Integer.toHexString(bottom), Color.blue(bottom) > 200 && Color.red(bottom) < 60);
	}

	@Test
	public void customAxis_placesAConstantLineByItsOwnMinMax() {
		Axis axis = new Axis(false, false, chart);
		widget.getAxes().getCustom().addAxis(axis);
		axis.setMinMax(0, 200);
		AreaSeries threshold = area(Color2.fromArgb(90, 254, 216, 135), 150, 150, 150);
		threshold.getLinePen().setColor(RED);
		threshold.setCustomYAxis(axis);
		Bitmap bitmap = draw();
		Rectangle r = chart.getChartRect();
		int y = r.top + r.height / 4;
		assertEquals(y, axis.calcYPosValue(150), 1);
		assertEquals(RED.getArgb(), bitmap.getPixel(200, y));
		// Its band is translucent (alpha 90), so the white behind shows through.
		assertTrue(Color.green(bitmap.getPixel(200, y + 6)) > 225);
	}

	@Test
	public void hiddenLegendHeaderAndPen_drawNothing() {
		AreaSeries series = area(RED, 20, 80, 50);
		series.getPen().setColor(Color2.BLACK);
		series.setTitle("Series A");
		area(RED, 90, 90, 90).setActive(false);
		Bitmap bitmap = draw();
		// The switched-off series (an unticked bound box) leaves no line.
		assertEquals(Color.WHITE, bitmap.getPixel(300, widget.getAxes().getLeft().calcYPosValue(90)));
		// Only the axis labels: no header text, no legend entry.
		for (String text : texts) {
			assertTrue(texts.toString(), text.matches("\\d+"));
		}
		// No outline at the middle point: the fill is the same there as beside it.
		int x = widget.getAxes().getBottom().calcXPosValue(1);
		int y = chart.getChartRect().getBottom() - 20;
		assertEquals(bitmap.getPixel(x + 4, y), bitmap.getPixel(x, y));
	}

	@Test
	public void paint_preparesEachActiveSeriesBeforeDrawingIt() {
		final int[] prepared = new int[1];
		new AreaSeries(chart) {
			@Override
			public void prepare() {
				prepared[0]++;
			}
		}.add(5);
		draw();
		assertEquals(1, prepared[0]);
	}

	@Test
	public void paint_letsAToolDrawItsLine() {
		area(RED, 20, 20, 20);
		ColorLineTool tool = new ColorLineTool(chart);
		tool.setAxis(widget.getAxes().getLeft());
		tool.setValue(75);
		Bitmap bitmap = draw();
		assertTrue(bitmap.getPixel(200, widget.getAxes().getLeft().calcYPosValue(75)) != Color.WHITE);
	}

	@Test
	public void legend_drawsEachSymbolInItsSeriesColourAndSize_andAPlainAreaFillsInItsColour() {
		chart.getLegend().setVisible(true);
		LineSeries red = new LineSeries(chart);
		red.setColor(RED);
		LineSeries blue = new LineSeries(chart);
		blue.setColor(BLUE);
		AreaSeries green = new AreaSeries(chart);
		green.setColor(GREEN);
		for (int i = 0; i < 4; i++) {
			red.add(80 - 10 * i);
			blue.add(70 - 10 * i);
			green.add(40);
		}
		Bitmap bitmap = draw();
		Axis left = widget.getAxes().getLeft();
		assertEquals(GREEN.getArgb(), bitmap.getPixel(widget.getAxes().getBottom().calcXPosValue(1.5),
				(left.calcYPosValue(40) + left.calcYPosValue(0)) / 2));

		// The symbols: red and blue 1 px lines (anti-aliased), a box in the area's green.
		Rectangle legend = chart.getLegend().getBounds();
		int[] greenBox = box(bitmap, legend, legend.getBottom(), c -> c == GREEN.getArgb());
		assertTrue("green symbol", greenBox != null);
		int[] redBox = box(bitmap, legend, legend.getBottom(),
				c -> Color.red(c) == 255 && Color.green(c) == Color.blue(c) && Color.blue(c) <= 0x80);
		// The area's box is outlined with the pen the blue symbol left, so only the rows above it.
		int[] blueBox = box(bitmap, legend, greenBox[2] - 1,
				c -> Color.blue(c) == 255 && Color.red(c) == Color.green(c) && Color.red(c) <= 0x80);
		int[] textBox = box(bitmap, legend, legend.getBottom(),
				c -> Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) && Color.red(c) < 0x80);
		assertTrue("red symbol", redBox != null);
		assertTrue("blue symbol", blueBox != null);
		// Same place and width for all three, one under the other, lines not grown, texts after them.
		assertEquals(redBox[0], blueBox[0]);
		assertEquals(redBox[0], greenBox[0]);
		assertEquals(redBox[1], blueBox[1]);
		assertEquals(redBox[1], greenBox[1], 1);
		assertTrue(Arrays.toString(redBox), redBox[3] - redBox[2] <= 1);
		assertTrue(Arrays.toString(blueBox), blueBox[3] - blueBox[2] <= 1);
		assertTrue(redBox[3] < blueBox[2] && blueBox[3] < greenBox[2]);
		assertTrue(greenBox[3] - greenBox[2] >= 5);
		assertTrue(textBox[0] > greenBox[1] + 2);
	}

	@Test
	public void axes_aLabelResolverThatChangesNothingKeepsTheScaleAndLabels() {
		area(RED, 20, 80, 50);
		chart.setAxisLabelResolver(new DefaultLabelResolver());
		draw();
		assertEquals(chart.getChartRect().top, widget.getAxes().getLeft().calcYPosValue(100));
		assertEquals(Arrays.asList("100", "75", "50", "25", "0", "2", "1", "0"), texts);
	}

	@Test
	public void function_overTwoSourcesAddsEachPointOnce() {
		LineSeries a = new LineSeries(chart);
		LineSeries b = new LineSeries(chart);
		for (int i = 0; i < 3; i++) {
			a.add(10 + 10 * i);
			b.add(30 + 10 * i);
		}
		LineSeries mean = new LineSeries(chart);
		mean.setFunction(new Average());
		mean.setSource(new ArrayList<>(Arrays.asList(a, b)));
		assertEquals(3, mean.getCount());
		assertEquals(30, mean.getYValues().value[1], 0);
	}

	@Test
	public void mapItems_areDrawnOnlyWhenTheyOverlapTheChart() {
		widget.getAxes().getBottom().setMinMax(0, 100);
		MapSeries map = new MapSeries(chart);
		map.addPoints(new int[] { 10, 30, 30 }, new int[] { 10, 10, 30 }, "inside");
		map.addPoints(new int[] { -60, -40, -40 }, new int[] { 10, 10, 30 }, "left of the chart");
		map.addPoints(new int[] { 10, 30, 30 }, new int[] { 130, 130, 150 }, "above the chart");
		draw();
		assertTrue(map.initDefaults().getItem(0).checkBounds());
		assertFalse(map.initDefaults().getItem(1).checkBounds());
		assertFalse(map.initDefaults().getItem(2).checkBounds());
		assertTrue(Rectangle.EMPTY.isEmpty() && Rectangle.EMPTY.left == 0 && Rectangle.EMPTY.top == 0);
		widget.getAxes().getBottom().setInverted(true);
		draw();
		assertTrue(map.initDefaults().getItem(0).checkBounds());
	}

	@Test
	public void cursor_snapsToTheNearestPointOfItsSeries() {
		AreaSeries series = area(RED, 20, 80, 50, 10);
		CursorTool cursor = new CursorTool(chart);
		cursor.setSeries(series);
		cursor.getPen().setColor(BLUE);
		Bitmap bitmap = draw();
		// Placed at the middle (x 1.5, y 50), it moves to the nearest point, (2, 50).
		int line = bitmap.getPixel(widget.getAxes().getBottom().calcXPosValue(2), widget.getAxes().getLeft().calcYPosValue(95));
		assertTrue(Integer.toHexString(line), Color.blue(line) == 255 && Color.red(line) < 0x90);
	}

	@Test
	public void titleToolAndGauge_drawOnTheChartTheyAreBuiltFor() {
		new TitleTool(chart, "Charge", 11, Placement.TOP_LEFT, Alignment.CENTER, Color2.BLACK, Color2.WHITE).bounds =
				new Rectangle(0, 0, 400, 300);
		draw();
		assertTrue(texts.toString(), texts.contains("Charge"));

		LinearGauge gauge = new LinearGauge(chart);
		gauge.setValue(40);
		gauge.getChart2().setLabelsAuto(false);
		draw();
	}

	/** {minX, maxX, minY, maxY} of the pixels inside the frame r, above y bottom, that match; null if none. */
	private static int[] box(Bitmap bitmap, Rectangle r, int bottom, IntPredicate match) {
		int[] box = null;
		for (int y = r.top + 1; y < Math.min(bottom, r.getBottom()); y++) {
			for (int x = r.left + 1; x < r.getRight(); x++) {
				if (match.test(bitmap.getPixel(x, y))) {
					if (box == null) {
						box = new int[] { x, x, y, y };
					}
					box[0] = Math.min(box[0], x);
					box[1] = Math.max(box[1], x);
					box[3] = y;
				}
			}
		}
		return box;
	}

	@Test
	public void color2_readsColoursAsAndroidDoes() {
		assertEquals(Color.parseColor("#3366CC"), Color2.fromString("#3366CC").getArgb());
		assertEquals(Color.parseColor("#F8F8F8"), Color2.parseColor("#F8F8F8"));
		assertEquals(Color.argb(90, 254, 216, 135), Color2.fromArgb(90, 254, 216, 135).getArgb());
		assertEquals(Color.rgb(1, 2, 3), new Color2(1, 2, 3).getArgb());
	}

	@Test
	public void mathUtils_roundsHalfUp() {
		assertEquals(3, MathUtils.round(2.5));
		assertEquals(2, MathUtils.round(2.49));
	}
}

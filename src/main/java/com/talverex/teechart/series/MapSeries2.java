/*
 * Loads a predefined map into the series each time it is attached to a chart: setChart calls
 * loadMapIfNeeded, which turns off 3D view and runs loadMapData. loadMapData reads shapes from a
 * shape file chosen by the map style, then reads region lists from text resources, names each
 * region in the formatter and, for regional styles, keeps only the shapes those lists mark.
 * setPreset and copyFrom store mapStyle without reloading; the style takes effect on the next
 * load.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Panel;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.shapefile.ShapeFileReader;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  <p>Map series that loads predefined world and regional maps.</p>
 */
public class MapSeries2 extends MapSeries {
    private ShapeFileReader mapLoader;

    private MapStyle mapStyle;

    /**
     * Created lazily by getMapHelper; its width and height offset the items drawn in
     * drawAllValues.
     */
    private Panel mapHelper = null;

    /**
     * When true, setChart loads no map data and animateItems falls back to the inherited
     * animation.
     */
    private boolean flatValues = false;

    public MapSeries2() {
        this((Chart) null);
    }

    public MapSeries2(Chart aOwner) {
        super(aOwner);
        mapStyle = MapStyle.EUROPE;
    }

    /**
     * Reads the named text resource from the styles/maps folder on the class path; an IOException
     * while reading is logged and null is returned.
     */
    private String[] loadMapLines(String fileName) {
        String fname = "/com/talverex/teechart/styles/maps/" + fileName + ".txt";
        InputStream in = this.getClass().getResourceAsStream(fname);
        try {
            try {
                return readLines(in);
            } catch (IOException ex) {
                Logger.getLogger(MapSeries2.class.getName()).log(Level.SEVERE, null, ex);
            }
        } finally {
            {
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger.getLogger(MapSeries2.class.getName()).
                            log(Level.SEVERE, null, ex);
                }
            }
        }
        return null;
    }

    /**
     * Lines have the form "index name": the text before the first space is parsed as an int, so "7
     * Region" gives 7. A line with no space or a non-numeric prefix makes this throw.
     */
    private int parseIndex(String text) {
        int indexSeparator = text.indexOf(' ');
        return Integer.parseInt(text.substring(0, indexSeparator));
    }

    /**
     * Returns everything after the first space, so "7 Region" gives "Region"; with no space the
     * whole line is returned.
     */
    private String parseName(String text) {
        return text.substring(text.indexOf(' ') + 1);
    }

    private void loadMapRegion(String mapRegion) {
        // Each line of the list names one region and gives its index in the formatter.
        String lines[] = loadMapLines(mapRegion);
        for (int t = 0; t < lines.length; t++) {
            int regionIndex = parseIndex(lines[t]);
            String regionName = parseName(lines[t]);
            getFormatter().set(regionIndex, regionName);
            // Outside WORLD, each listed region gets the marker value 1.2345678E07. loadMapData
            // keeps only the shapes carrying that marker and drops the rest.
            if (getMapStyle() != MapStyle.WORLD) {
                getValuesZ().setValue(regionIndex, 1.2345678E07);
            }
        }
    }

    private void loadMapData() throws IOException {
        // endBatch() in the finally block always pairs with this beginBatch(), even when loading
        // throws.
        this.beginBatch();
        try {
            this.clear();
            // Style values 12 and 13 share the USA shapes, value 8 uses Spain, and every other
            // value uses the World shapes.
            switch (getMapStyle().getValue()) {
                case 8:
                    this.loadShapes(this, "Spain");
                    break;
                case 12:
                case 13:
                    this.loadShapes(this, "USA");
                    break;
                default:
                    this.loadShapes(this, "World");
                    break;
            }

            // For value 0, each line of the World list is itself the name of another list, loaded
            // in turn.
            switch (getMapStyle().getValue()) {
                // Loads every region listed in the world map
                case 0:
                    String[] lines = loadMapLines("World");
                    for (int t = 0; t < lines.length; t++) {
                        loadMapRegion(lines[t]);
                    }
                    break;
                case 1:
                    loadMapRegion("Africa");
                    break;

                case 2:
                    loadMapRegion("Asia");
                    break;
                case 3:
                    loadMapRegion("AustraliaNewZealand");
                    break;
                case 4:
                    loadMapRegion("CentralAmerica");
                    break;
                case 5:
                    loadMapRegion("Europe");
                    break;
                case 6:
                    loadMapRegion("Europe_EC15");
                    break;
                case 7:
                    loadMapRegion("Europe_EC27");
                    break;
                case 8:
                    loadMapRegion("Spain");
                    break;
                case 9:
                    loadMapRegion("MiddleEast");
                    break;
                case 10:
                    loadMapRegion("NorthAmerica");
                    break;
                case 11:
                    loadMapRegion("SouthAmerica");
                    break;
                case 12:
                    loadMapRegion("USA");
                    break;
                case 13:
                    loadMapRegion("USAHawaiiAlaska");
                    break;
                default:
                    break;
            }

            // For a regional style, the marker set in loadMapRegion decides which shapes survive;
            // each kept shape gets its new position as its series index.
            if (getMapStyle() != MapStyle.WORLD) {
                int nullIndex = 0;
                // The index advances only when a shape is kept. After removeItem(nullIndex) removes one,
                // the next shape moves into the same index.
                while (nullIndex < initDefaults().size()) {
                    if (getValuesZ().getValue(nullIndex) == 1.2345678E07) {
                        initDefaults().getItem(nullIndex).setSeriesIndex(nullIndex);
                        nullIndex += 1;
                    } else {
                        // Remove the shape
                        removeItem(nullIndex);
                    }
                }
            }  // Empty the values
            // Resetting every Z value to 0 also erases the markers once filtering is done.
            for (int t = 0; t < initDefaults().size(); t++) {
                getValuesZ().setValue(t, 0);
            }
        } finally {
            this.endBatch();
        }
    }

    /**
     * Runs only when the series has a chart; the chart's 3D view is switched off before the map
     * loads.
     */
    private void loadMapIfNeeded() throws IOException {
        if (getChart() != null) {
            getChart().getAspect().setView3D(false);
            if (flatValues == false) {
                loadMapData();
            }
        }
    }

    @Override
    public void animate(int aNumPointsToDraw) {
        // The batch wraps both calls, and recalcPending is cleared only after endBatch returns.
        beginBatch();

        try {
            animateItems(aNumPointsToDraw);
            finishPoints();
        } finally {
            endBatch();
        }

        recalcPending = false;
    }

    /**
     *  Loads the predefined shapes of the map named by fileName into the
     * given series.
     */
    public void loadShapes(MapSeries db1, String fileName) throws IOException {
        // The reader is created on the first call and reused; loadMapData passes this series as
        // db1.
        if (this.mapLoader == null) {
            mapLoader = new ShapeFileReader();
        }
        mapLoader.load(db1, fileName, true);
    }

    @Override
    public void setChart(Chart aChart) {
        // Every attach triggers a full reload; any exception from loading is logged at SEVERE and
        // not rethrown.
        super.setChart(aChart);
        try {
            loadMapIfNeeded();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MapSeries2.class.getName()).
                    log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MapSeries2.class.getName()).
                    log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(MapSeries2.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
    * Reads a text stream and returns its lines.
    * 
    * @param in
    *            The stream to read.
    * @return String array
    */
    public String[] readLines(InputStream in) throws IOException {

        // Lines are joined with newlines and split again; split drops trailing empty strings, so
        // blank lines at the end of the stream vanish. Closing the reader also closes the stream.
        BufferedReader re = new BufferedReader(new InputStreamReader(in));

        StringBuilder sb3 = new StringBuilder();
        String line = "";

        while ((line = re.readLine()) != null) {

            sb3.append(line + "\n");
        }

        re.close();

        return sb3.toString().split("\n");
    }

    @Override
    public void setPreset(int aValue) {
        // Only stores the style; the map is not reloaded until loadMapData runs again.
        mapStyle = MapStyle.fromValue(aValue);
    }

    @Override
    public void copyFrom(Series2 aSource) {
        // The inherited copy runs first; the helper panel and style are copied only from another
        // MapSeries2.
        super.copyFrom(aSource);

        if (aSource instanceof MapSeries2) {
            getMapHelper().copyFrom(((MapSeries2) aSource).getMapHelper());
            mapStyle = ((MapSeries2) aSource).mapStyle;
        }
    }
    
    @Override
    protected void drawAllValues() {
		// Helper items are drawn first, each only when its series is active, has points and passes
		// checkBounds; the inherited drawing runs whether or not the helper is visible.
		if ( getMapHelper().isVisible() ) {
			Graphics g = getChart().getGraphics3D();

			for ( int t = 0; t < initDefaults().size(); t++) {
				
				if ( initDefaults().getItem( t ).getSeries().isActive() && initDefaults().getItem( t ).getSeries().getCount()> 0 ) {
					if ( initDefaults().getItem( t ).checkBounds() ) {
						initDefaults().getItem( t ).offsetPoints( getMapHelper().getWidth(),
								getMapHelper().getHeight() );
						initDefaults().getItem( t ).drawSeries( g, t );
					}
				}
	
			}

		}
    	super.drawAllValues();
    }
    

    @Override
    protected void animateItems(int aCount) {
        // With flat values, points are added by the inherited animation; otherwise existing Z
        // values change and no points are added.
        if (flatValues == true) {
            super.animateItems(aCount);
        } else {
            final AnimationState e = computeAnimation(aCount);
            // Random walk: with a rangeY of 100, step is 25 and chance is 12.5, so a random() of
            // 0.5 leaves the value unchanged. abs keeps every value non-negative.
            double step = 0.25 * e.rangeY;
            double chance = 0.50 * step;
            for (int t = 0; t < getCount(); t++) {

                e.y = (e.y + step * e.random()) - chance;
                e.y = Math.abs(e.y);
                getValuesZ().setValue(t, e.y);
            }
        }

    }

    public MapStyle getMapStyle() {
        // Falls back to EUROPE, the constructor's default, if the field is null.
        if (mapStyle == null) {
            mapStyle = MapStyle.EUROPE;
        }
        return mapStyle;
    }

    public Panel getMapHelper() {
        if (mapHelper == null) {
            mapHelper = new Panel(getChart());
        }
        return mapHelper;
    }

}

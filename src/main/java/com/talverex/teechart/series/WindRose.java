/*
 * Polar-axis series that labels its angles with compass strings. The constructor turns labels on
 * and sets a rotation of 90, and formatAngle maps each rounded angle to a fixed text, with 90
 * giving "W" and 270 giving "E".
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.localization.Messages;

/**
 *  A radar series whose labels show compass directions in multiples of 15
 * degrees.
 */

public class WindRose extends PolarAxis {
  public WindRose() {
    this(null);
  }

  public WindRose(Chart aOwner) {
    super(aOwner);

    setLabelsVisible(true);
    setRotation(90);
  }

  @Override
  protected String formatAngle(double step, int pLabel) {
    String result;

    // The angle is rounded first, so 44.6 becomes 45 and gives "NW". Only the 24 multiples of 15
    // from 0 to 345 have a label; any other value, such as 7 or 360, gives an empty string.
    switch (ChartUtils.roundToInt(step)) {
      case 0:
        result = "N";
        break;
      case 15:
        result = "NNNW";
        break;
      case 30:
        result = "NNW";
        break;
      case 45:
        result = "NW";
        break;
      case 60:
        result = "NWW";
        break;
      case 75:
        result = "NWWW";
        break;
      case 90:
        result = "W";
        break;
      case 105:
        result = "SWWW";
        break;
      case 120:
        result = "SWW";
        break;
      case 135:
        result = "SW";
        break;
      case 150:
        result = "SSW";
        break;
      case 165:
        result = "SSSW";
        break;
      case 180:
        result = "S";
        break;
      case 195:
        result = "SSSE";
        break;
      case 210:
        result = "SSE";
        break;
      case 225:
        result = "SE";
        break;
      case 240:
        result = "SEE";
        break;
      case 255:
        result = "SEEE";
        break;
      case 270:
        result = "E";
        break;
      case 285:
        result = "NEEE";
        break;
      case 300:
        result = "NEE";
        break;
      case 315:
        result = "NE";
        break;
      case 330:
        result = "NNE";
        break;
      case 345:
        result = "NNNE";
        break;
      default:
        result = "";
        break;
    }

    return result;
  }
  
  @Override
  public String getName() {
	  return Messages.translate("GalleryWindRose");
	}
}

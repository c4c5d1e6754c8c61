package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.localization.Messages;

/**
 *  <p>Surface series drawn as a wireframe.</p>
 */
public class WaterFall extends SurfaceSeries {
  public WaterFall() {
    this((Chart) null);
  }

  public WaterFall(Chart aOwner) {
    super(aOwner);

    // Wireframe is the default look. Preset 6 undoes the setVisible(true) set below.
    setWireframe(true);
    getFrameLinePen().setVisible(true);
  }

  @Override
  public void setPreset(int preset) {
    // Preset 6 only turns the frame line pen off. Every other preset goes to SurfaceSeries.
    if (preset == 6) {
      getFrameLinePen().setVisible(false);
    } else {
      super.setPreset(preset);
    }
  }

  @Override
  public String getName() {
      return Messages.translate("GalleryWaterFall");
  }  
  
}

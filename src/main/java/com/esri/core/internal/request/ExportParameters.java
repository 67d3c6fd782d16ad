/*
 * Turns an extent, a pixel size, a format and an optional spatial reference into the request
 * params of an export. The format defaults to png.
 */
package com.esri.core.internal.request;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters for a map service's export: the extent, the image's size and format, and the spatial
 * reference. The image comes back as bytes (f=image).
 */
public class ExportParameters extends TaskParameters {

  private static final long serialVersionUID = 1L;

  private Envelope extent;
  private int width;
  private int height;
  private String format = "png";
  private SpatialReference spatialReference;

  public ExportParameters(Envelope extent, int width, int height) {
    this.extent = extent;
    this.width = width;
    this.height = height;
  }

  public final void setFormat(String format) {
    this.format = format;
  }

  public final void setSpatialReference(SpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }

  @Override
  public final Map<String, String> generateRequestParams() throws Exception {
    Map<String, String> params = new LinkedHashMap<String, String>();
    // The bbox is xmin,ymin,xmax,ymax, e.g. 0.0,0.0,100.0,50.0 for an envelope from (0,0) to
    // (100,50), since doubles print with a decimal point.
    params.put("bbox", extent.getXMin() + "," + extent.getYMin() + "," + extent.getXMax() + ","
        + extent.getYMax());
    // One spatial reference serves both the box's coordinates and the output image; without it,
    // neither bboxSR nor imageSR is sent.
    if (spatialReference != null) {
      params.put("bboxSR", String.valueOf(spatialReference.getID()));
      params.put("imageSR", String.valueOf(spatialReference.getID()));
    }
    params.put("size", width + "," + height);
    params.put("format", format);
    // f=image asks for the picture's bytes instead of JSON.
    params.put("f", "image");
    return params;
  }
}

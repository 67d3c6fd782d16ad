/*
 * Reuses ExportParameters unchanged, so an image service's exportImage gets the same bbox, size,
 * format and f=image parameters as a map export.
 */
package com.esri.core.internal.request;

import com.esri.core.geometry.Envelope;

/**
 * Parameters for an image service's exportImage: the same request as a map service's export.
 */
public final class ExportImageParameters extends ExportParameters {

  private static final long serialVersionUID = 1L;

  public ExportImageParameters(Envelope extent, int width, int height) {
    super(extent, width, height);
  }
}

/*
 * Collects the settings of an identify at a point and turns them into the request's params: the
 * geometry as JSON, the layer choice, the tolerance, and the map's extent and pixel size so the
 * service can relate pixels to map units. The geometry type sent is always esriGeometryPoint, and
 * returnGeometry is always false.
 */
package com.esri.core.tasks.ags.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an identify request at a point of the map.
 */
public class IdentifyParameters extends TaskParameters implements Cloneable {

	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by layerMode; a value outside 0 to 2 makes generateRequestParams throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] LAYER_MODES = { "all", "visible", "top" };

	private int tolerance;
	private int dpi;
	private int[] layers;
	private int layerMode;
	private Geometry geometry;
	private SpatialReference spatialReference;
	private int mapHeight;
	private int mapWidth;
	private Envelope mapExtent;

	/**
	 * A copy whose values can be set without changing this one.
	 */
	public IdentifyParameters copy() {
		try {
			// clone is shallow, so the copy shares the layers array, the geometry and the extent.
			// Replacing them through setters doesn't affect the other copy, but changing the
			// array's elements affects both.
			return (IdentifyParameters) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

	public void setDPI(int dpi) {
		this.dpi = dpi;
	}

	public void setLayers(int[] layers) {
		this.layers = layers;
	}

	/**
	 * 0 identifies on all layers, 1 on the visible ones, 2 on the top one.
	 */
	public void setLayerMode(int layerMode) {
		this.layerMode = layerMode;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public void setMapHeight(int mapHeight) {
		this.mapHeight = mapHeight;
	}

	public void setMapWidth(int mapWidth) {
		this.mapWidth = mapWidth;
	}

	public void setMapExtent(Envelope mapExtent) {
		this.mapExtent = mapExtent;
	}

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The spatial reference goes both into the geometry JSON and into the sr param.
		params.put("geometry", JsonUtil.geometryToJson(geometry, spatialReference));
		params.put("geometryType", "esriGeometryPoint");
		if (spatialReference != null) {
			params.put("sr", String.valueOf(spatialReference.getID()));
		}
		// e.g. layerMode 1 with layers {0,3} gives visible:0,3, and with no layers just visible.
		StringBuilder ids = new StringBuilder(LAYER_MODES[layerMode]);
		if (layers != null) {
			for (int i = 0; i < layers.length; i++) {
				ids.append(i == 0 ? ':' : ',').append(layers[i]);
			}
		}
		params.put("layers", ids.toString());
		params.put("tolerance", String.valueOf(tolerance));
		params.put("mapExtent", mapExtent.getXMin() + "," + mapExtent.getYMin() + "," + mapExtent.getXMax() + ","
				+ mapExtent.getYMax());
		// imageDisplay is width,height,dpi, e.g. 800,600,96.
		params.put("imageDisplay", mapWidth + "," + mapHeight + "," + dpi);
		params.put("returnGeometry", "false");
		params.put("f", "json");
		return params;
	}
}

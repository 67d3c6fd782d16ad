/*
 * An axis-aligned rectangle held as min and max x and y. The no-argument constructor leaves all
 * four at zero until queryEnvelope fills them.
 */
package com.esri.core.geometry;

public class Envelope extends Geometry {

	private double xmin;
	private double ymin;
	private double xmax;
	private double ymax;

	public Envelope() {
	}

	public Envelope(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}

	public double getXMin() {
		return xmin;
	}

	public double getYMin() {
		return ymin;
	}

	public double getXMax() {
		return xmax;
	}

	public double getYMax() {
		return ymax;
	}

	/**
	 * Copies these bounds into the given envelope.
	 */
	public void queryEnvelope(Envelope envelope) {
		// Copies field by field, so afterwards the target shares no state with this envelope.
		envelope.xmin = xmin;
		envelope.ymin = ymin;
		envelope.xmax = xmax;
		envelope.ymax = ymax;
	}
}

package com.esri.core.internal.tasks;

import java.util.Map;

/**
 * TaskParameters under its short names: d() gives the request parameters, e() whether the request
 * is an edit.
 */
public abstract class b extends TaskParameters {

	private static final long serialVersionUID = 1L;

	public abstract Map<String, String> d();

	public abstract boolean e();

	@Override
	public Map<String, String> generateRequestParams() {
		return d();
	}

	@Override
	public boolean isEditRequest() {
		return e();
	}
}

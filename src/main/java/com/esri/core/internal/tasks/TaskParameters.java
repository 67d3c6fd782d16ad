/*
 * Base of every request's parameters: subclasses build the name-to-value params to send, and they
 * count as non-edit requests unless they override isEditRequest.
 */
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.Map;

/**
 * The parameters of a service task: the request parameters it sends.
 */
public abstract class TaskParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Map<String, String> generateRequestParams() throws Exception;

	public boolean isEditRequest() {
		return false;
	}
}

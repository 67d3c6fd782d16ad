package com.esri.core.internal.a.a;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of the attachment tasks: the feature's object id, and the attachment ids to
 * delete or the file to add with its content type.
 */
public final class c extends com.esri.core.internal.tasks.TaskParameters {
	private static final long serialVersionUID = 1L;
	int a;
	int[] b;
	File c;
	String d;

	public c(int objectId) {
		this.a = objectId;
	}

	public c(int objectId, int[] attachmentIds) {
		this.a = objectId;
		this.b = attachmentIds;
	}

	public c(int objectId, File file, String contentType) {
		this.a = objectId;
		this.c = file;
		this.d = contentType;
	}

	@Override
	public final Map<String, String> generateRequestParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("f", "json");
		if (b != null) {
			StringBuilder ids = new StringBuilder();
			for (int id : b) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(id);
			}
			params.put("attachmentIds", ids.toString());
		}
		return params;
	}

	@Override
	public final boolean isEditRequest() {
		return b != null || c != null;
	}
}

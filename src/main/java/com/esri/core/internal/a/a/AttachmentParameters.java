/*
 * Carries the object id and, depending on the constructor, either attachment ids for deletion or a
 * file and content type for upload. generateRequestParams turns the ids into the request map.
 */
package com.esri.core.internal.a.a;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of the attachment tasks: the feature's object id, and the attachment ids to
 * delete or the file to add with its content type.
 */
public final class AttachmentParameters extends com.esri.core.internal.tasks.TaskParameters {
	private static final long serialVersionUID = 1L;
	int objectId;
	int[] attachmentIds;
	File file;
	String contentType;

	public AttachmentParameters(int objectId) {
		this.objectId = objectId;
	}

	public AttachmentParameters(int objectId, int[] attachmentIds) {
		this.objectId = objectId;
		this.attachmentIds = attachmentIds;
	}

	public AttachmentParameters(int objectId, File file, String contentType) {
		this.objectId = objectId;
		this.file = file;
		this.contentType = contentType;
	}

	@Override
	public final Map<String, String> generateRequestParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("f", "json");
		// Ids are joined by commas with no trailing comma, so {3, 8, 11} gives
		// attachmentIds=3,8,11. An empty array gives an empty string.
		if (attachmentIds != null) {
			StringBuilder ids = new StringBuilder();
			for (int id : attachmentIds) {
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
		// Only the id-only constructor, which sets neither ids nor a file, yields a request that
		// is not an edit.
		return attachmentIds != null || file != null;
	}
}

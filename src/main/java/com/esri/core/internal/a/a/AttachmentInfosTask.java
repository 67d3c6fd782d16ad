/*
 * Fetches the attachment list of one feature and turns each element of the reply's attachmentInfos
 * array into an AttachmentInfo. The path is built from the task url and the object id. The query
 * parameters come from AttachmentParameters, which always adds f=json and adds attachmentIds only
 * when ids were given. The reply is walked one top-level field at a time, and the parser is closed
 * in every case.
 */
package com.esri.core.internal.a.a;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.AttachmentInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Lists an entity's attachments from the attachments endpoint as AttachmentInfo entries.
 */
public final class AttachmentInfosTask extends ServiceTask<AttachmentInfo[]> {
	private static final long serialVersionUID = 1L;

	@Override
	public final AttachmentInfo[] execute() throws Exception {

		// The cast throws ClassCastException for any other parameter type. Only objectId is read
		// here.
		AttachmentParameters attachmentsTaskParam = (AttachmentParameters)parameters;

		// For example, base URL S and id 12 give S/12/attachments. The query parameters come from
		// the parameter object's own generateRequestParams().
		String path = new StringBuilder(url).append('/').append(attachmentsTaskParam.objectId).append("/attachments").toString();
		// For parameters built from only an object id, the request carries just f=json.
		JsonParser jsonParser = com.esri.core.internal.net.http.JsonRequest.execute(path, parameters.generateRequestParams(), getCredentials());

		// The entries are gathered in a list because their number is known only once END_ARRAY is
		// reached.
		List<AttachmentInfo> attachmentInfos = new ArrayList<AttachmentInfo>();

		try {
			boolean bOK = com.esri.core.internal.util.JsonUtil.startsWithObject(jsonParser);
			// The response must pass the parser check before fields are read, or the call throws.
			if (!bOK)
				throw new EsriServiceException("Unable to parse the result response.");

			// Only top-level fields are read. Nested values under other keys are skipped.
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String key = jsonParser.getCurrentName();
				jsonParser.nextToken(); //move to value
				if ("attachmentInfos".equals(key)) {
					// Only an array value is read. For any other value under this key, the list is
					// left as it was.
					if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
						// If attachmentInfos appears twice, the earlier entries are dropped and only
						// the last array counts.
						attachmentInfos.clear();
						// The loop expects fromJson to leave the parser on the element's last
						// token, so the next nextToken reaches the following element or END_ARRAY.
						while (jsonParser.nextToken() != JsonToken.END_ARRAY)
							attachmentInfos.add(AttachmentInfo.fromJson(jsonParser));
					}
				} else {
					jsonParser.skipChildren();
				}
			}
		} finally {
			jsonParser.close();
		}
		// A missing key or an empty array gives an empty array, never null.
		return attachmentInfos.toArray(new AttachmentInfo[0]);
	}

	public AttachmentInfosTask(AttachmentParameters attachmentsTaskParam, String url, UserCredentials credentials, TaskListener<AttachmentInfo[]> listener) {
		super(attachmentsTaskParam, url, credentials, listener);
	}

	public AttachmentInfosTask(AttachmentParameters attachmentsTaskParam, String url, UserCredentials credentials) {
		super(attachmentsTaskParam, url, credentials);

	}

	/**
	 * Makes the same request and parsing as execute, including the empty-array result when nothing
	 * is listed.
	 */
	private AttachmentInfo[] queryAttachmentInfos() throws Exception {

		AttachmentParameters attachmentsTaskParam = (AttachmentParameters)parameters;
		String path = new StringBuilder(url).append('/').append(attachmentsTaskParam.objectId).append("/attachments").toString();
		JsonParser jsonParser = com.esri.core.internal.net.http.JsonRequest.execute(path, parameters.generateRequestParams(), getCredentials());

		List<AttachmentInfo> attachmentInfos = new ArrayList<AttachmentInfo>();

		try {
			boolean bOK = com.esri.core.internal.util.JsonUtil.startsWithObject(jsonParser);
			if (!bOK)
				throw new EsriServiceException("Unable to parse the result response.");

			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String key = jsonParser.getCurrentName();
				jsonParser.nextToken(); //move to value
				if ("attachmentInfos".equals(key)) {
					if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
						attachmentInfos.clear();
						while (jsonParser.nextToken() != JsonToken.END_ARRAY)
							attachmentInfos.add(AttachmentInfo.fromJson(jsonParser));
					}
				} else {
					jsonParser.skipChildren();
				}
			}
		} finally {
			jsonParser.close();
		}
		return attachmentInfos.toArray(new AttachmentInfo[0]);
	}
}

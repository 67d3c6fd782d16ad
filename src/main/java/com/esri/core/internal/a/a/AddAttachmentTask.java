/*
 * Uploads a file as an attachment to one feature and reads the edit result from the JSON reply.
 * execute builds the endpoint path from the task url and the parameters' object id. It sends the
 * file and content type with the task's credentials, then walks the top-level fields of the reply.
 * The parser is closed whether parsing succeeds or throws.
 */
package com.esri.core.internal.a.a;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Uploads an attachment through the addAttachment endpoint and returns the parsed
 * addAttachmentResult.
 */
public final class AddAttachmentTask extends ServiceTask<FeatureEditResult> {

	private static final long serialVersionUID = 1L;

	@Override
	public final FeatureEditResult execute() throws Exception {

		// The cast throws ClassCastException if the task holds another parameter type. file and
		// contentType come from the three-argument AttachmentParameters constructor.
		AttachmentParameters addAttachmentTaskParam = (AttachmentParameters)parameters;
		// For example, base URL S and id 12 give S/12/addAttachment?f=json.
		String path = new StringBuilder(url).append('/').append(addAttachmentTaskParam.objectId).append("/addAttachment").append("?f=json").toString();
		// executeUpload sends the file with its content type and returns a parser over the reply.
		JsonParser jsonParser = com.esri.core.internal.net.http.JsonRequest.executeUpload(path, addAttachmentTaskParam.file,addAttachmentTaskParam.contentType, getCredentials());

		FeatureEditResult addAttachmentResult = null;

		try {
			// start parsing
			boolean bOK = com.esri.core.internal.util.JsonUtil.startsWithObject(jsonParser);
			// The response must pass the parser check before any field is read, or the call throws.
			if (!bOK) {
				throw new EsriServiceException("Unable to parse the Add Attachement result response.");
			}

			// Only top-level fields are read. skipChildren passes over nested values of other keys so
			// the loop stays at the top level.
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String key = jsonParser.getCurrentName();
				// After the name token, this step lands on the value, so fromJson and skipChildren
				// both start at the value's first token.
				jsonParser.nextToken(); // move to value

				if ("addAttachmentResult".equals(key)) {
					// If the key occurs twice, the later value replaces the earlier one.
					addAttachmentResult = FeatureEditResult.fromJson(jsonParser);
				} else {
					jsonParser.skipChildren();
				}
			}
		} finally {
			jsonParser.close();
		}

		// This is null when the response has no addAttachmentResult field.
		return addAttachmentResult;
	}

	public AddAttachmentTask(AttachmentParameters addAttachmentTaskParam, String url, UserCredentials credentials, TaskListener<FeatureEditResult> listener) {
		super(addAttachmentTaskParam, url, credentials, listener);
	}

	private AddAttachmentTask(AttachmentParameters addAttachmentTaskParam, String url,	UserCredentials credentials) {
		super(addAttachmentTaskParam, url, credentials);
	}

	/**
	 * Repeats the steps of execute: the same path, upload and parsing, and null when the field is
	 * absent.
	 */
	private FeatureEditResult addAttachment() throws Exception {

		AttachmentParameters addAttachmentTaskParam = (AttachmentParameters)parameters;
		String path = new StringBuilder(url).append('/').append(addAttachmentTaskParam.objectId).append("/addAttachment").append("?f=json").toString();
		JsonParser jsonParser = com.esri.core.internal.net.http.JsonRequest.executeUpload(path, addAttachmentTaskParam.file,addAttachmentTaskParam.contentType, getCredentials());

		FeatureEditResult addAttachmentResult = null;

		try {
			// start parsing
			boolean bOK = com.esri.core.internal.util.JsonUtil.startsWithObject(jsonParser);
			if (!bOK) {
				throw new EsriServiceException("Unable to parse the Add Attachement result response.");
			}

			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String key = jsonParser.getCurrentName();
				jsonParser.nextToken(); // move to value

				if ("addAttachmentResult".equals(key)) {
					addAttachmentResult = FeatureEditResult.fromJson(jsonParser);
				} else {
					jsonParser.skipChildren();
				}
			}
		} finally {
			jsonParser.close();
		}
		return addAttachmentResult;
	}
}

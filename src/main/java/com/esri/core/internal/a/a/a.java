package com.esri.core.internal.a.a;

import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.a_2;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Uploads an attachment through the addAttachment endpoint and returns the parsed
 * addAttachmentResult.
 */
public final class a extends a_2 {

	private static final long serialVersionUID = 1L;

	@Override
	public final Object a() throws Exception {

		c addAttachmentTaskParam = (c)f_2;
		// For example, base URL S and id 12 give S/12/addAttachment?f=json.
		String path = new StringBuilder(e_2).append('/').append(addAttachmentTaskParam.a).append("/addAttachment").append("?f=json").toString();
		JsonParser jsonParser = com.esri.core.internal.b.a.e.a(path, addAttachmentTaskParam.c,addAttachmentTaskParam.d, d());

		FeatureEditResult addAttachmentResult = null;

		try {
			// start parsing
			boolean bOK = com.esri.core.internal.util.b.b(jsonParser);
			// The response must pass the parser check before any field is read, or the call throws.
			if (!bOK) {
				throw new EsriServiceException("Unable to parse the Add Attachement result response.");
			}

			// Only top-level fields are read. skipChildren passes over nested values of other keys so
			// the loop stays at the top level.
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

		// This is null when the response has no addAttachmentResult field.
		return addAttachmentResult;
	}

	public a(c addAttachmentTaskParam, String tileUri, UserCredentials credentials, TaskListener<FeatureEditResult> listener) {
		super(addAttachmentTaskParam, tileUri, credentials, listener);
	}

	private a(c addAttachmentTaskParam, String tileUri,	UserCredentials credentials) {
		super(addAttachmentTaskParam, tileUri, credentials);
	}

	private FeatureEditResult b() throws Exception {

		c addAttachmentTaskParam = (c)f_2;
		String path = new StringBuilder(e_2).append('/').append(addAttachmentTaskParam.a).append("/addAttachment").append("?f=json").toString();
		JsonParser jsonParser = com.esri.core.internal.b.a.e.a(path, addAttachmentTaskParam.c,addAttachmentTaskParam.d, d());

		FeatureEditResult addAttachmentResult = null;

		try {
			// start parsing
			boolean bOK = com.esri.core.internal.util.b.b(jsonParser);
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

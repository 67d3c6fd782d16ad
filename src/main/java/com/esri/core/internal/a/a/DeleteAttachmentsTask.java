/*
 * Deletes chosen attachments from one feature through an edit request and returns the outcome for
 * each attachment. execute builds the path from the task url and object id, then sends the
 * parameters' map, which is f=json plus the comma-joined attachment ids. It collects each element
 * of deleteAttachmentResults into a FeatureEditResult. Other top-level fields are skipped, and the
 * parser is closed on every path.
 */
package com.esri.core.internal.a.a;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Deletes attachments through the deleteAttachments endpoint and returns one edit result per entry
 * in deleteAttachmentResults.
 */
public final class DeleteAttachmentsTask extends ServiceTask<FeatureEditResult[]> {
	private static final long serialVersionUID = 1L;

	@Override
	public final FeatureEditResult[] execute() throws Exception {
		// The parameters are expected from the constructor that takes attachment ids. Without ids,
		// the request carries only f=json and names no attachment.
		AttachmentParameters deleteAttachmentsTaskParam = (AttachmentParameters)parameters;

    	// No f=json is added to the path. The request parameters come from the parameter object's
    	// generateRequestParams().
    	String path = new StringBuilder(url).append('/').append(deleteAttachmentsTaskParam.objectId).append("/deleteAttachments").toString();
	    // Sent through executeEdit, while the listing task uses execute. For ids {4, 9} the map is
	    // f=json and attachmentIds=4,9.
	    JsonParser jsonParser = com.esri.core.internal.net.http.JsonRequest.executeEdit(path, deleteAttachmentsTaskParam.generateRequestParams(), getCredentials());

	    // Results are gathered in a list and turned into an array at the end, because their count
	    // is known only when the array closes.
	    List<FeatureEditResult> results = new ArrayList<FeatureEditResult>();
	    try {
		    boolean bOK = com.esri.core.internal.util.JsonUtil.startsWithObject(jsonParser);
			// The response must pass the parser check before fields are read, or the call throws.
			if (!bOK)
				throw new EsriServiceException("Unable to parse the result response.");

		    // Walks the top-level fields only. Other keys have their nested values skipped.
		    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
		        String key = jsonParser.getCurrentName();
		        jsonParser.nextToken(); //move to value
		        if ("deleteAttachmentResults".equals(key)) {
		            // A value that is not an array adds nothing and leaves any earlier results
		            // untouched.
		            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
		            	// If the key appears more than once, only the last array is kept.
		            	results.clear();
		                // Each array element is handed to fromJson starting at its first token.
		                while (jsonParser.nextToken() != JsonToken.END_ARRAY)
		                    results.add(FeatureEditResult.fromJson(jsonParser));
		            }
		        } else {
		            // skipChildren passes over an object or array value whole and leaves a scalar
		            // as it is, so the next nextToken reads the next field name.
		            jsonParser.skipChildren();
		        }
		    }
	    } finally {
	    	jsonParser.close();
	    }

	    // When the key is missing or the array is empty, the result is an empty array, never null.
	    return results.toArray(new FeatureEditResult[0]);
	}

	public DeleteAttachmentsTask(AttachmentParameters deleteAttachmentsTaskParam, String url, UserCredentials credentials, TaskListener<FeatureEditResult[]> listener) {
		super(deleteAttachmentsTaskParam, url, credentials, listener);

	}

	private DeleteAttachmentsTask(AttachmentParameters deleteAttachmentsTaskParam, String url,
			UserCredentials credentials) {
		super(deleteAttachmentsTaskParam, url, credentials);
	}

	/**
	 * Makes the same request and parsing as execute and returns the same empty array when nothing
	 * is reported.
	 */
	private FeatureEditResult[] deleteAttachments() throws Exception {

		 AttachmentParameters deleteAttachmentsTaskParam = (AttachmentParameters)parameters;
		 String path = new StringBuilder(url).append('/').append(deleteAttachmentsTaskParam.objectId).append("/deleteAttachments").toString();
		 JsonParser jsonParser = com.esri.core.internal.net.http.JsonRequest.executeEdit(path, deleteAttachmentsTaskParam.generateRequestParams(), getCredentials());

		 List<FeatureEditResult> results = new ArrayList<FeatureEditResult>();

		    try {
			 boolean bOK = com.esri.core.internal.util.JsonUtil.startsWithObject(jsonParser);
			 if (!bOK)
			 	throw new EsriServiceException("Unable to parse the result response.");

			 while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			 	String key = jsonParser.getCurrentName();
			 	jsonParser.nextToken(); //move to value
					if ("deleteAttachmentResults".equals(key)) {
						if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
							results.clear();
			                while (jsonParser.nextToken() != JsonToken.END_ARRAY)
			                    results.add(FeatureEditResult.fromJson(jsonParser));
			            }
			        } else {
			            jsonParser.skipChildren();
			        }
			    }
		    } finally {
		    	jsonParser.close();
		    }

		    return results.toArray(new FeatureEditResult[0]);
	}
}

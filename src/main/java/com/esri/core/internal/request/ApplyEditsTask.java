/*
 * Sends an applyEdits request built from EditParameters and turns the JSON reply into three arrays
 * of FeatureEditResult. The reply must be a JSON object. Its addResults, deleteResults and
 * updateResults arrays fill slots 0, 1 and 2 of the returned array, and any other field is
 * skipped. A slot stays null when its key is absent or its value is not an array. The parser is
 * closed in a finally block whether parsing succeeds or throws.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class ApplyEditsTask extends ServiceTask<FeatureEditResult[][]> {

  private static final long serialVersionUID = 1L;

  /**
   * Only the constructor that takes a TaskListener is public; the one without a listener is
   * private.
   */
  public ApplyEditsTask(EditParameters params, String url, UserCredentials cred, TaskListener<FeatureEditResult[][]> l) {
    super(params, url, cred, l);
  }

  private ApplyEditsTask(EditParameters params, String url, UserCredentials cred) {
    super(params, url, cred);
  }

  @Override
  public final FeatureEditResult[][] execute() throws Exception {
    // The target is the service url with "/applyEdits" appended. The form fields come from the
    // parameters' generateRequestParams, and the task's credentials are passed along.
    JsonParser daccessor = com.esri.core.internal.net.http.JsonRequest.executeEdit(url + "/applyEdits",
        parameters.generateRequestParams(), getCredentials());
    // Index 0 holds add results, 1 holds delete results and 2 holds update results. A row the
    // reply does not mention remains null rather than becoming an empty array.
    FeatureEditResult[][] edits = new FeatureEditResult[3][];
    // One scratch list serves all three arrays. Each fill first calls clear(), and toArray copies
    // into a fresh array, so clearing later does not change a slot already filled.
    ArrayList<FeatureEditResult> fe = new ArrayList<FeatureEditResult>();
    try {
      // A reply that is not a top-level object is rejected here, because the loop below reads
      // field names.
      if (!com.esri.core.internal.util.JsonUtil.startsWithObject(daccessor)) {
        throw (new EsriServiceException("Unable to parse the editing result response."));
      }
      String name;
      // Each pass reads a field name and then advances onto its value. The loop stops at the
      // object's closing brace.
      while (daccessor.nextToken() != JsonToken.END_OBJECT) {
        name = daccessor.getCurrentName();
        daccessor.nextToken();
        if ("addResults".equals(name)) {
          // The value token is the array start, so the inner loop's first nextToken lands on the
          // first element. An empty array gives a zero-length result rather than null.
          if (daccessor.getCurrentToken() == JsonToken.START_ARRAY) {
            fe.clear();
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              // FeatureEditResult.fromJson is called with the parser positioned on each element of
              // the array in turn.
              fe.add(FeatureEditResult.fromJson(daccessor));
            }
            edits[0] = fe.toArray(new FeatureEditResult[0]);
          }
        } else if ("deleteResults".equals(name)) {
          if (daccessor.getCurrentToken() == JsonToken.START_ARRAY) {
            fe.clear();
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              fe.add(FeatureEditResult.fromJson(daccessor));
            }
            edits[1] = fe.toArray(new FeatureEditResult[0]);
          }
        } else if ("updateResults".equals(name)) {
          if (daccessor.getCurrentToken() == JsonToken.START_ARRAY) {
            fe.clear();
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              fe.add(FeatureEditResult.fromJson(daccessor));
            }
            edits[2] = fe.toArray(new FeatureEditResult[0]);
          }
        } else {
          // skip unknown
          daccessor.skipChildren();
        }
      }
    } finally {
      // Closing here releases the response even when the object check throws.
      daccessor.close();
    }
    return edits;
  }

  /**
   * Repeats the request and parsing of execute step for step, and issues a new applyEdits request
   * on every call.
   */
  private FeatureEditResult[][] parseEditResults() throws Exception {
    JsonParser daccessor = com.esri.core.internal.net.http.JsonRequest.executeEdit(url + "/applyEdits",
        parameters.generateRequestParams(), getCredentials());
    FeatureEditResult[][] edits = new FeatureEditResult[3][];
    ArrayList<FeatureEditResult> fe = new ArrayList<FeatureEditResult>();
    try {
      if (!com.esri.core.internal.util.JsonUtil.startsWithObject(daccessor)) {
        throw (new EsriServiceException("Unable to parse the editing result response."));
      }
      String name;
      while (daccessor.nextToken() != JsonToken.END_OBJECT) {
        name = daccessor.getCurrentName();
        daccessor.nextToken();
        if ("addResults".equals(name)) {
          if (daccessor.getCurrentToken() == JsonToken.START_ARRAY) {
            fe.clear();
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              fe.add(FeatureEditResult.fromJson(daccessor));
            }
            edits[0] = fe.toArray(new FeatureEditResult[0]);
          }
        } else if ("deleteResults".equals(name)) {
          if (daccessor.getCurrentToken() == JsonToken.START_ARRAY) {
            fe.clear();
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              fe.add(FeatureEditResult.fromJson(daccessor));
            }
            edits[1] = fe.toArray(new FeatureEditResult[0]);
          }
        } else if ("updateResults".equals(name)) {
          if (daccessor.getCurrentToken() == JsonToken.START_ARRAY) {
            fe.clear();
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              fe.add(FeatureEditResult.fromJson(daccessor));
            }
            edits[2] = fe.toArray(new FeatureEditResult[0]);
          }
        } else {
          // skip unknown
          daccessor.skipChildren();
        }
      }
    } finally {
      daccessor.close();
    }
    return edits;
  }

}

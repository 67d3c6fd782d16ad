/*
 * Fetches the comments on a portal item and parses each entry of the reply's comments array with
 * PortalItemComment.fromJson. All other top-level fields are skipped. The result list is created
 * only once the reply proves to be an object. A non-object reply therefore yields null, while an
 * object without a comments field yields an empty list.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalItemComment;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class PortalItemCommentsTask extends ServiceTask<List<PortalItemComment>> {
  private static final long serialVersionUID = 1L;

  private PortalItemCommentsTask(PortalContext context, String url, UserCredentials cred) {
    super(context, url, cred);
  }

  public PortalItemCommentsTask(PortalContext context, String url, UserCredentials cred, TaskListener<List<PortalItemComment>> l) {
    super(context, url, cred, l);
  }

  @Override
  public final List<PortalItemComment> execute() throws Exception {
    return queryComments();
  }

  private List<PortalItemComment> queryComments() throws Exception {
    // The list stays null unless the object check below passes, and that null is what execute
    // returns for a non-object reply.
    List<PortalItemComment> commentList = null;
    JsonParser daccessor = com.esri.core.internal.net.http.JsonRequest.execute(url,
        parameters.generateRequestParams(),
        getCredentials());

    try {
      if (com.esri.core.internal.util.JsonUtil.startsWithObject(daccessor)) {
        String name;
        commentList = new ArrayList<PortalItemComment>();
        while (daccessor.nextToken() != JsonToken.END_OBJECT) {
          name = daccessor.getCurrentName();
          daccessor.nextToken();
          if (name.equals("comments")) {
            // The value token is already the array start, so each nextToken lands on the next
            // comment or on the closing bracket.
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              commentList.add(PortalItemComment.fromJson(daccessor));
            }
          } else {
            // Scalars are left as they are by skipChildren, while nested objects or arrays are
            // stepped over as a whole.
            daccessor.skipChildren();
          }
        }
      }
    } finally {
      // Closing in finally releases the response even if a comment fails to parse.
      daccessor.close();
    }
    return commentList;
  }
}

/*
 * Fetches the items related to a portal item and returns them as PortalItem objects tied to the
 * context's portal. The reply's relatedItems array is parsed element by element, while total and
 * every other field are skipped. A reply that is not an object yields an empty list rather than
 * null. The parser is closed in a finally block in every case.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalItem;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class RelatedItemsTask extends ServiceTask<List<PortalItem>> {
  private static final long serialVersionUID = 1L;

  private RelatedItemsTask(PortalContext context, String url, UserCredentials cred) {
    super(context, url, cred);
  }

  public RelatedItemsTask(PortalContext context, String url, UserCredentials cred, TaskListener<List<PortalItem>> l) {
    super(context, url, cred, l);
  }

  @Override
  public final List<PortalItem> execute() throws Exception {
    return queryRelatedItems();
  }

  private List<PortalItem> queryRelatedItems() throws Exception {
    // The list is created before the request, so a non-object reply still returns an empty list.
    List<PortalItem> portalItemResults = new ArrayList<PortalItem>();
    JsonParser daccessor = com.esri.core.internal.net.http.JsonRequest.execute(url,
        parameters.generateRequestParams(), getCredentials());

    try {
      if (com.esri.core.internal.util.JsonUtil.startsWithObject(daccessor)) {
        String name;
        final String qtotal = "total";
        final String qrelatedItems = "relatedItems";
        while (daccessor.nextToken() != JsonToken.END_OBJECT) {
          name = daccessor.getCurrentName();
          daccessor.nextToken();

          // The total count is not kept. Its value is a scalar, so skipChildren leaves the parser
          // where it is, and the next loop pass moves on.
          if (name.equals(qtotal)) {
            daccessor.skipChildren();
          } else if (name.equals(qrelatedItems)) {
            // results
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              // Each element is parsed with the portal taken from the context.
              PortalItem portalItem = PortalItem.fromJson(
                  daccessor, ((PortalContext) getParameters()).portal);
              portalItemResults.add(portalItem);
            }
          } else {
            daccessor.skipChildren();
          }
        }
        // After parsing, setPortal applies the context's portal to every item again, in addition
        // to the portal already given to fromJson.
        for (PortalItem item : portalItemResults) {
          item.setPortal(((PortalContext) getParameters()).portal);
        }
      }
    } finally {
      daccessor.close();
    }
    return portalItemResults;
  }

}

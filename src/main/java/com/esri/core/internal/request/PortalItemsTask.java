/*
 * Runs a portal item query and turns each element of the reply's items array into a PortalItem,
 * bound to the portal taken from the context. All other fields are skipped. An object reply
 * without an items field gives an empty list. A reply that is not an object gives null instead.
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

public final class PortalItemsTask extends ServiceTask<List<PortalItem>> {
  private static final long serialVersionUID = 1L;

  private PortalItemsTask(PortalContext context, String url, UserCredentials cred) {
    super(context, url, cred);
  }

  public PortalItemsTask(PortalContext context, String url, UserCredentials cred, TaskListener<List<PortalItem>> l) {
    super(context, url, cred, l);
  }

  @Override
  public final List<PortalItem> execute() throws Exception {
    return queryItems();
  }

  private List<PortalItem> queryItems() throws Exception {
    List<PortalItem> portalItemResults = new ArrayList<PortalItem>();
    JsonParser daccessor = com.esri.core.internal.net.http.JsonRequest.execute(url,
        getParameters().generateRequestParams(),
        getCredentials());

    try {
      if (com.esri.core.internal.util.JsonUtil.startsWithObject(daccessor)) {
        String name;
        while (daccessor.nextToken() != JsonToken.END_OBJECT) {
          name = daccessor.getCurrentName();
          daccessor.nextToken();
          // The parser now sits on the items array start, so the inner loop's first nextToken
          // reaches the first item.
          if (name.equals("items")) {
            // results
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              // The context is cast again for every element, and its portal is passed to each
              // fromJson call.
              portalItemResults.add(PortalItem.fromJson(daccessor, ((PortalContext) getParameters()).portal));
            }
          } else {
            daccessor.skipChildren();
          }
        }
      } else {
        // Replacing the list with null lets callers tell a non-object reply apart from a reply
        // that merely has no items.
        portalItemResults = null;
      }
    } finally {
      // The parser is closed in finally, so the response is released on both the null and the
      // exception paths.
      daccessor.close();
    }
    return portalItemResults;
  }
}

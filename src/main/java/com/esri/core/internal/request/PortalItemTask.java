/*
 * Fetches one portal item's JSON using the portal context's parameters and builds a PortalItem
 * from it, bound to the context's portal. execute just delegates to queryItem. The cast is sound
 * because both constructors take a PortalContext.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalItem;

public final class PortalItemTask extends ServiceTask<PortalItem> {
  private static final long serialVersionUID = 1L;

  private PortalItemTask(PortalContext context, String url, UserCredentials cred) {
    super(context, url, cred);
  }

  public PortalItemTask(PortalContext context, String url, UserCredentials cred, TaskListener<PortalItem> l) {
    super(context, url, cred, l);
  }

  @Override
  public final PortalItem execute() throws Exception {
    return queryItem();
  }

  private PortalItem queryItem() throws Exception {
    return PortalItem.fromJson(com.esri.core.internal.net.http.JsonRequest.execute(url,
        parameters.generateRequestParams(), getCredentials()),((PortalContext) getParameters()).portal);
  }

}

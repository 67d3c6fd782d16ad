/*
 * Requests portal information with the portal context's parameters and builds a PortalInfo from
 * the reply, tied to the portal held by the context. The cast in execute holds because both
 * constructors accept only a PortalContext.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalInfo;

public final class PortalInfoTask extends ServiceTask<PortalInfo> {
  private static final long serialVersionUID = 1L;

  public PortalInfoTask(PortalContext context, String url, UserCredentials cred) {
    super(context, url, cred);
  }

  private PortalInfoTask(PortalContext context, String url, UserCredentials cred, TaskListener<PortalInfo> l) {
    super(context, url, cred, l);
  }

  @Override
  public final PortalInfo execute() throws Exception {
    return PortalInfo.fromJson(com.esri.core.internal.net.http.JsonRequest.execute(url,
        parameters.generateRequestParams(), getCredentials()),((PortalContext) getParameters()).portal);
  }
}

/*
 * Holds, in a public field, the portal a request goes to, while its request params hold only
 * f=json. The portal itself is never turned into a parameter here, and the request is never an
 * edit.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.portal.Portal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a portal request: the portal it goes to.
 */
public class PortalContext extends TaskParameters {

  private static final long serialVersionUID = 1L;

  public Portal portal;

  public PortalContext(Portal portal) {
    this.portal = portal;
  }

  @Override
  public Map<String, String> generateRequestParams() {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("f", "json");
    return params;
  }

  @Override
  public boolean isEditRequest() {
    return false;
  }
}

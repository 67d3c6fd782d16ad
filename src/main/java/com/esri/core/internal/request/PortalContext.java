package com.esri.core.internal.request;

import com.esri.core.portal.Portal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a portal request: the portal it goes to.
 */
public class PortalContext extends com.esri.core.internal.tasks.b {

  private static final long serialVersionUID = 1L;

  public Portal portal;

  public PortalContext(Portal portal) {
    this.portal = portal;
  }

  @Override
  public Map<String, String> d() {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("f", "json");
    return params;
  }

  @Override
  public boolean e() {
    return false;
  }
}

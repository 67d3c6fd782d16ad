/*
 * Retrieves a layer's metadata JSON from the url, with no request parameters, and parses it into a
 * LayerInfo.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.model.LayerInfo;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

/**
 * Layer metadata request. For internal use.
 */
public final class LayerInfoTask extends ServiceTask<LayerInfo> {
  private static final long serialVersionUID = 1L;

  private LayerInfoTask(String url, UserCredentials cred, TaskListener<LayerInfo> l) {
    super(null, url, cred, l);
  }

  public LayerInfoTask(String url, UserCredentials cred) {
    super(null, url, cred);
  }

  @Override
  public final LayerInfo execute() throws Exception {
    LayerInfo layerInfo = LayerInfo.fromJson(com.esri.core.internal.net.http.JsonRequest.execute(url,
        null, getCredentials()));
    // fromJson receives only the parser, so the request url is set on the result afterwards.
    layerInfo.setUrl(url);
    return layerInfo;
  }

}

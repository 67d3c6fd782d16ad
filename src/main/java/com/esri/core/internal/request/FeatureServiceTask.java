/*
 * Fetches a feature service's JSON description from the url without request parameters and builds
 * a FeatureServiceInfo from it, passing the url along with the parsed reply. Both constructors
 * pass null as parameters, and execute never calls generateRequestParams.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.model.FeatureServiceInfo;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

public final class FeatureServiceTask extends ServiceTask<FeatureServiceInfo> {
  private static final long serialVersionUID = 1L;

  private FeatureServiceTask(String url, UserCredentials cred, TaskListener<FeatureServiceInfo> l) {
    super(null, url, cred, l);
  }

  public FeatureServiceTask(String url, UserCredentials cred) {
    super(null, url, cred);
  }

  @Override
  public final FeatureServiceInfo execute() throws Exception {
    return FeatureServiceInfo
        .fromJson(com.esri.core.internal.net.http.JsonRequest.execute(url, null,
            getCredentials()), url);
  }
}

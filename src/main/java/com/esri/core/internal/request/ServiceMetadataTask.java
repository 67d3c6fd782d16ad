/*
 * Loads a service's JSON metadata from the url without request parameters and builds a ServiceInfo
 * from it, handing the url to fromJson along with the parsed reply. Both constructors pass null as
 * parameters, and only the one without a listener is public.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.model.ServiceInfo;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

public final class ServiceMetadataTask extends ServiceTask<ServiceInfo> {
  private static final long serialVersionUID = 1L;

  private ServiceMetadataTask(String url, UserCredentials cred, TaskListener<ServiceInfo> l) {
    super(null, url, cred, l);
  }

  public ServiceMetadataTask(String url, UserCredentials cred) {
    super(null, url, cred);
  }

  @Override
  public final ServiceInfo execute() throws Exception {
    return queryServiceMetadata();
  }

  private ServiceInfo queryServiceMetadata() throws Exception {
    return ServiceInfo
        .fromJson(
            com.esri.core.internal.net.http.JsonRequest.execute(url, null, getCredentials()),
            url);
  }
}

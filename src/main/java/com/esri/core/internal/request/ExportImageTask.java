/*
 * Downloads image bytes from the service. It sends the export image parameters to the url with
 * "/exportImage" appended, through BinaryRequest and with the task's credentials, and returns the
 * response body as a byte array.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

/**
 * Export image request task.
 */
public final class ExportImageTask extends ServiceTask<byte[]> {
  private static final long serialVersionUID = 1L;

  private ExportImageTask(ExportImageParameters params, String url, UserCredentials cred, TaskListener<byte[]> l) {
    super(params, url, cred, l);
  }

  public ExportImageTask(ExportImageParameters params, String url, UserCredentials cred) {
    super(params, url, cred);
  }

  @Override
  public final byte[] execute() throws Exception {
    return com.esri.core.internal.net.http.BinaryRequest.execute(url + "/exportImage",
        parameters.generateRequestParams(), getCredentials());
  }

}

/*
 * Downloads the export result as raw bytes. It sends the export parameters to the url with
 * "/export" appended, through BinaryRequest and with the task's credentials. Only the constructor
 * without a listener is public.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

/**
 * Export request task.
 */
public final class ExportTask extends ServiceTask<byte[]> {
  private static final long serialVersionUID = 1L;

  private ExportTask(ExportParameters params, String url, UserCredentials cred, TaskListener<byte[]> l) {
    super(params, url, cred, l);
  }

  public ExportTask(ExportParameters params, String url, UserCredentials cred) {
    super(params, url, cred);
  }

  @Override
  public final byte[] execute() throws Exception {
    return com.esri.core.internal.net.http.BinaryRequest.execute(url + "/export",
        parameters.generateRequestParams(), getCredentials());
  }

}

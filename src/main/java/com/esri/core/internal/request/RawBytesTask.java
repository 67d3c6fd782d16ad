/*
 * Downloads the body at the url as raw bytes through BinaryRequest, with no request parameters and
 * with the task's credentials. Both constructors pass null as parameters, and only the one taking
 * a listener is public.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

public final class RawBytesTask extends ServiceTask<byte[]> {
  private static final long serialVersionUID = 1L;

  private RawBytesTask(String url, UserCredentials cred) {
    super(null, url, cred);
  }

  public RawBytesTask(String url, UserCredentials cred, TaskListener<byte[]> l) {
    super(null, url, cred, l);
  }

  @Override
  public final byte[] execute() throws Exception {
    return queryBytes();
  }

  private byte[] queryBytes() throws Exception {
    return com.esri.core.internal.net.http.BinaryRequest.execute(url,
        null, getCredentials());
  }
}

/*
 * Sends the portal context's generated parameters to the url and returns the resulting JsonParser
 * without reading from it. Consuming and closing that parser is left to the caller, unlike the
 * other portal tasks, which close their parsers themselves.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonParser;

public final class JsonParserTask extends ServiceTask<JsonParser> {
  private static final long serialVersionUID = 1L;

  private JsonParserTask(PortalContext context, String url, UserCredentials cred) {
    super(context, url, cred);
  }

  public JsonParserTask(PortalContext context, String url, UserCredentials cred, TaskListener<JsonParser> l) {
    super(context, url, cred, l);
  }

  @Override
  public final JsonParser execute() throws Exception {
    return queryParser();
  }

  private JsonParser queryParser() throws Exception {
    return com.esri.core.internal.net.http.JsonRequest.execute(url,
        parameters.generateRequestParams(), getCredentials());
  }

}

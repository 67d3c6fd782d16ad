/*
 * Reads a service's version from its JSON reply, using the portal context's generated parameters
 * for the request. The text of the currentVersion field is stored in the returned map under
 * VERSION_KEY, and every other field is skipped. If the reply is not an object or has no
 * currentVersion field, the map comes back empty. The parser is closed in a finally block.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class VersionTask extends ServiceTask<Map<String, String>> {
  private static final long serialVersionUID = 1L;
  /**
   * The map key under which execute stores the version text. It differs from the reply's own field
   * name, currentVersion.
   */
  public static final String VERSION_KEY = "version";

  public VersionTask(PortalContext context, String url, UserCredentials cred) {
    super(context, url, cred);
  }

  private VersionTask(PortalContext context, String url, UserCredentials cred, TaskListener<Map<String, String>> l) {
    super(context, url, cred, l);
  }

  @Override
  public final Map<String, String> execute() throws Exception {
    Map<String, String> httpresult = new HashMap<String, String>();
    JsonParser daccessor = com.esri.core.internal.net.http.JsonRequest.execute(url, parameters.generateRequestParams(),
        getCredentials());

    try {
      if (com.esri.core.internal.util.JsonUtil.startsWithObject(daccessor)) {
        String name;
        final String qversion = "currentVersion";

        while (daccessor.nextToken() != JsonToken.END_OBJECT) {
          name = daccessor.getCurrentName();
          // Advances onto the field's value, so getText below reads the value and not the name.
          daccessor.nextToken();

          if (name.equals(qversion)) {
            // getText returns the textual form of either a string or a numeric token, so the
            // version is stored as it appears in the reply.
            httpresult.put(VERSION_KEY, daccessor.getText());
          } else {
            daccessor.skipChildren();
          }
        }
      }
    } finally {
      daccessor.close();
    }
    return httpresult;
  }
}

/*
 * Queries a portal group's membership and returns the user names split into admins and members.
 * The request parameters come from the portal context. In the JSON reply, the users and admins
 * arrays are read element by element as plain text, and every other field is skipped. If the reply
 * is not an object, both lists stay empty. The parser is closed in a finally block either way.
 */
package com.esri.core.internal.request;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class PortalGroupMembersTask extends ServiceTask<PortalGroupMembers> {
  private static final long serialVersionUID = 1L;

  private PortalGroupMembersTask(PortalContext context, String url, UserCredentials cred) {
    super(context, url, cred);
  }

  public PortalGroupMembersTask(PortalContext context, String url, UserCredentials cred, TaskListener<PortalGroupMembers> l) {
    super(context, url, cred, l);
  }

  @Override
  public final PortalGroupMembers execute() throws Exception {
    return queryGroupMembers();
  }

  private PortalGroupMembers queryGroupMembers() throws Exception {
    // Both lists are created up front, so the returned PortalGroupMembers holds non-null lists
    // even when the reply is not an object.
    List<String> admins = new ArrayList<String>();
    List<String> members = new ArrayList<String>();
    JsonParser daccessor = com.esri.core.internal.net.http.JsonRequest.execute(url,
        getParameters().generateRequestParams(),
        getCredentials());

    try {
      if (com.esri.core.internal.util.JsonUtil.startsWithObject(daccessor)) {
        String name;
        while (daccessor.nextToken() != JsonToken.END_OBJECT) {
          name = daccessor.getCurrentName();
          // Moves from the field name onto its value. For users and admins that value is the
          // opening bracket, so the inner loops start on the first element.
          daccessor.nextToken();
          if (name.equals("users")) {
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              // Each element's text is stored as is, so {"users":["a","b"]} adds a and b to
              // members.
              members.add(daccessor.getText());
            }
          } else if (name.equals("admins")) {
            while (daccessor.nextToken() != JsonToken.END_ARRAY) {
              admins.add(daccessor.getText());
            }
          } else {
            daccessor.skipChildren();
          }
        }
      }
    } finally {
      daccessor.close();
    }

    return new PortalGroupMembers(admins, members);
  }
}

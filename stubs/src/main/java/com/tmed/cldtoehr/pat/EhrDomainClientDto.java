// Stand-in for the client patient data (outside code): an assigning authority.
package com.tmed.cldtoehr.pat;

import java.io.Serializable;

public class EhrDomainClientDto implements Serializable
{
  private String authUniversalID = null;
  private String authNamespaceID = null;

  public String toString() { return authNamespaceID + "&" + authUniversalID; }

  public String getAuthUniversalID() { return authUniversalID; }
  public void setAuthUniversalID(String authUniversalID) { this.authUniversalID = authUniversalID; }

  public String getAuthNamespaceID() { return authNamespaceID; }
  public void setAuthNamespaceID(String authNamespaceID) { this.authNamespaceID = authNamespaceID; }
}

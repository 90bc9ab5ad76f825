// Stand-in for the HL7 v3 role status (outside code): value() is the status code.
package com.lanbelor.hl7v3.ws.common;

import java.io.Serializable;

public class RoleStatusNormal implements Serializable
{
  private final String value;

  public RoleStatusNormal(String value)
  {
    this.value = value;
  }

  public String value()
  {
    return value;
  }

  public String toString()
  {
    return value;
  }
}

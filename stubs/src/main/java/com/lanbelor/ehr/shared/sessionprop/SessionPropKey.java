// Stand-in for the EHR server's session property keys (outside code).
package com.lanbelor.ehr.shared.sessionprop;

public enum SessionPropKey
{
  BOOL_useHL7v3Style
}

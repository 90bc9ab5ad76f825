// Stand-in for the EHR server's ADT message types (outside code).
package com.lanbelor.ehr.base.mapper.patient;

public enum ADTMessageType
{
  A43_XPID_LINK_CHANGE, A40_MERGE
}

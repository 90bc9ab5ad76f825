// Stand-in for the EHR server's HL7 name type codes (outside code): L legal, B birth name.
package com.lanbelor.ehr.base.common.patient;

public enum HL7_NameTypeCode
{
  L, B
}

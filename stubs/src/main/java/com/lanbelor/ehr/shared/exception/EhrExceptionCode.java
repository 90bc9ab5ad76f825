// Stand-in for the EHR server's exception codes (outside code); LICENSE is the licence stand-in's.
package com.lanbelor.ehr.shared.exception;

public enum EhrExceptionCode
{
  PLUGIN_SERVEXEC, DBL_MNG, LICENSE
}

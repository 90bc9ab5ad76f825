// Stand-in for the EHR server's duplicate-management query modes (outside code).
package com.lanbelor.ehr.shared.transfer.dblmng;

public enum DblMngQueryMode
{
  DBLMNG_QUERY_MODE__ONLY_MRGPAT, DBLMNG_QUERY_MODE__ONLY_DBLPAT
}

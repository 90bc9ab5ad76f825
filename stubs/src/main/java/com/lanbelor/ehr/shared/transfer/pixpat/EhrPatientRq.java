// Stand-in for the EHR server's patient query request (outside code).
package com.lanbelor.ehr.shared.transfer.pixpat;

import com.lanbelor.ehr.shared.transfer.base.EhrRequestBase;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

public class EhrPatientRq extends EhrRequestBase
{
  private EhrPatientClientDto requestData = null;
  private boolean xcpd = false;
  private String queryAlgorithm = null;

  public EhrPatientClientDto getRequestData() { return requestData; }
  public void setRequestData(EhrPatientClientDto requestData) { this.requestData = requestData; }

  public void setXcpd(boolean xcpd) { this.xcpd = xcpd; }

  public String getQueryAlgorithm() { return queryAlgorithm; }
  public void setQueryAlgorithm(String queryAlgorithm) { this.queryAlgorithm = queryAlgorithm; }
}

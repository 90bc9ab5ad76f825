// Stand-in for the EHR server's duplicate-management query request (outside code).
package com.lanbelor.ehr.shared.transfer.dblmng;

import com.lanbelor.ehr.shared.transfer.base.EhrRequestBase;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DblMngQueryRq extends EhrRequestBase
{
  private Date dblMngStartDate = null;
  private Date dblMngEndDate = null;
  private String stateID = null;
  private DblMngQueryMode potentialDuplicateType = null;
  private ArrayList<PDQQueryOption> pdqQueryOptions = new ArrayList<>();
  private EhrPatientClientDto patientFilter = null;
  private HashMap<String, String> dataMap = null;
  private String duplicateStatus = null;
  private boolean xcpd = false;
  private String queryAlgorithm = null;

  public Date getDblMngStartDate() { return dblMngStartDate; }
  public void setDblMngStartDate(Date dblMngStartDate) { this.dblMngStartDate = dblMngStartDate; }

  public Date getDblMngEndDate() { return dblMngEndDate; }
  public void setDblMngEndDate(Date dblMngEndDate) { this.dblMngEndDate = dblMngEndDate; }

  public String getStateID() { return stateID; }
  public void setStateID(String stateID) { this.stateID = stateID; }

  public DblMngQueryMode getPotentialDuplicateType() { return potentialDuplicateType; }
  public void setPotentialDuplicateType(DblMngQueryMode type) { this.potentialDuplicateType = type; }

  public ArrayList<PDQQueryOption> getPdqQueryOptions() { return pdqQueryOptions; }
  public void setPdqQueryOptions(ArrayList<PDQQueryOption> pdqQueryOptions) { this.pdqQueryOptions = pdqQueryOptions; }

  public EhrPatientClientDto getPatientFilter() { return patientFilter; }
  public void setPatientFilter(EhrPatientClientDto patientFilter) { this.patientFilter = patientFilter; }

  public HashMap<String, String> getDataMap() { return dataMap; }
  public void setDataMap(HashMap<String, String> dataMap) { this.dataMap = dataMap; }

  public String getDuplicateStatus() { return duplicateStatus; }
  public void setDuplicateStatus(String duplicateStatus) { this.duplicateStatus = duplicateStatus; }

  public void setXcpd(boolean xcpd) { this.xcpd = xcpd; }

  public String getQueryAlgorithm() { return queryAlgorithm; }
  public void setQueryAlgorithm(String queryAlgorithm) { this.queryAlgorithm = queryAlgorithm; }
}

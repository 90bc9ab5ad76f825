// Stand-in for the client patient data (outside code): a patient's pids, names' type codes,
// duplicate status and comment, and an attached object that travels with it.
package com.tmed.cldtoehr.pat;

import java.io.Serializable;
import java.util.ArrayList;

public class EhrPatientClientDto implements Serializable
{
  private ArrayList<EhrPIDClientDto> pid = new ArrayList<>();
  private EhrPIDClientDto localPIPID = null;
  private Serializable extObj = null;
  private String nameTypeCode = null;
  private String secondNameTypeCode = null;
  private String secondFamilyName = null;
  private String secondGivenName = null;
  private String secondMiddleName = null;
  private String duplicateStatus = null;
  private String duplicateComment = null;

  public String toString() { return "patient " + pid + " duplicateStatus " + duplicateStatus + " (" + duplicateComment + ")"; }

  public ArrayList<EhrPIDClientDto> getPid() { return pid; }
  public void setPid(ArrayList<EhrPIDClientDto> pid) { this.pid = pid; }

  public ArrayList<EhrPIDClientDto> getPIPIDs()
  {
    ArrayList<EhrPIDClientDto> piPids = new ArrayList<>();
    for (EhrPIDClientDto p : pid)
    {
      if ("PI".equals(p.getIdentifierTypeCode()))
      {
        piPids.add(p);
      }
    }
    return piPids;
  }

  public EhrPIDClientDto getLocalPIPID() { return localPIPID; }
  public void setLocalPIPID(EhrPIDClientDto localPIPID) { this.localPIPID = localPIPID; }

  public Serializable getExtObj() { return extObj; }
  public void setExtObj(Serializable extObj) { this.extObj = extObj; }

  public String getNameTypeCode() { return nameTypeCode; }
  public void setNameTypeCode(String nameTypeCode) { this.nameTypeCode = nameTypeCode; }

  public String getSecondNameTypeCode() { return secondNameTypeCode; }
  public void setSecondNameTypeCode(String secondNameTypeCode) { this.secondNameTypeCode = secondNameTypeCode; }

  public String getSecondFamilyName() { return secondFamilyName; }
  public void setSecondFamilyName(String secondFamilyName) { this.secondFamilyName = secondFamilyName; }

  public String getSecondGivenName() { return secondGivenName; }

  public String getSecondMiddleName() { return secondMiddleName; }

  public String getDuplicateStatus() { return duplicateStatus; }
  public void setDuplicateStatus(String duplicateStatus) { this.duplicateStatus = duplicateStatus; }

  public String getDuplicateComment() { return duplicateComment; }
  public void setDuplicateComment(String duplicateComment) { this.duplicateComment = duplicateComment; }
}

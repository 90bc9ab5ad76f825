// Stand-in for the client patient data (outside code): a patient id in a domain, with its HL7
// identifier type code ("PI" for a patient internal id).
package com.tmed.cldtoehr.pat;

import java.io.Serializable;

public class EhrPIDClientDto implements Serializable
{
  private String patientID = null;
  private EhrDomainClientDto domain = null;
  private String identifierTypeCode = null;

  public String toString() { return patientID + "^" + domain + "^" + identifierTypeCode; }

  public String getPatientID() { return patientID; }
  public void setPatientID(String patientID) { this.patientID = patientID; }

  public EhrDomainClientDto getDomain() { return domain; }
  public void setDomain(EhrDomainClientDto domain) { this.domain = domain; }

  public String getIdentifierTypeCode() { return identifierTypeCode; }
  public void setIdentifierTypeCode(String identifierTypeCode) { this.identifierTypeCode = identifierTypeCode; }
}

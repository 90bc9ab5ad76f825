// Stand-in for the EHR server's acknowledgement detail (outside code): a type code and a text.
package com.lanbelor.ehr.base.common.patient;

import java.io.Serializable;

public class AcknowledgementDetail implements Serializable
{
  private final String typeCode;
  private final String text;

  public AcknowledgementDetail(String typeCode, String text)
  {
    this.typeCode = typeCode;
    this.text = text;
  }

  public String getTypeCode()
  {
    return typeCode;
  }

  public String getText()
  {
    return text;
  }
}

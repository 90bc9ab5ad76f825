// Stand-in for the EHR server's query error (outside code): the acknowledgement details of a query.
package com.lanbelor.ehr.base.common.patient;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryError implements Serializable
{
  private ArrayList<AcknowledgementDetail> acknowledgementDetail = new ArrayList<>();

  public ArrayList<AcknowledgementDetail> getAcknowledgementDetail()
  {
    return acknowledgementDetail;
  }
}

// Stand-in for the EHR server's patient query response (outside code): the patients found and the
// query error, if any.
package com.lanbelor.ehr.shared.transfer.pixpat;

import com.lanbelor.ehr.base.common.patient.QueryError;
import com.lanbelor.ehr.shared.transfer.base.EhrResponseBase;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.ArrayList;

public class EhrPatientRsp extends EhrResponseBase
{
  private ArrayList<EhrPatientClientDto> responseData = new ArrayList<>();
  private QueryError queryError = null;

  public ArrayList<EhrPatientClientDto> getResponseData() { return responseData; }
  public void setResponseData(ArrayList<EhrPatientClientDto> responseData) { this.responseData = responseData; }

  public QueryError getQueryError() { return queryError; }
  public void setQueryError(QueryError queryError) { this.queryError = queryError; }
}

// Stand-in for the EHR server's shared response base (outside code): carries a response detail.
package com.lanbelor.ehr.shared.transfer.base;

import java.io.Serializable;

public class EhrResponseBase implements Serializable
{
  private EhrResponseDetail responseDetail = null;

  protected StringBuilder toStringBaseRsp(Class<?> responseClass)
  {
    return new StringBuilder(responseClass.getSimpleName() + " responseDetail: " + responseDetail + "\n");
  }

  public EhrResponseDetail getResponseDetail()
  {
    return responseDetail;
  }

  public void setResponseDetail(EhrResponseDetail responseDetail)
  {
    this.responseDetail = responseDetail;
  }
}

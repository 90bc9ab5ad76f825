// Stand-in for the EHR server's shared request base (outside code).
package com.lanbelor.ehr.shared.transfer.base;

import java.io.Serializable;

public class EhrRequestBase implements Serializable
{
  protected StringBuffer toStringBaseRequest(Class<?> requestClass)
  {
    return new StringBuffer(requestClass.getSimpleName() + "\n");
  }
}

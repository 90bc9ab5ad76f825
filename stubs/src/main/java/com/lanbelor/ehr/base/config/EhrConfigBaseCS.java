// Stand-in for the EHR server's code-system configuration base (outside code).
package com.lanbelor.ehr.base.config;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.io.Serializable;

public class EhrConfigBaseCS implements Serializable
{
  public void afterInitCS()
        throws CodeSystemException
  {
  }
}

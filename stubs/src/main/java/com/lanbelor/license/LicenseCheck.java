// Stand-in for the licence module (outside code): it always refuses, for every component. No key,
// setting or date lets anything past it.
package com.lanbelor.license;

import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.exception.EhrExceptionCode;
import com.lanbelor.license.values.Component;

public final class LicenseCheck
{
  private LicenseCheck()
  {
  }

  public static void check(Component component, String exec)
        throws EhrException
  {
    throw new EhrException(EhrExceptionCode.LICENSE, "exec '" + exec + "' refused: no licence for component " + component);
  }
}

// Stand-in for the EHR server's servlet executer interface (outside code).
package com.lanbelor.ehr.base.plugin;

import com.lanbelor.ehr.base.loader.LoaderData;
import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.translog.soap.STLSoap;

public interface EhrBasePluginServletExecuter
{
  void executeServletRequest(LoaderData loaderData, EhrSessionBase session, STLSoap soap)
      throws Exception;

  void executeServletRequest(LoaderData loaderData, EhrSessionBase session,
                             EhrBasePluginConnectionContext connectionContext, STLSoap soap)
      throws Exception;
}

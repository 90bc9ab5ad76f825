// Stand-in for the PDQ consumer plugin's access (outside code); PixPdqManager implements it.
package com.lanbelor.ehr.base.plugin.pdqconsumer;

import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;
import com.lanbelor.ehr.shared.transfer.pixpat.EhrPatientRq;
import com.lanbelor.ehr.shared.transfer.pixpat.EhrPatientRsp;
import com.lanbelor.translog.soap.STLSoap;

public interface PdqConsumerEBPAccess
{
  EhrPatientRsp queryDblMngPatients(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace)
      throws EhrException;

  EhrPatientRsp queryPatients(EhrPatientRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace)
      throws EhrException;
}

// Example of the EHR server's part (a stand-in, not the server): a session holding the PDQ
// consumer stand-in with a few patients, the plugin loaded through its creator, one servlet request
// with Act=DblMngAction and one with another Act, and one operation called through the plugin's
// access, which the licence stand-in refuses. Each result is printed.
package com.lanbelor.ehr.base.server;

import com.lanbelor.ehr.base.loader.LoaderData;
import com.lanbelor.ehr.base.plugin.EhrBasePlugin;
import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.DuplicateManagement2EBPAccess;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.DuplicateManagementEBPCfg;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.DuplicateManagementEBPCreator;
import com.lanbelor.ehr.base.plugin.pdqconsumer.PdqConsumerEBPCreator;
import com.lanbelor.ehr.base.plugin.pdqconsumer.connector.PixPdqManager;
import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;
import com.lanbelor.translog.soap.STLSoap;
import com.tmed.cldtoehr.pat.EhrDomainClientDto;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.Map;

public class ExampleServer
{
  public static void main(String[] args)
        throws Exception
  {
    STLSoap trace = new STLSoap();
    EhrSessionBase session = new EhrSessionBase();
    EhrBasePlugin<?> plugin = new DuplicateManagementEBPCreator().load(session);
    DuplicateManagementEBPCfg cfg = (DuplicateManagementEBPCfg) plugin.getCfg();
    System.out.println("loaded " + plugin.getPluginName() + ", regional domain "
        + cfg.ehrDomains.getRegionalDomain() + ", PIX manager at " + cfg.getPixClientResource().getWSE());

    PixPdqManager pdq = PixPdqManager.start(cfg.getPixClientResource().getWSE());
    pdq.patients.add(patient(cfg.ehrDomains.getRegionalDomain().domain(), "R-1", "A-1"));
    pdq.patients.add(patient(cfg.ehrDomains.getRegionalDomain().domain(), "R-2", "A-2"));
    session.addPluginAccess(PdqConsumerEBPCreator.PLUGIN_NAME, pdq);

    for (String act : new String[] {"DblMngAction", "OtherAction"})
    {
      try
      {
        session.getServletExecuter("DblMngAction").executeServletRequest(new LoaderData(Map.of("Act", act)), session, trace);
        System.out.println("servlet request Act=" + act + ": done");
      }
      catch (EhrException e)
      {
        System.out.println("servlet request Act=" + act + ": " + e.getMessage());
      }
    }

    DuplicateManagement2EBPAccess access = (DuplicateManagement2EBPAccess) session.getPluginAccess(plugin.getPluginName());
    DblMngQueryRq rq = new DblMngQueryRq();
    rq.setPatientFilter(pdq.patients.get(0));
    try
    {
      System.out.println("queryLinkedOfPatient: " + access.queryLinkedOfPatient(rq, new EhrBasePluginConnectionContext(), trace));
    }
    catch (EhrException e)
    {
      System.out.println("queryLinkedOfPatient: " + e.getMessage());
    }
  }

  private static EhrPatientClientDto patient(String regionalRoot, String regionalId, String piId)
  {
    EhrPatientClientDto patient = new EhrPatientClientDto();
    patient.getPid().add(pid(regionalId, regionalRoot, null));
    patient.getPid().add(pid(piId, "2.999.10", "PI"));
    return patient;
  }

  private static EhrPIDClientDto pid(String id, String root, String typeCode)
  {
    EhrPIDClientDto pid = new EhrPIDClientDto();
    pid.setPatientID(id);
    pid.setDomain(new EhrDomainClientDto());
    pid.getDomain().setAuthUniversalID(root);
    pid.setIdentifierTypeCode(typeCode);
    return pid;
  }
}

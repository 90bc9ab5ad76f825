/*
 * Binds the duplicate-management operations to a session. Construction hands the session and a
 * static COB configuration to EhrBasePlugin, then registers a servlet executer with the session
 * and adds a DuplicateManagement2Handler. Each interface call then looks that handler up by name
 * and forwards to one of its per-operation executors. The handler added at construction is the
 * only state the calls share, so it has to be in place before any operation runs.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement;

import com.lanbelor.codesystem.access.COBCfg;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.ehr.base.plugin.EhrBasePlugin;
import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng1PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng2PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngAdministrationRsp;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngQueryRsp;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.handler.DuplicateManagement2Handler;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.servlet.DuplicateManagementEBPServletExecuter;
import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.ehr.base.susi.EhrBaseService;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;
import com.lanbelor.translog.soap.STLSoap;

/**
 * Package-private and final. In the shown code it is only built by DuplicateManagementEBPCreator.
 * Every operation fetches the handler anew, passes its arguments unchanged to one executor's
 * execBase and returns its result.
 */
final class DuplicateManagementEBP
      extends EhrBasePlugin<DuplicateManagementEBPCfg>
      implements DuplicateManagement2EBPAccess
{
  /**
   * Filters for DuplicateManagementEBPCfg and resolves a value of the same class. The
   * EhrBaseService class fills the slot marked Class, and the resolver is COB_ONLY. Because the
   * field is static, every plugin instance in every session shares this one configuration
   * descriptor.
   */
  private static final COBCfg<DuplicateManagementEBPCfg> ebpCobCfg = 
      new COBCfg(new COBIteratorFilterClass(DuplicateManagementEBPCfg.class),
          /*Class*/EhrBaseService.class,
          COBCfgValueBase.COBCfgValueResolver.COB_ONLY,
          DuplicateManagementEBPCfg.class,
          null,
          false,
          "DuplicateManagementEBPCfg");

  
  /**
   * The superclass call has to come first, and only after it are the servlet executer and the
   * handler added. Each constructed plugin registers its own new executer and handler, so the
   * by-name lookup in dubletHandler2 depends on the addHandler call here.
   */
  DuplicateManagementEBP(EhrSessionBase session)
        throws Exception
  {
    super(session, ebpCobCfg);
    
    // Servlet
    session.addServletExecuter(DuplicateManagementEBPServletExecuter.ACTION, new DuplicateManagementEBPServletExecuter());
    // Handler
    addHandler(new DuplicateManagement2Handler());
  }
  
  
  /**
   * Returns the creator's PLUGIN_NAME, the simple class name "DuplicateManagementEBP". The
   * configuration class also uses this key to register its class definition.
   */
  public String
  getPluginName()
  {
    return DuplicateManagementEBPCreator.PLUGIN_NAME;
  }

  
  /**
   * Looked up by the handler's own name on every call, not cached. Anything registered under that
   * name that is not a DuplicateManagement2Handler makes the cast throw.
   */
  private DuplicateManagement2Handler
  dubletHandler2()
        throws EhrException
  {
    return(DuplicateManagement2Handler)getHandler(DuplicateManagement2Handler.HANDLER_NAME);
  }


  /**
   * The executor getter names do not always echo the method name: this query uses
   * getQueryLinkExec. Any EhrException thrown by execBase passes straight through to the caller.
   */
  @Override
  public DblMngQueryRsp
  queryLinkedOfPatient(DblMngQueryRq inDblMngQueryRq,
                       EhrBasePluginConnectionContext inConnectionContext,
                       STLSoap inSTLSoap)
        throws EhrException
  {
    return dubletHandler2().getQueryLinkExec().execBase(inDblMngQueryRq, inConnectionContext, inSTLSoap);
  }
  

  @Override
  public DblMngQueryRsp queryPotentialDuplicatePatients(DblMngQueryRq inDblMngQueryRq,
                                                        EhrBasePluginConnectionContext inConnectionContext,
                                                        STLSoap inSTLSoap)
      throws EhrException
  {
    return dubletHandler2().getQueryPotentialDuplicatePatientsExec().execBase(inDblMngQueryRq, inConnectionContext, inSTLSoap);
  }
  
  
  @Override
  public DblMngQueryRsp queryPotentialDuplicateOfPatient(DblMngQueryRq inDblMngQueryRq,
                                                         EhrBasePluginConnectionContext inConnectionContext,
                                                         STLSoap inSTLSoap)
      throws EhrException
  {
    return dubletHandler2().getQueryPotentialDuplicateOfPatientExec().execBase(inDblMngQueryRq, inConnectionContext, inSTLSoap);
  }
  
  
  @Override
  public DblMngQueryRsp queryRVRPotentialDuplicatePatients(DblMngQueryRq inDblMngQueryRq,
                                                           EhrBasePluginConnectionContext inConnectionContext,
                                                           STLSoap inSTLSoap)
      throws EhrException
  {
    return dubletHandler2().getQueryRVRPotentialDuplicatePatientsExec().execBase(inDblMngQueryRq, inConnectionContext, inSTLSoap);
  }
  
  
  @Override
  public DblMngQueryRsp queryRVRPotentialDuplicateOfPatient(DblMngQueryRq inDblMngQueryRq,
                                                            EhrBasePluginConnectionContext inConnectionContext,
                                                            STLSoap inSTLSoap)
      throws EhrException
  {
    return dubletHandler2().getQueryRVRPotentialDuplicateOfPatientExec().execBase(inDblMngQueryRq, inConnectionContext, inSTLSoap);
  }
  
  
  /**
   * The declared-different queries use their own executors, separate from the potential-duplicate
   * ones, although the request and response types are the same.
   */
  @Override
  public DblMngQueryRsp queryDeclaredDifferentPatients(DblMngQueryRq inDblMngQueryRq,
                                                       EhrBasePluginConnectionContext inConnectionContext,
                                                       STLSoap inSTLSoap)
     throws EhrException
 {
   return dubletHandler2().getQueryDeclaredDifferentPatientsExec().execBase(inDblMngQueryRq, inConnectionContext, inSTLSoap);
 }
  
  
  @Override
  public DblMngQueryRsp queryDeclaredDifferentOfPatient(DblMngQueryRq inDblMngQueryRq,
                                                        EhrBasePluginConnectionContext inConnectionContext,
                                                        STLSoap inSTLSoap)
     throws EhrException
 {
   return dubletHandler2().getQueryDeclaredDifferentOfPatientExec().execBase(inDblMngQueryRq, inConnectionContext, inSTLSoap);
 }
  
  
  /**
   * Administration calls hand the one-patient or two-patient request to the executor exactly as
   * received, so checking that the patient identifiers are present is left to the executor.
   */
  @Override
  public DblMngAdministrationRsp unlink(DblMng1PatAdministrationRq inDblMng1PatAdministrationRq,
                                        EhrBasePluginConnectionContext inConnectionContext,
                                        STLSoap inSTLSoap)
      throws EhrException
  {
    return dubletHandler2().getUnlinkPatientExec().execBase(inDblMng1PatAdministrationRq, inConnectionContext, inSTLSoap);
  }
  
  
  @Override
  public DblMngAdministrationRsp move(DblMng2PatAdministrationRq inDblMng2PatAdministrationRq,
                                      EhrBasePluginConnectionContext inConnectionContext,
                                      STLSoap inSTLSoap)
      throws EhrException
  {
    // A move request carries two patients and is sent to getMovePatientExec.
    return dubletHandler2().getMovePatientExec().execBase(inDblMng2PatAdministrationRq, inConnectionContext, inSTLSoap);
  }
  
  
  @Override
  public DblMngAdministrationRsp undeclareDuplicate(DblMng1PatAdministrationRq inDblMng1PatAdministrationRq,
                                                    EhrBasePluginConnectionContext inConnectionContext,
                                                    STLSoap inSTLSoap)
      throws EhrException
  {
    return dubletHandler2().getUndeclareDuplicateExec().execBase(inDblMng1PatAdministrationRq, inConnectionContext, inSTLSoap);
  }
  
  
  @Override
  public DblMngAdministrationRsp undeclareDifferent(DblMng2PatAdministrationRq inDblMng2PatAdministrationRq,
                                                    EhrBasePluginConnectionContext inConnectionContext,
                                                    STLSoap inSTLSoap)
      throws EhrException
  {
    return dubletHandler2().getUndeclareDifferentExec().execBase(inDblMng2PatAdministrationRq, inConnectionContext, inSTLSoap);
  }
  
  
  /**
   * Uses the two-patient executor, while changePatientDuplicateStatus below uses the one-patient
   * executor with its own getter.
   */
  @Override
  public DblMngAdministrationRsp changeDuplicateStatus(DblMng2PatAdministrationRq inDblMng2PatAdministrationRq,
                                                       EhrBasePluginConnectionContext inConnectionContext,
                                                       STLSoap inSTLSoap)
      throws EhrException
  {
    return dubletHandler2().getChangeDuplicateStatusExec().execBase(inDblMng2PatAdministrationRq, inConnectionContext, inSTLSoap);
  }
  
  
  @Override
  public DblMngAdministrationRsp changePatientDuplicateStatus(DblMng1PatAdministrationRq inDblMng1PatAdministrationRq,
                                                              EhrBasePluginConnectionContext inConnectionContext,
                                                              STLSoap inSTLSoap) 
      throws EhrException
  {
    return dubletHandler2().getChangePatientDuplicateStatusExec().execBase(inDblMng1PatAdministrationRq, inConnectionContext, inSTLSoap);
  }
}

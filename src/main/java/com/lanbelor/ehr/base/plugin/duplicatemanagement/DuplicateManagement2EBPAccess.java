/*
 * Declares the duplicate-management operations that callers reach through the base plugin. Seven
 * queries take a DblMngQueryRq and return a DblMngQueryRsp. Six administration operations take
 * either a one-patient or a two-patient request and return a DblMngAdministrationRsp. Every method
 * also takes the plugin connection context and an STLSoap, and reports failure only through
 * EhrException.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement;

import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng1PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng2PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngAdministrationRsp;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngQueryRsp;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;
import com.lanbelor.translog.soap.STLSoap;

public interface DuplicateManagement2EBPAccess
{
  /**
   * Paired queries such as the "Patients" and "OfPatient" forms share the same request type, so
   * the method chosen is what decides which operation runs.
   */
  DblMngQueryRsp queryLinkedOfPatient(DblMngQueryRq inDblMngQueryRq,
                                      EhrBasePluginConnectionContext inConnectionContext,
                                      STLSoap inSTLSoap) 
    throws EhrException;


  DblMngQueryRsp queryPotentialDuplicatePatients(DblMngQueryRq inDblMngQueryRq,
                                                 EhrBasePluginConnectionContext inConnectionContext,
                                                 STLSoap inSTLSoap) 
    throws EhrException;

  
  DblMngQueryRsp queryPotentialDuplicateOfPatient(DblMngQueryRq inDblMngQueryRq,
                                                  EhrBasePluginConnectionContext inConnectionContext,
                                                  STLSoap inSTLSoap) 
    throws EhrException;
  
  
  /**
   * The RVR pair has the same signatures as the plain potential-duplicate pair, so a caller must
   * choose between them by method and not by request content.
   */
  DblMngQueryRsp queryRVRPotentialDuplicatePatients(DblMngQueryRq inDblMngQueryRq,
                                                    EhrBasePluginConnectionContext inConnectionContext,
                                                    STLSoap inSTLSoap) 
    throws EhrException;
  
  
  DblMngQueryRsp  queryRVRPotentialDuplicateOfPatient(DblMngQueryRq inDblMngQueryRq, 
                                                      EhrBasePluginConnectionContext inConnectionContext,
                                                      STLSoap inSTLSoap) 
      throws EhrException;
  
  
  DblMngQueryRsp  queryDeclaredDifferentPatients(DblMngQueryRq inDblMngQueryRq,
                                                  EhrBasePluginConnectionContext inConnectionContext,
                                                  STLSoap inSTLSoap) 
      throws EhrException;
  
  
  DblMngQueryRsp  queryDeclaredDifferentOfPatient(DblMngQueryRq inDblMngQueryRq,
                                                  EhrBasePluginConnectionContext inConnectionContext,
                                                  STLSoap inSTLSoap) 
      throws EhrException;
  

  /**
   * Takes the one-patient request type, as do changePatientDuplicateStatus and undeclareDuplicate.
   */
  DblMngAdministrationRsp unlink(DblMng1PatAdministrationRq inDblMng1PatAdministrationRq,
                                 EhrBasePluginConnectionContext inConnectionContext,
                                 STLSoap inSTLSoap)
      throws EhrException;
  
  
  /**
   * Takes the two-patient request type, as do changeDuplicateStatus and undeclareDifferent.
   */
  DblMngAdministrationRsp move(DblMng2PatAdministrationRq inDblMng2PatAdministrationRq,
                               EhrBasePluginConnectionContext inConnectionContext,
                               STLSoap inSTLSoap)
      throws EhrException;
  
  
  /**
   * Differs from changePatientDuplicateStatus only in its request type, two patients here and one
   * there, so the two are not interchangeable.
   */
  DblMngAdministrationRsp changeDuplicateStatus(DblMng2PatAdministrationRq inDblMng2PatAdministrationRq,
                                                EhrBasePluginConnectionContext inConnectionContext,
                                                STLSoap inSTLSoap)
      throws EhrException;
  
  
  DblMngAdministrationRsp changePatientDuplicateStatus(DblMng1PatAdministrationRq inDblMng1PatAdministrationRq,
                                                       EhrBasePluginConnectionContext inConnectionContext,
                                                       STLSoap inSTLSoap)
      throws EhrException;

  
  DblMngAdministrationRsp undeclareDuplicate(DblMng1PatAdministrationRq inDblMng1PatAdministrationRq,
                                             EhrBasePluginConnectionContext inConnectionContext,
                                             STLSoap inSTLSoap) 
      throws EhrException;
  

  /**
   * Its two-patient request contrasts with undeclareDuplicate, which takes a one-patient request.
   */
  DblMngAdministrationRsp undeclareDifferent(DblMng2PatAdministrationRq inDblMng2PatAdministrationRq,
                                             EhrBasePluginConnectionContext inConnectionContext,
                                             STLSoap inSTLSoap) 
      throws EhrException;
}

/*
 * Factory that builds a new DuplicateManagementEBP for each session it is given. initCOB loads
 * DuplicateManagementEBPCfg so that its static class registration takes place.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement;

import com.lanbelor.ehr.base.plugin.EhrBasePluginCreator;
import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.ehr.shared.exception.EhrException;

public class DuplicateManagementEBPCreator
       extends EhrBasePluginCreator
{
  public final static String PLUGIN_NAME = DuplicateManagementEBP.class.getSimpleName(); 
  
  
  @Override
  protected DuplicateManagementEBP 
  createPlugin(EhrSessionBase session) 
      throws EhrException, Exception 
  {
     return new DuplicateManagementEBP(session);
  }
  
  
  public void 
  initCOB()
  {
    DuplicateManagementEBPCfg.init();
  }
}

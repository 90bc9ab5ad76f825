/*
 * Holds the plugin's COB configuration, with the EHR domains and a PIX V3 client resource. Loading
 * the class registers it with COBClassModel under the plugin name. afterInitCS then resolves both
 * values from this object, and EHR domains may also come from its parents. Both fields stay null
 * until afterInitCS has run.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement;

import com.lanbelor.codesystem.access.COBCfg;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.ehr.base.config.EhrConfigBaseCS;
import com.lanbelor.ehr.base.config.EhrDomains;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;

public class DuplicateManagementEBPCfg
       extends EhrConfigBaseCS
{
  private static final long serialVersionUID = 6458285205347539044L;
  
  // Registered when the class is loaded, before the COB configurations below are built
  static
  {
     COBClassModel.instance().addClassDef(DuplicateManagementEBPCreator.PLUGIN_NAME,
                                          DuplicateManagementEBPCfg.class,
                                          "Dulplicate Management Plugin Cfg");
  }
  
  /**
   * COB_AND_PARENTS lets the EHR domains be inherited from parent configuration nodes, unlike the
   * PIX client, which uses COB_ONLY.
   */
  private static final COBCfg<EhrDomains> cobCfgEhrDomains = 
      new COBCfg<EhrDomains>(new COBIteratorFilterClass(EhrDomains.class),
          /*Class*/DuplicateManagementEBPCfg.class,
          COBCfgValueBase.COBCfgValueResolver.COB_AND_PARENTS,  
          /*Class*/EhrDomains.class,
          null,
          true,
          "EhrDomains");
  /**
   * Public and writable from outside, so its value can differ from what afterInitCS resolved.
   */
  public EhrDomains ehrDomains = null;
  
  private static final COBCfg<PixV3ClientResource> cobCfgPixClientResource = 
        new COBCfg<PixV3ClientResource>(new COBIteratorFilterClass(PixV3ClientResource.class),
                                       /*Class*/DuplicateManagementEBPCfg.class,
                                       COBCfgValueBase.COBCfgValueResolver.COB_ONLY,  
                                       /*Class*/PixV3ClientResource.class,
                                       null,
                                       true,
                                       "pixClient");
  
  /**
   * Readable only through getPixClientResource.
   */
  private PixV3ClientResource pixClientResource = null;



  // Triggers class loading and thereby the static registration
  public static void 
  init()
  {
  }
  
  @Override
  public void 
  afterInitCS()
        throws CodeSystemException
  {
     // Base initialisation runs before the two values below are resolved.
     super.afterInitCS();
     
     ehrDomains = cobCfgEhrDomains.value(this);
     pixClientResource  = cobCfgPixClientResource.value(this);
   }
  
  
  /**
   * @return the pixClientResource
   */
  public PixV3ClientResource
  getPixClientResource()
  {
    // Returns null if afterInitCS has not yet run on this instance.
    return pixClientResource;
  }
}

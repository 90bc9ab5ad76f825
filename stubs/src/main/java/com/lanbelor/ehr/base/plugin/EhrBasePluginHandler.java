// Stand-in for the EHR server's plugin handler base (outside code): gives a handler the Cfg,
// session and session properties of the plugin that registered it.
package com.lanbelor.ehr.base.plugin;

import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.license.values.Component;

public abstract class EhrBasePluginHandler<C>
{
  EhrBasePlugin<C> plugin;

  protected abstract String getHandlerName();

  protected abstract Component getLicenseProfile();

  public C getCfg()
  {
    return plugin.getCfg();
  }

  public EhrSessionBase getSession()
  {
    return plugin.getSession();
  }

  public EhrSessionBase getPropHolder()
  {
    return plugin.getSession();
  }
}

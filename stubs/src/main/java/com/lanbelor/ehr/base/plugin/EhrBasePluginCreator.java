// Stand-in for the EHR server's plugin creator (outside code): load() does what the server does
// with a plugin's creator, initCOB(), then createPlugin(session), kept in the session by its name.
package com.lanbelor.ehr.base.plugin;

import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.ehr.shared.exception.EhrException;

public abstract class EhrBasePluginCreator
{
  protected abstract EhrBasePlugin<?> createPlugin(EhrSessionBase session)
      throws EhrException, Exception;

  public abstract void initCOB();

  public final EhrBasePlugin<?> load(EhrSessionBase session)
      throws Exception
  {
    initCOB();
    EhrBasePlugin<?> plugin = createPlugin(session);
    session.addPluginAccess(plugin.getPluginName(), plugin);
    return plugin;
  }
}

// Stand-in for the EHR server's plugin base class (outside code): keeps the session, the Cfg read
// through the COBCfg it is given, and the handlers registered under their names.
package com.lanbelor.ehr.base.plugin;

import com.lanbelor.codesystem.access.COBCfg;
import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.ehr.shared.exception.EhrException;

import java.util.HashMap;
import java.util.Map;

public abstract class EhrBasePlugin<C>
{
  private final EhrSessionBase session;
  private final C cfg;
  private final Map<String, EhrBasePluginHandler<C>> handlers = new HashMap<>();

  protected EhrBasePlugin(EhrSessionBase session, COBCfg<C> cobCfg)
        throws Exception
  {
    this.session = session;
    this.cfg = cobCfg.value(session);
  }

  public abstract String getPluginName();

  public EhrSessionBase getSession()
  {
    return session;
  }

  public C getCfg()
  {
    return cfg;
  }

  protected void addHandler(EhrBasePluginHandler<C> handler)
  {
    handler.plugin = this;
    handlers.put(handler.getHandlerName(), handler);
  }

  public EhrBasePluginHandler<C> getHandler(String name)
        throws EhrException
  {
    return handlers.get(name);
  }
}

// Stand-in for the EHR server's GWT service base (outside code): the EHR session is the one the
// host keeps in the HTTP session of the request being served, under EhrSessionBase's class name.
package com.lanbelor.ehr.gwt.remoting.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.session.EhrSessionBase;

public abstract class SpiritRemoteServiceServlet extends RemoteServiceServlet
{
  protected EhrSessionBase getEhrSession()
  {
    return (EhrSessionBase) getThreadLocalRequest().getSession().getAttribute(EhrSessionBase.class.getName());
  }

  protected EhrBasePluginConnectionContext createEhrBasePluginConnectionContext()
  {
    return new EhrBasePluginConnectionContext();
  }
}

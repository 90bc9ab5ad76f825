// Stand-in for the EHR server's session (outside code): holds the plugin accesses and servlet
// executers by name, the session properties, and the signed-in user, who has no assertions.
package com.lanbelor.ehr.base.session;

import com.lanbelor.ehr.base.plugin.EhrBasePluginServletExecuter;
import com.lanbelor.ehr.shared.sessionprop.SessionPropKey;
import com.lanbelor.translog.soap.STLSoap;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class EhrSessionBase
{
  private final Map<String, Object> pluginAccesses = new HashMap<>();
  private final Map<String, EhrBasePluginServletExecuter> servletExecuters = new HashMap<>();
  private final Map<SessionPropKey, Boolean> props = new HashMap<>();
  private final User usr = new User();

  public void addPluginAccess(String name, Object access)
  {
    pluginAccesses.put(name, access);
  }

  public Object getPluginAccess(String name)
  {
    return pluginAccesses.get(name);
  }

  public void addServletExecuter(String action, EhrBasePluginServletExecuter executer)
  {
    servletExecuters.put(action, executer);
  }

  public EhrBasePluginServletExecuter getServletExecuter(String action)
  {
    return servletExecuters.get(action);
  }

  public void setValueBoolean(SessionPropKey key, boolean value)
  {
    props.put(key, value);
  }

  public boolean getValueBoolean(SessionPropKey key)
  {
    return props.getOrDefault(key, false);
  }

  public User getUsr()
  {
    return usr;
  }

  public static class User
  {
    public Element[] getAssertionsForWSE(String wse, STLSoap trace)
    {
      return new Element[0];
    }
  }
}

// Stand-in for the EHR server's servlet request data (outside code): the request's parameters.
package com.lanbelor.ehr.base.loader;

import java.util.Map;

public class LoaderData
{
  private final Map<String, String> parameters;

  public LoaderData(Map<String, String> parameters)
  {
    this.parameters = parameters;
  }

  public String getParameter(String name)
  {
    return parameters.get(name);
  }
}

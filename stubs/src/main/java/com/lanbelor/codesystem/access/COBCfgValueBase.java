// Stand-in for the code system's configuration value base (outside code): the resolver kinds.
package com.lanbelor.codesystem.access;

public class COBCfgValueBase
{
  public enum COBCfgValueResolver
  {
    COB_ONLY, COB_AND_PARENTS
  }
}

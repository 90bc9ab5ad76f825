// Stand-in for the EHR server's domain configuration (outside code): made from the regional
// domain root setting.
package com.lanbelor.ehr.base.config;

import com.lanbelor.config.interfaces.domain.Domain;

public class EhrDomains
{
  private final String regionalDomainRoot;

  public EhrDomains(String regionalDomainRoot)
  {
    this.regionalDomainRoot = regionalDomainRoot;
  }

  public Domain getRegionalDomain()
  {
    return new Domain()
    {
      public String domain()
      {
        return regionalDomainRoot;
      }

      public String toString()
      {
        return regionalDomainRoot;
      }
    };
  }
}

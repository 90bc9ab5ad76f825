// Stand-in for the EHR server's PDQ query option (outside code): its text is appended to the
// query algorithm.
package com.lanbelor.ehr.shared.transfer.dblmng;

import java.io.Serializable;

public class PDQQueryOption implements Serializable
{
  private final String option;

  public PDQQueryOption(String option)
  {
    this.option = option;
  }

  public String toString()
  {
    return option;
  }
}

// Stand-in for the EHR server's response detail (outside code): success, warning and error texts.
package com.lanbelor.ehr.shared.transfer.base;

import java.io.Serializable;
import java.util.ArrayList;

public class EhrResponseDetail implements Serializable
{
  private ArrayList<String> listSuccess = null;
  private ArrayList<String> listWarning = null;
  private ArrayList<String> listError = null;

  public String toString()
  {
    return "success " + listSuccess + ", warning " + listWarning + ", error " + listError;
  }

  public ArrayList<String> getListSuccess()
  {
    return listSuccess;
  }

  public void setListSuccess(ArrayList<String> listSuccess)
  {
    this.listSuccess = listSuccess;
  }

  public ArrayList<String> getListWarning()
  {
    return listWarning;
  }

  public void setListWarning(ArrayList<String> listWarning)
  {
    this.listWarning = listWarning;
  }

  public ArrayList<String> getListError()
  {
    return listError;
  }

  public void setListError(ArrayList<String> listError)
  {
    this.listError = listError;
  }
}

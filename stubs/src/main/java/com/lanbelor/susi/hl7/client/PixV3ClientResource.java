// Stand-in for the HL7 v3 PIX client resource (outside code): made from the "pixClient" setting,
// the address of the PIX manager.
package com.lanbelor.susi.hl7.client;

public class PixV3ClientResource
{
  private final String wse;

  public PixV3ClientResource(String wse)
  {
    this.wse = wse;
  }

  public String getWSE()
  {
    return wse;
  }
}

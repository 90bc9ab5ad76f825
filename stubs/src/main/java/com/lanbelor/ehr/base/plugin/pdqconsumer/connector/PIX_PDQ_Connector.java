// Stand-in for the PDQ consumer plugin's PIX connector (outside code): hands a PIX feed message to
// the PIX/PDQ manager replacement running at the PIX client resource's address.
package com.lanbelor.ehr.base.plugin.pdqconsumer.connector;

import com.lanbelor.ehr.base.mapper.patient.ADTMessageType;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.translog.soap.STLSoap;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import org.w3c.dom.Element;

public class PIX_PDQ_Connector
{
  public static void sendPIXFeedMsg(ADTMessageType msgType, EhrPatientClientDto patient, PixV3ClientResource pixResource,
                                    String reasonCode, STLSoap trace, Element[] tokens, boolean useHL7v3Style)
        throws Exception
  {
    trace.info("PIX_PDQ_Connector.sendPIXFeedMsg: " + msgType + " to " + pixResource.getWSE());
    PixPdqManager.at(pixResource.getWSE()).feed(msgType, reasonCode, patient);
  }
}

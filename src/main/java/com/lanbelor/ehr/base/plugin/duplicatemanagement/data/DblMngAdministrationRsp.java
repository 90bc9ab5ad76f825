/*
 * Response to an administration call, holding one patient record next to the status fields of
 * EhrResponseBase. Every administration method of the RPC service returns this type.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.data;

import com.lanbelor.ehr.shared.transfer.base.EhrResponseBase;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

public class DblMngAdministrationRsp extends EhrResponseBase {

	private static final long serialVersionUID = -2620918495214212063L;
	private EhrPatientClientDto responseData = null;

	/**
	 * There is no newline between the base text and the patient, so the patient follows the base
	 * output directly.
	 */
	public String toString() {
		
		StringBuilder sb = this.toStringBaseRsp(this.getClass());
		sb.append("responseData :" + this.responseData);
		sb.append("\n");
		return sb.toString();
	}

	public EhrPatientClientDto getResponseData() {
		return responseData;
	}

	public void setResponseData(EhrPatientClientDto responseData) {
		this.responseData = responseData;
	}


}

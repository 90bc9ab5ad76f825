/*
 * Response carrying a list of patients. The list can only be supplied through the constructor,
 * because the class has no setter.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.data;

import com.lanbelor.ehr.shared.transfer.base.EhrResponseBase;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.ArrayList;

public class DblMngOverviewRsp extends EhrResponseBase {

	private static final long serialVersionUID = 4932597149783171606L;
	private ArrayList<EhrPatientClientDto> responseData = null;

	/**
	 * Leaves responseData null; GWT RPC serialization needs a no-argument constructor.
	 */
	public DblMngOverviewRsp(){

	}

	/**
	 * Keeps the list reference that is passed in, so later changes to that list show through the
	 * getter.
	 */
	public DblMngOverviewRsp(ArrayList<EhrPatientClientDto> responseData) {

		this.responseData = responseData;
	}

	public String toString() {
		
		StringBuilder sb = this.toStringBaseRsp(this.getClass());
		sb.append("responseData :" + this.responseData);
		sb.append("\n");
		return sb.toString();
	}

	public ArrayList<EhrPatientClientDto> getResponseData() {
		return responseData;
	}
}

/*
 * Response wrapping one DetailPatient, the selected patient with its four related patient lists.
 * Its text form is the base response text followed by the DetailPatient sections.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.data;

import com.lanbelor.ehr.shared.transfer.base.EhrResponseBase;

import java.io.Serializable;

public class DblMngDetailRsp extends EhrResponseBase implements Serializable {

	private static final long serialVersionUID = 4890411252719233878L;
	private DetailPatient responseData = null;

	public String toString() {
		
		StringBuilder sb = this.toStringBaseRsp(this.getClass());
		// Concatenating with an empty string prints "null" instead of failing when no detail has
		// been set.
		sb.append("" + this.responseData);
		sb.append("\n");
		return sb.toString();
	}

	public void setResponseData(DetailPatient responseData) {
		this.responseData = responseData;
	}

	public DetailPatient getResponseData() {
		return responseData;
	}
}

/*
 * Request carrying one chosen patient for duplicate-management administration, plus a status of
 * type RoleStatusNormal and a free-text comment to apply to it. Every field starts null, and
 * callers fill in only what the operation needs through the setters. The one-patient unlink and
 * undeclareDuplicate calls of the duplicate-management RPC service take this type.
 * DblMng2PatAdministrationRq extends it to add a second patient.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.data;

import com.lanbelor.ehr.shared.transfer.base.EhrRequestBase;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.io.Serializable;

/**
 * Serializable so GWT RPC can send it; the base request supplies the common request fields and
 * their text form.
 */
public class DblMng1PatAdministrationRq extends EhrRequestBase implements Serializable {

	private static final long serialVersionUID = -7209096402960068083L;
	private EhrPatientClientDto selectedPatient = null;
	private RoleStatusNormal potentialStatus= null;
	private String potentialComment = null;


	/**
	 * Builds on the base request's text, then adds one line for the selected patient and one for
	 * the status, and ends with a blank line.
	 */
	public String toString() {

		StringBuffer sb = this.toStringBaseRequest(this.getClass());
		sb.append("selectedPatient: " + this.selectedPatient + "\n");
		sb.append("potentialStatus: " + this.potentialStatus + "\n");
		sb.append("\n");
		return sb.toString();
	}

	public EhrPatientClientDto getSelectedPatient() {
		return selectedPatient;
	}

	public void setSelectedPatient(EhrPatientClientDto selectedPatient) {
		this.selectedPatient = selectedPatient;
	}

	public RoleStatusNormal getPotentialStatus() {
		return potentialStatus;
	}

	public void setPotentialStatus(RoleStatusNormal potentialStatus) {
		this.potentialStatus = potentialStatus;
	}

	public String getPotentialComment() {
		return potentialComment;
	}

	public void setPotentialComment(String potentialComment) {
		this.potentialComment = potentialComment;
	}
}

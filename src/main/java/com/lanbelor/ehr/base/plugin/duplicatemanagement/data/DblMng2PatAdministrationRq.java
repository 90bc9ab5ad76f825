/*
 * Extends the one-patient administration request with a second patient, for RPC operations that
 * involve two records: move and undeclareDifferent. The selected patient, status and comment are
 * inherited unchanged.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.data;

import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.io.Serializable;

public class DblMng2PatAdministrationRq extends DblMng1PatAdministrationRq implements Serializable {

	private static final long serialVersionUID = -7209096402960068083L;
	/**
	 * The second patient in the operation; it stays null until the setter is called.
	 */
	private EhrPatientClientDto otherPatient = null;

	/**
	 * Adds a newline after the parent's text, which already ends in a blank line, then the other
	 * patient's line.
	 */
	public String toString() {
		
		String s = super.toString();

		StringBuffer sb = new StringBuffer();
		sb.append(s + "\n");
		sb.append("otherPatient: " + this.otherPatient + "\n");
		sb.append("\n");
		return sb.toString();
	}
	
	public EhrPatientClientDto getOtherPatient() {
		return otherPatient;
	}

	public void setOtherPatient(EhrPatientClientDto otherPatient) {
		this.otherPatient = otherPatient;
	}
}

/*
 * Detail view of one patient, holding the selected record and four lists of related patients:
 * linked, duplicates, declared same and declared different. toString prints a headed section for
 * each list in a fixed order, one patient per line. The lists are stored and returned by
 * reference, not copied.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.data;

import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailPatient implements Serializable {

	private static final long serialVersionUID = -2700232713307723146L;
	/**
	 * The patient the details belong to.
	 */
	private EhrPatientClientDto selectedPatient = null;
	private ArrayList<EhrPatientClientDto> linkedPatients = null;
	private ArrayList<EhrPatientClientDto> duplicatePatients = null;
	/**
	 * Patients declared the same as the selected one; dclDifferentPatients holds those declared
	 * different.
	 */
	private ArrayList<EhrPatientClientDto> dclSamePatients = null;
	private ArrayList<EhrPatientClientDto> dclDifferentPatients = null;


	/**
	 * Each section begins with an upper-case heading. For example, two linked patients give the
	 * "LINKED PATIENTS" heading followed by two lines, and a null or empty list gives a single
	 * "empty" line.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("\nSELECTED PATIENT\n");
		sb.append(""+ this.selectedPatient + "\n");

		sb.append("\nLINKED PATIENTS\n");
		// A null list and an empty list print the same way, so the text does not tell them apart.
		if(linkedPatients != null && linkedPatients.size() > 0) {

			for(EhrPatientClientDto pat : this.linkedPatients)
				sb.append(""+pat+"\n");
		}
		else
			sb.append("empty\n");


		sb.append("\nDUPLICATE PATIENTS\n");
		if(duplicatePatients != null && duplicatePatients.size() > 0) {

			for(EhrPatientClientDto pat : this.duplicatePatients)
				sb.append(""+pat + "\n");
		}
		else
			sb.append("empty\n");

		sb.append("\nSAME PATIENTS\n");
		if(dclSamePatients != null && dclSamePatients.size() > 0) {

			for(EhrPatientClientDto pat : this.dclSamePatients)
				sb.append(""+pat + "\n");
		}
		else
			sb.append("empty\n");


		sb.append("\nDIFFERENT PATIENTS\n");
		if(dclDifferentPatients != null && dclDifferentPatients.size() > 0) {

			for(EhrPatientClientDto pat : this.dclDifferentPatients)
				sb.append(""+pat + "\n");
		}
		else
			sb.append("empty\n");

		sb.append("\n");
		return sb.toString();

	}

	public EhrPatientClientDto getSelectedPatient() {
		return selectedPatient;
	}

	public void setSelectedPatient(EhrPatientClientDto patient) {
		this.selectedPatient = patient;
	}

	public ArrayList<EhrPatientClientDto> getLinkedPatients() {
		return linkedPatients;
	}

	public void setLinkedPatients(ArrayList<EhrPatientClientDto> linkedPatients) {
		this.linkedPatients = linkedPatients;
	}

	public ArrayList<EhrPatientClientDto> getDuplicatePatients() {
		return duplicatePatients;
	}

	public void setDuplicatePatients(ArrayList<EhrPatientClientDto> duplicatePatients) {
		this.duplicatePatients = duplicatePatients;
	}
	
	public ArrayList<EhrPatientClientDto> getDclSamePatients() {
		return this.dclSamePatients;
	}

	/**
	 * The parameter name differs from the field, but it sets the declared-same list.
	 */
	public void setDclSamePatients(ArrayList<EhrPatientClientDto> dblSamePatients) {
		this.dclSamePatients = dblSamePatients;
	}
	public ArrayList<EhrPatientClientDto> getDclDifferentPatients() {
		return dclDifferentPatients;
	}
	public void setDclDifferentPatients(ArrayList<EhrPatientClientDto> dclDifferentPatients) {
		this.dclDifferentPatients = dclDifferentPatients;
	}
}

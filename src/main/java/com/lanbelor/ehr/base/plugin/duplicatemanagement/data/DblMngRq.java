/*
 * Filter request for duplicate searches: a patient used as a template, a from/to time pair and a
 * query mode. All four fields are optional and start null. toString lists them after the base
 * request text, one per line.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.data;

import com.lanbelor.ehr.shared.transfer.base.EhrRequestBase;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryMode;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.Date;

public class DblMngRq extends EhrRequestBase {

	private static final long serialVersionUID = -7111383123826231818L;
	/**
	 * Patient whose filled-in fields act as the search filter.
	 */
	private EhrPatientClientDto _patFilter = null;
	/**
	 * Start and end of the time window; no check here ensures that from is before to.
	 */
	private Date _dublTimeFrom = null;
	private Date _dublTimeTo = null;
	/**
	 * Query mode chosen from DblMngQueryMode; it is null until set.
	 */
	private DblMngQueryMode _queryMode = null;

	public DblMngRq() {

	}
	
	/**
	 * Sets only the filter patient; the time range and mode stay null.
	 */
	public DblMngRq(EhrPatientClientDto _patFilter) {

		this._patFilter = _patFilter;
	}

	/**
	 * Null fields print as "null", so an unset filter still shows up in the log.
	 */
	public String toString() {

		StringBuffer sb = this.toStringBaseRequest(this.getClass());
		sb.append("patFilter: " + _patFilter + "\n");
		sb.append("dublTimeFrom: " + _dublTimeFrom + "\n");
		sb.append("dublTimeTo: " + _dublTimeTo + "\n");
		sb.append("queryMode: " + _queryMode + "\n");
		sb.append("\n");
		return sb.toString();
	}

	public EhrPatientClientDto getPatFilter() {
		return _patFilter;
	}
	public void setPatFilter(EhrPatientClientDto patFilter) {
		this._patFilter = patFilter;
	}

	public Date getDublTimeFrom() {
		return _dublTimeFrom;
	}
	public void setDublTimeFrom(Date dublTimeFrom) {
		this._dublTimeFrom = dublTimeFrom;
	}

	public Date getDublTimeTo() {
		return _dublTimeTo;
	}
	public void setDublTimeTo(Date dublTimeTo) {
		this._dublTimeTo = dublTimeTo;
	}

	public void setQueryMode(DblMngQueryMode queryMode) {
		_queryMode = queryMode;
	}
	
	public DblMngQueryMode getQueryMode() {
		return _queryMode;
	}
}

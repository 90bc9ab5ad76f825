/*
 * Response type for the duplicate queries; it adds no fields to EhrPatientRsp.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.data;

import com.lanbelor.ehr.shared.transfer.pixpat.EhrPatientRsp;

public class DblMngQueryRsp extends EhrPatientRsp {

	private static final long serialVersionUID = 4528573054693727240L;
}

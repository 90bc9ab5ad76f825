/*
 * Async counterpart of EhrRS_DuplicateManagement that client code calls through. Each method
 * matches a synchronous one by name and parameters, returns void and adds an AsyncCallback as its
 * last argument, which is typed with the synchronous return type. The two interfaces must change
 * together, or GWT cannot bind the proxy.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.gwt.remoting.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng1PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng2PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngAdministrationRsp;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngQueryRsp;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;

/**
 * The generated proxy sends each call to the servlet and later calls onSuccess with the response
 * or onFailure with the error.
 */
public interface EhrRS_DuplicateManagementAsync {

	/**
	 * The callback receives a DblMngQueryRsp, or the EhrException in onFailure.
	 */
	void queryLinkedOfPatient(DblMngQueryRq ehrDblQueryRequest, AsyncCallback<DblMngQueryRsp> asyncReturn);
	void queryPotentialDuplicatePatients(DblMngQueryRq ehrDblQueryRequest, AsyncCallback<DblMngQueryRsp> asyncReturn);
	void queryPotentialDuplicateOfPatient(DblMngQueryRq ehrDblQueryRequest, AsyncCallback<DblMngQueryRsp> asyncReturn);

	void queryRVRPotentialDuplicatePatients(DblMngQueryRq ehrDblQueryRequest, AsyncCallback<DblMngQueryRsp> asyncReturn);
	void queryRVRPotentialDuplicateOfPatient(DblMngQueryRq ehrDblQueryRequest, AsyncCallback<DblMngQueryRsp> asyncReturn);

	void queryDeclaredDifferentPatients(DblMngQueryRq ehrDblQueryRequest, AsyncCallback<DblMngQueryRsp> asyncReturn);
	void queryDeclaredDifferentOfPatient(DblMngQueryRq ehrDblQueryRequest, AsyncCallback<DblMngQueryRsp> asyncReturn);

	/**
	 * The administration methods deliver a DblMngAdministrationRsp to the callback.
	 */
	void unlink(DblMng1PatAdministrationRq dblMng1PatAdministrationRq, AsyncCallback<DblMngAdministrationRsp> ehrDblAdministrationRsp);
	void move(DblMng2PatAdministrationRq dblMng2PatAdministrationRq, AsyncCallback<DblMngAdministrationRsp> ehrDblAdministrationRsp);

	/**
	 * undeclareDuplicate takes one patient, undeclareDifferent two, just as in the synchronous
	 * interface.
	 */
	void undeclareDuplicate(DblMng1PatAdministrationRq dblMng1PatAdministrationRq, AsyncCallback<DblMngAdministrationRsp> ehrDblAdministrationRsp);
	void undeclareDifferent(DblMng2PatAdministrationRq dblMng2PatAdministrationRq, AsyncCallback<DblMngAdministrationRsp> ehrDblAdministrationRsp);
}

/*
 * Synchronous GWT RPC contract for duplicate management. Seven query methods take a DblMngQueryRq
 * and return a DblMngQueryRsp. Four administration methods return a DblMngAdministrationRsp: those
 * acting on one patient take a DblMng1PatAdministrationRq, and those acting on two take a
 * DblMng2PatAdministrationRq. Client code calls through the async proxy that Util caches.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.gwt.remoting.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng1PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng2PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngAdministrationRsp;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngQueryRsp;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;

/**
 * The servlet is reached at this path relative to the GWT module base.
 */
@RemoteServiceRelativePath("EhrRS_DuplicateManagement")
public interface EhrRS_DuplicateManagement extends RemoteService {

	/**
	 * Each query reports failure by throwing EhrException, which GWT sends back to the caller's
	 * onFailure.
	 */
	DblMngQueryRsp queryLinkedOfPatient(DblMngQueryRq nmQueryRequest) throws EhrException;
	DblMngQueryRsp queryPotentialDuplicatePatients(DblMngQueryRq nmQueryRequest) throws EhrException;
	DblMngQueryRsp queryPotentialDuplicateOfPatient(DblMngQueryRq nmQueryRequest) throws EhrException;

	DblMngQueryRsp queryRVRPotentialDuplicatePatients(DblMngQueryRq nmQueryRequest) throws EhrException;
	DblMngQueryRsp queryRVRPotentialDuplicateOfPatient(DblMngQueryRq nmQueryRequest) throws EhrException;

	DblMngQueryRsp queryDeclaredDifferentPatients(DblMngQueryRq nmQueryRequest) throws EhrException;
	DblMngQueryRsp queryDeclaredDifferentOfPatient(DblMngQueryRq nmQueryRequest) throws EhrException;

	/**
	 * unlink works on one patient, while move needs both the selected patient and otherPatient.
	 */
	DblMngAdministrationRsp unlink(DblMng1PatAdministrationRq dblMng1PatAdministrationRq) throws EhrException;
	DblMngAdministrationRsp move(DblMng2PatAdministrationRq dblMng2PatAdministrationRq) throws EhrException;

	DblMngAdministrationRsp undeclareDuplicate(DblMng1PatAdministrationRq dblMng1PatAdministrationRq) throws EhrException;
	DblMngAdministrationRsp undeclareDifferent(DblMng2PatAdministrationRq dblMng2PatAdministrationRq) throws EhrException;

	/**
	 * Holds one async proxy that all callers share.
	 */
	class Util{

		/**
		 * Null until the first getInstance call.
		 */
		private static EhrRS_DuplicateManagementAsync instance;

		public static EhrRS_DuplicateManagementAsync getInstance(){
			// Created lazily on first use; browser-side GWT code runs on a single thread, so there
			// is no race on this check.
			if (instance == null){
				// GWT.create on the synchronous interface yields the generated async proxy.
				instance = GWT.create(EhrRS_DuplicateManagement.class);
			}
			return instance;
		}
	}
}

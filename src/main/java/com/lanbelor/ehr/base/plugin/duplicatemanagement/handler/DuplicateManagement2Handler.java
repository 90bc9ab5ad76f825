/*
 * Handles duplicate-management requests for patients against a PIX/PDQ backend. It offers seven
 * query operations, which look up links, potential duplicates and declared-different patients, and
 * six administration operations, which change how a patient's identifiers are grouped. Each
 * operation is wrapped in an SHandlerExecRspRq field that forwards to a public method, with or
 * without a connection context. Queries work on a copy of the request, build a query algorithm
 * string from the operation and its PDQ options, and pass it to the PDQ consumer plugin through
 * _queryDblMng. Administration operations build a survivor and a donor patient from PI PIDs and
 * regional ids, send an ADT feed to PIX through _mergePatient and _sendMsg, then requery PDQ and
 * return the first patient found. The regional domain, PIX client resource, user assertions and
 * HL7v3 style flag are read on each call, not kept in fields.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.handler;

import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.ehr.base.common.patient.AcknowledgementDetail;
import com.lanbelor.ehr.base.common.patient.HL7_NameTypeCode;
import com.lanbelor.ehr.base.common.patient.QueryError;
import com.lanbelor.ehr.base.mapper.patient.ADTMessageType;
import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.plugin.EhrBasePluginHandler;
import com.lanbelor.ehr.base.plugin.SHandlerExecRspRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.DuplicateManagementEBPCfg;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng1PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng2PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngAdministrationRsp;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngQueryRsp;
import com.lanbelor.ehr.base.plugin.pdqconsumer.PdqConsumerEBPAccess;
import com.lanbelor.ehr.base.plugin.pdqconsumer.PdqConsumerEBPCreator;
import com.lanbelor.ehr.base.plugin.pdqconsumer.connector.PIX_PDQ_Connector;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.exception.EhrExceptionCode;
import com.lanbelor.ehr.shared.sessionprop.SessionPropKey;
import com.lanbelor.ehr.shared.transfer.base.EhrResponseDetail;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryMode;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;
import com.lanbelor.ehr.shared.transfer.dblmng.PDQQueryOption;
import com.lanbelor.ehr.shared.transfer.pixpat.EhrPatientRq;
import com.lanbelor.ehr.shared.transfer.pixpat.EhrPatientRsp;
import com.lanbelor.license.values.Component;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.translog.soap.STLSoap;
import com.tmed.cldtoehr.pat.EhrDomainClientDto;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads its configuration through getCfg(): the regional domain comes from ehrDomains and the PIX
 * client resource from getPixClientResource. Both are looked up again on every operation.
 */
public class DuplicateManagement2Handler extends EhrBasePluginHandler<DuplicateManagementEBPCfg> {

    public static final String HANDLER_NAME = "DuplicateManagement2Handler";

    @Override
    protected String getHandlerName() {
        return HANDLER_NAME;
    }

    @Override
    protected Component getLicenseProfile() {
        return Component.PDQV3;
    }

    /**
     * Operation names. Each one is given to the matching SHandlerExecRspRq and then passed to
     * _queryDblMng or _mergePatient, which use it as the name of the trace part opened for the
     * call.
     */
    private static final String HANDLE_QUERY_LINK = "queryLinkedOfPatient";
    private static final String HANDLE_QUERY_POT_DUP = "queryPotentialDuplicatePatients";
    private static final String HANDLE_QUERY_POT_DUP_CP = "queryPotentialDuplicateOfPatient";
    private static final String HANDLE_QUERY_RVR_POT_DUP = "queryRVRPotentialDuplicatePatients";
    private static final String HANDLE_QUERY_RVR_POT_DUP_CP = "queryRVRPotentialDuplicateOfPatient";
    private static final String HANDLE_QUERY_DEC_DIFF = "queryDeclaredDifferentPatients";
    private static final String HANDLE_QUERY_DEC_DIFF_CP = "queryDeclaredDifferentOfPatient";
    private static final String HANDLE_UNDEC_DIFF = "undeclareDifferent";
    private static final String HANDLE_UNLINK = "unlinkPatient";
    private static final String HANDLE_MOVE = "movePatient";
    private static final String HANDLE_UNDEC_DUP = "undeclareDuplicate";
    private static final String HANDLE_CHANGE_DUP_STATUS = "changeDuplicateStatus";
    private static final String HANDLE_CHANGE_PATIENT_DUP_STATUS = "changePatientDuplicateStatus";


                                    
    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      Query Links of the SELECTED patient                                --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> _queryLinkExec = new SHandlerExecRspRq<>(this, HANDLE_QUERY_LINK) {
        // Overload used when no connection context is available. It forwards null, which travels
        // through _queryDblMng to the PDQ consumer plugin unchanged.
        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, STLSoap trace) throws Exception {
            return _queryLinkedOfPatient(rq, null, trace);
        }

        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {

            return _queryLinkedOfPatient(rq, connectionContext, trace);
        }
    };

    /**
     * Finds the patients linked to the selected patient. If the filter has an id in the configured
     * regional domain, only that id is sent, with the QARA algorithm family. Otherwise the
     * selected PI PID is sent, with the LINK family. Example: with a regional id present and one
     * option whose toString is X, the algorithm is QARA_X.
     */
    public DblMngQueryRsp _queryLinkedOfPatient(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {

        // Works on a shallow copy, so replacing the patient filter below leaves the caller's
        // request as it was. The filter object itself is shared with the caller.
        DblMngQueryRq query = clone(rq);
        EhrPatientClientDto clientDto = new EhrPatientClientDto();

        // This can be null when no regional domain is configured. _retrieveRegionalId then returns
        // null and the PI PID branch below is taken.
        Domain regionalDomain = getCfg().ehrDomains.getRegionalDomain();
        trace.info("DuplicateManagement2Handler._queryLinkedOfPatient: regionalDomain: " + regionalDomain);

        String matchAlgoritm;
        // Null when no pid of the filter belongs to the regional domain.
        EhrPIDClientDto regionalId = _retrieveRegionalId(query.getPatientFilter(), regionalDomain, trace);

        if (regionalId == null) {
            trace.info("DuplicateManagement2Handler._queryLinkedOfPatient: regPatientId is NULL, retrieving PI PIDs ");

            // isManipulation is false, so a patient with several PI PIDs is accepted here. Only
            // the local PI PID is used if it is set, otherwise the first PI PID.
            ArrayList<EhrPIDClientDto> patientPids = _retrievePIPids(query.getPatientFilter(), false, trace);

            if (patientPids == null || patientPids.size() <= 0) {
                trace.error("DuplicateManagement2Handler._queryLinkedOfPatient: Patient regionalId null, and no PI ids found");
                throw new EhrException(EhrExceptionCode.DBL_MNG, "NO_IDS_FOUND_TO_MAKE_QUERY");
            }
            clientDto.setPid(patientPids);

            // Each PDQ option is appended with an underscore separator, and the option list must
            // not be null because it is iterated directly. Example: options X and Y give LINK_X_Y.
            matchAlgoritm = "LINK";
            for (PDQQueryOption option : query.getPdqQueryOptions()) {
                matchAlgoritm += "_" + option.toString();
            }

        } else {
            trace.info("DuplicateManagement2Handler._queryLinkedOfPatient: regPatientId= " + regionalId.getPatientID());
            // getDomain() is non-null here because _retrieveRegionalId only returns pids that have
            // a domain.
            trace.info("DuplicateManagement2Handler._queryLinkedOfPatient: regDomainAuthUniversalID= " + regionalId.getDomain().getAuthUniversalID());
            trace.info("DuplicateManagement2Handler._queryLinkedOfPatient: regAuthNamespaceID= " + regionalId.getDomain().getAuthNamespaceID());

            // The filter is replaced by a patient whose pid list holds only the regional id.
            ArrayList<EhrPIDClientDto> regionalIds = new ArrayList<>();
            regionalIds.add(regionalId);
            clientDto.setPid(regionalIds);

            // The option suffixes follow the same rule as the LINK branch. Example: options X and
            // Y give QARA_X_Y.
            matchAlgoritm = "QARA";
            for (PDQQueryOption option : query.getPdqQueryOptions()) {
                matchAlgoritm += "_" + option.toString();
            }
        }

        // The replacement filter is set only on the copy. _queryDblMng then adds the XCPD flag and
        // the algorithm to it.
        query.setPatientFilter(clientDto);
        return _queryDblMng(query, connectionContext, trace, matchAlgoritm, HANDLE_QUERY_LINK);
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      Search for Duplicated Patients in Domain                            --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> _queryPotentialDuplicatePatientsExec = new SHandlerExecRspRq<>(this, HANDLE_QUERY_POT_DUP) {
        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, STLSoap trace) throws Exception {
            // This and the overload below share one body and differ only in whether a connection
            // context is forwarded.
            return _queryPotentialDuplicatePatients(rq, null, trace);
        }

        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
            return _queryPotentialDuplicatePatients(rq, connectionContext, trace);
        }
    };

    /**
     * Searches the whole domain for potential duplicates. ONLY_MRGPAT narrows the base POT_DUP to
     * POT_LOCAL_DUP, and ONLY_DBLPAT narrows it to POT_REMOTE_DUP. Any other mode, or null, keeps
     * POT_DUP. Options are appended afterwards, so ONLY_DBLPAT with option X gives
     * POT_REMOTE_DUP_X. The patient filter is passed on as given.
     */
    public DblMngQueryRsp _queryPotentialDuplicatePatients(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        String matchAlgoritm = "POT_DUP";
        DblMngQueryRq query = clone(rq);

        // The null check comes first because equals is called on the mode. A missing mode selects
        // the base algorithm and is not treated as an error.
        if (query.getPotentialDuplicateType() != null) {
            if (query.getPotentialDuplicateType().equals(DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_MRGPAT)) {
                matchAlgoritm = "POT_LOCAL_DUP";
            } else if (query.getPotentialDuplicateType().equals(DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_DBLPAT)) {
                matchAlgoritm = "POT_REMOTE_DUP";
            }
        }

        for (PDQQueryOption option : query.getPdqQueryOptions()) {
            matchAlgoritm += "_" + option.toString();
        }

        return _queryDblMng(query, connectionContext, trace, matchAlgoritm, HANDLE_QUERY_POT_DUP);
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      POTENTIAL link group                                                 --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> _queryPotentialDuplicateOfPatientExec = new SHandlerExecRspRq<>(this, HANDLE_QUERY_POT_DUP_CP) {
        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, STLSoap trace) throws Exception {
            return _queryPotentialDuplicateOfPatient(rq, null, trace);
        }

        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
            return _queryPotentialDuplicateOfPatient(rq, connectionContext, trace);
        }
    };

    /**
     * Finds the potential link group of one patient. The algorithm is chosen as in
     * _queryPotentialDuplicatePatients, but from the POT_LNK_GR family: POT_LOCAL_LNK_GR for
     * ONLY_MRGPAT and POT_REMOTE_LNK_GR for ONLY_DBLPAT. If the filter carries PI PIDs, it is
     * replaced by a patient holding only those PI PIDs.
     */
    public DblMngQueryRsp _queryPotentialDuplicateOfPatient(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        String matchAlgoritm = "POT_LNK_GR";
        DblMngQueryRq query = clone(rq);

        if (query.getPotentialDuplicateType() != null) {
            if (query.getPotentialDuplicateType().equals(DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_MRGPAT)) {
                matchAlgoritm = "POT_LOCAL_LNK_GR";
            } else if (query.getPotentialDuplicateType().equals(DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_DBLPAT)) {
                matchAlgoritm = "POT_REMOTE_LNK_GR";
            }
        }

        trace.info("DuplicateManagement2Handler._queryPotentialDuplicateOfPatient: extracting Primary Ids");

        // The patient filter must not be null, since it is dereferenced directly. A null or empty
        // PI PID list leaves the filter unchanged, and it then goes to the backend with all its
        // fields.
        if (query.getPatientFilter().getPIPIDs() != null && query.getPatientFilter().getPIPIDs().size() > 0) {

            trace.info("DuplicateManagement2Handler._queryPotentialDuplicateOfPatient: Patient PI PIDs Not NULL, using them in the query");

            EhrPatientClientDto pat = new EhrPatientClientDto();
            pat.setPid(query.getPatientFilter().getPIPIDs());
            query.setPatientFilter(pat);
        }

        for (PDQQueryOption option : query.getPdqQueryOptions()) {
            matchAlgoritm += "_" + option.toString();
        }

        return _queryDblMng(query, connectionContext, trace, matchAlgoritm, HANDLE_QUERY_POT_DUP_CP);
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      RVR Search for Potentially Duplicated Patients in Domain            --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> _queryRVRPotentialDuplicatePatientsExec = new SHandlerExecRspRq<>(this, HANDLE_QUERY_RVR_POT_DUP) {
        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, STLSoap trace) throws Exception {
            return _queryRVRPotentialDuplicatePatients(rq, null, trace);
        }

        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
            return _queryRVRPotentialDuplicatePatients(rq, connectionContext, trace);
        }
    };

    /**
     * Uses the same mode mapping as _queryPotentialDuplicatePatients, but with the RVR_POT_DUP
     * family. ONLY_MRGPAT gives RVR_POT_LOCAL_DUP and ONLY_DBLPAT gives RVR_POT_REMOTE_DUP, with
     * options appended afterwards. The filter is passed through unchanged.
     */
    public DblMngQueryRsp _queryRVRPotentialDuplicatePatients(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        String matchAlgoritm = "RVR_POT_DUP";
        DblMngQueryRq query = clone(rq);

        if (query.getPotentialDuplicateType() != null) {
            if (query.getPotentialDuplicateType().equals(DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_MRGPAT)) {
                matchAlgoritm = "RVR_POT_LOCAL_DUP";
            } else if (query.getPotentialDuplicateType().equals(DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_DBLPAT)) {
                matchAlgoritm = "RVR_POT_REMOTE_DUP";
            }
        }

        for (PDQQueryOption option : query.getPdqQueryOptions()) {
            matchAlgoritm += "_" + option.toString();
        }

        return _queryDblMng(query, connectionContext, trace, matchAlgoritm, HANDLE_QUERY_RVR_POT_DUP);
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      RVR POT link group                                                 --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> _queryRVRPotentialDuplicateOfPatientExec = new SHandlerExecRspRq<>(this, HANDLE_QUERY_RVR_POT_DUP_CP) {
        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, STLSoap trace) throws Exception {
            return _queryRVRPotentialDuplicateOfPatient(rq, null, trace);
        }

        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
            return _queryRVRPotentialDuplicateOfPatient(rq, connectionContext, trace);
        }
    };

    /**
     * Works like _queryPotentialDuplicateOfPatient, with the same PI PID filtering, but takes its
     * algorithm from the RVR_POT_LNK_GR family. Example: ONLY_MRGPAT with option X gives
     * RVR_POT_LOCAL_LNK_GR_X.
     */
    public DblMngQueryRsp _queryRVRPotentialDuplicateOfPatient(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        String matchAlgoritm = "RVR_POT_LNK_GR";
        DblMngQueryRq query = clone(rq);

        if (query.getPotentialDuplicateType() != null) {
            if (query.getPotentialDuplicateType().equals(DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_MRGPAT)) {
                matchAlgoritm = "RVR_POT_LOCAL_LNK_GR";
            } else if (query.getPotentialDuplicateType().equals(DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_DBLPAT)) {
                matchAlgoritm = "RVR_POT_REMOTE_LNK_GR";
            }
        }

        trace.info("DuplicateManagement2Handler._queryRVRPotentialDuplicateOfPatient: extracting Primary Ids");

        // The filter is replaced only when PI PIDs exist, so the query targets the patient's
        // primary ids rather than any other fields of the filter.
        if (query.getPatientFilter().getPIPIDs() != null && query.getPatientFilter().getPIPIDs().size() > 0) {

            trace.info("DuplicateManagement2Handler._queryRVRPotentialDuplicateOfPatient: Patient PI PIDs Not NULL, using them in the query");

            EhrPatientClientDto pat = new EhrPatientClientDto();
            pat.setPid(query.getPatientFilter().getPIPIDs());
            query.setPatientFilter(pat);
        }

        for (PDQQueryOption option : query.getPdqQueryOptions()) {
            matchAlgoritm += "_" + option.toString();
        }

        return _queryDblMng(query, connectionContext, trace, matchAlgoritm, HANDLE_QUERY_RVR_POT_DUP_CP);
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      Search for all declared Different between PIX and Other Domain      --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> _queryDeclaredDifferentPatientsExec = new SHandlerExecRspRq<>(this, HANDLE_QUERY_DEC_DIFF) {
        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, STLSoap trace) throws Exception {
            return _queryDeclaredDifferentPatients(rq, null, trace);
        }

        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
            return _queryDeclaredDifferentPatients(rq, connectionContext, trace);
        }
    };

    /**
     * Lists declared-different patients with the algorithm DEC_DIFF plus option suffixes. The
     * potential duplicate mode does not affect the algorithm, and the filter is passed on as
     * given.
     */
    public DblMngQueryRsp _queryDeclaredDifferentPatients(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        String matchAlgoritm = "DEC_DIFF";
        DblMngQueryRq query = clone(rq);

        for (PDQQueryOption option : query.getPdqQueryOptions()) {
            matchAlgoritm += "_" + option.toString();
        }

        return _queryDblMng(query, connectionContext, trace, matchAlgoritm, HANDLE_QUERY_DEC_DIFF);
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      DEC DIFF link group                                                 --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> _queryDeclaredDifferentOfPatientExec = new SHandlerExecRspRq<>(this, HANDLE_QUERY_DEC_DIFF_CP) {
        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, STLSoap trace) throws Exception {
            return _queryDeclaredDifferentOfPatient(rq, null, trace);
        }

        @Override
        protected DblMngQueryRsp exec(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
            return _queryDeclaredDifferentOfPatient(rq, connectionContext, trace);
        }
    };

    /**
     * Uses the same PI PID filtering as the link group queries, but always with the base
     * DEC_DIFF_CP. The potential duplicate mode plays no part. Example: option X gives
     * DEC_DIFF_CP_X.
     */
    public DblMngQueryRsp _queryDeclaredDifferentOfPatient(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        DblMngQueryRq query = clone(rq);

        if (query.getPatientFilter().getPIPIDs() != null && query.getPatientFilter().getPIPIDs().size() > 0) {
            trace.info("DuplicateManagement2Handler._queryDeclaredDifferentOfPatient: Patient PI PIDs Not NULL, using them in the query");
            EhrPatientClientDto pat = new EhrPatientClientDto();
            pat.setPid(query.getPatientFilter().getPIPIDs());
            query.setPatientFilter(pat);
        }

        String matchAlgoritm = "DEC_DIFF_CP";
        for (PDQQueryOption option : query.getPdqQueryOptions()) {
            matchAlgoritm += "_" + option.toString();
        }

        return _queryDblMng(query, connectionContext, trace, matchAlgoritm, HANDLE_QUERY_DEC_DIFF_CP);
    }



    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      UNLINK PATIENT FROM THE LINK-GROUP                                 --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngAdministrationRsp, DblMng1PatAdministrationRq> _unlinkPatientExec = new SHandlerExecRspRq<>(this, HANDLE_UNLINK) {
        // Forwards a null context. It reaches both requeries made during the unlink.
        @Override
        protected DblMngAdministrationRsp exec(DblMng1PatAdministrationRq rq, STLSoap trace) throws Exception {

            return _unlinkPatient(rq, null, trace);
        }

        @Override
        protected DblMngAdministrationRsp exec(DblMng1PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {

            return _unlinkPatient(rq, connectionContext, trace);
        }
    };

    //
    // unlinkPatient: the selected patient keeps its PI PIDs with an empty regional id, its old regional id is sent as donor
    //
    public DblMngAdministrationRsp _unlinkPatient(DblMng1PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        // The request's selected patient object is used directly, so the setPid call below
        // overwrites its pid list, and the caller's request object shows that change.
        EhrPatientClientDto survivor = rq.getSelectedPatient();
        String reasonCode = null;

        // Throws DBL_MNG before any message is sent when no regional domain is configured or the
        // patient has no regional id.
        EhrPIDClientDto regionalId = _retrieveAndCheckRegionalId(survivor, trace);
        trace.info("DuplicateManagement2Handler._unlinkPatient: regPatientId= " + regionalId.getPatientID());
        trace.info("DuplicateManagement2Handler._unlinkPatient: regDomainAuthUniversalID= " + regionalId.getDomain().getAuthUniversalID());
        trace.info("DuplicateManagement2Handler._unlinkPatient: regAuthNamespaceID= " + regionalId.getDomain().getAuthNamespaceID());

        trace.info("DuplicateManagement2Handler._unlinkPatient: retrieve Patient PIPids ");
        // isManipulation is true here. A patient with no local PI PID and more than one PI PID is
        // therefore rejected, and exactly one PI PID is returned.
        List <EhrPIDClientDto> PIPids = _retrievePIPids(survivor, true, trace);

        ArrayList<EhrPIDClientDto> survivorPids = new ArrayList<>();

        // This regional id has an empty patient id and an empty domain namespace and universal id.
        // It is placed first in the survivor's pids, so the survivor ends up with exactly two
        // pids: this empty regional id, then the single PI PID.
        EhrPIDClientDto survivorRegionalId = new EhrPIDClientDto();
        survivorRegionalId.setPatientID("");
        EhrDomainClientDto survivorDomain = new EhrDomainClientDto();
        survivorDomain.setAuthNamespaceID("");
        survivorDomain.setAuthUniversalID("");
        survivorRegionalId.setDomain(survivorDomain);

        survivorPids.add(survivorRegionalId);
        survivorPids.addAll(PIPids);
        survivor.setPid(survivorPids);

        // The donor is a fresh patient whose only pid is the old regional id, found before the
        // survivor's pids were replaced.
        EhrPatientClientDto donor = new EhrPatientClientDto();
        ArrayList<EhrPIDClientDto> regionalIds = new ArrayList<>();
        regionalIds.add(regionalId);
        donor.setPid(regionalIds);

        // XPID is true, so _mergePatient sends an A43 link change and passes a null reason code,
        // whatever reasonCode holds.
        _mergePatient( survivor, donor, connectionContext, trace, HANDLE_UNLINK, reasonCode, true);

        // Requeries with the updated survivor. _pdqRequery uses the survivor's PI PIDs as the
        // filter when getPIPIDs returns any, and otherwise the whole survivor.
        EhrPatientRsp ehrPatientRsp2 = _pdqRequery(survivor, connectionContext, trace);

        DblMngAdministrationRsp dblMngAdministrationRsp = new DblMngAdministrationRsp();

        // Only the first requeried patient is returned. If the requery finds no patient, the
        // response carries no data and is still returned without an exception.
        if (ehrPatientRsp2.getResponseData().size() > 0) {
            dblMngAdministrationRsp.setResponseData(ehrPatientRsp2.getResponseData().get(0));
        }
        return dblMngAdministrationRsp;
    }

    //
    // movePatient: the selected patient is moved from its regional id to the regional id of otherPatient
    //
    private SHandlerExecRspRq<DblMngAdministrationRsp, DblMng2PatAdministrationRq> _movePatientExec = new SHandlerExecRspRq<>(this, HANDLE_MOVE) {
        @Override
        protected DblMngAdministrationRsp exec(DblMng2PatAdministrationRq rq, STLSoap trace) throws Exception {

            return _movePatient(rq, null, trace);
        }

        @Override
        protected DblMngAdministrationRsp exec(DblMng2PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {

            return _movePatient(rq, connectionContext, trace);
        }
    };

    /**
     * Moves the selected patient to another patient's regional id. Both regional ids are resolved
     * first, so a missing id on either patient throws before the selected patient's pids are
     * rewritten or any message is sent.
     */
    public DblMngAdministrationRsp _movePatient(DblMng2PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        EhrPatientClientDto patient = rq.getSelectedPatient();
        EhrPatientClientDto otherPatient = rq.getOtherPatient();
        String reasonCode = null;

        EhrPIDClientDto oldRegionalId = _retrieveAndCheckRegionalId(patient, trace);
        trace.info("DuplicateManagement2Handler._movePatient: oldRegPatientId= " + oldRegionalId.getPatientID());
        trace.info("DuplicateManagement2Handler._movePatient: oldRegDomainAuthUniversalID= " + oldRegionalId.getDomain().getAuthUniversalID());
        trace.info("DuplicateManagement2Handler._movePatient: oldRegAuthNamespaceID= " + oldRegionalId.getDomain().getAuthNamespaceID());

        EhrPIDClientDto newRegionalId = _retrieveAndCheckRegionalId(otherPatient, trace);
        trace.info("DuplicateManagement2Handler._movePatient: newRegPatientId= " + newRegionalId.getPatientID());
        trace.info("DuplicateManagement2Handler._movePatient: newRegDomainAuthUniversalID= " + newRegionalId.getDomain().getAuthUniversalID());
        trace.info("DuplicateManagement2Handler._movePatient: newRegAuthNamespaceID= " + newRegionalId.getDomain().getAuthNamespaceID());

        trace.info("DuplicateManagement2Handler._unlinkPatient: retrieve Patient PIPids ");
        // The selected patient must have a single usable PI PID. A local PI PID, or exactly one PI
        // PID, passes this check.
        List <EhrPIDClientDto> PIPids = _retrievePIPids(patient, true, trace);

        ArrayList<EhrPIDClientDto> survivorPids = new ArrayList<>();

        // The new pid list is, in order, the other patient's regional id and then the selected PI
        // PID. The donor below holds only the old regional id.
        survivorPids.add(newRegionalId);
        survivorPids.addAll(PIPids);

        patient.setPid(survivorPids);

        EhrPatientClientDto donor = new EhrPatientClientDto();
        ArrayList<EhrPIDClientDto> regionalIds = new ArrayList<>();
        regionalIds.add(oldRegionalId);
        donor.setPid(regionalIds);

        // Sent as an A43 link change, with a null reason code.
        _mergePatient(patient, donor, connectionContext, trace, HANDLE_MOVE, reasonCode, true);

        EhrPatientRsp ehrPatientRsp1 = _pdqRequery(patient, connectionContext, trace);

        DblMngAdministrationRsp dblMngAdministrationRsp = new DblMngAdministrationRsp();

        // As in the other administration methods, only the first patient of the requery response
        // is returned.
        if (ehrPatientRsp1.getResponseData().size() > 0) {
            dblMngAdministrationRsp.setResponseData(ehrPatientRsp1.getResponseData().get(0));
        }

        return dblMngAdministrationRsp;
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      UNDECLARE DUPLICATE                                                --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngAdministrationRsp, DblMng1PatAdministrationRq> _undeclareDuplicateExec = new SHandlerExecRspRq<>(this, HANDLE_UNDEC_DUP) {
        @Override
        protected DblMngAdministrationRsp exec(DblMng1PatAdministrationRq rq, STLSoap trace) throws Exception {
            return _undeclareDuplicate(rq, null, trace);
        }

        @Override
        protected DblMngAdministrationRsp exec(DblMng1PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace)
                throws Exception {

            return _undeclareDuplicate(rq, connectionContext, trace);
        }
    };

    /**
     * Survivor and donor carry the same regional id. The selected patient's pids become that
     * regional id plus its PI PID, the donor holds only that regional id, and an A43 link change
     * is sent with no reason code.
     */
    public DblMngAdministrationRsp _undeclareDuplicate(DblMng1PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        EhrPatientClientDto patient = rq.getSelectedPatient();
        String reasonCode = null;

        // A patient without a regional id fails here with PATIENT_REG_ID_NULL before anything is
        // changed.
        EhrPIDClientDto regionalId = _retrieveAndCheckRegionalId(patient, trace);
        trace.info("DuplicateManagement2Handler._undeclareDuplicate: regPatientId= " + regionalId.getPatientID());
        trace.info("DuplicateManagement2Handler._undeclareDuplicate: regDomainAuthUniversalID= " + regionalId.getDomain().getAuthUniversalID());
        trace.info("DuplicateManagement2Handler._undeclareDuplicate: regAuthNamespaceID= " + regionalId.getDomain().getAuthNamespaceID());

        trace.info("DuplicateManagement2Handler._undeclareDuplicate: retrieve Patient PIPids ");
        List <EhrPIDClientDto> PIPids = _retrievePIPids(patient, true, trace);

        ArrayList<EhrPIDClientDto> survivorPids = new ArrayList<>();

        // The regional id is put first, followed by the PI PID. This is the same order used by
        // unlink and move.
        survivorPids.add(regionalId);
        survivorPids.addAll(PIPids);

        patient.setPid(survivorPids);

        EhrPatientClientDto donor = new EhrPatientClientDto();
        ArrayList<EhrPIDClientDto> regionalIds = new ArrayList<>();
        regionalIds.add(regionalId);
        donor.setPid(regionalIds);

        _mergePatient(patient, donor, connectionContext, trace, HANDLE_UNDEC_DUP, reasonCode, true);

        EhrPatientRsp ehrPatientRsp2 = _pdqRequery(patient, connectionContext, trace);

        DblMngAdministrationRsp dblMngAdministrationRsp = new DblMngAdministrationRsp();

        if (ehrPatientRsp2.getResponseData().size() > 0) {
            dblMngAdministrationRsp.setResponseData(ehrPatientRsp2.getResponseData().get(0));
        }

        return dblMngAdministrationRsp;
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      UNDECLARE DIFFERENT                                                --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngAdministrationRsp, DblMng2PatAdministrationRq> _undeclareDifferentExec = new SHandlerExecRspRq<>(this, HANDLE_UNDEC_DIFF) {
        @Override
        protected DblMngAdministrationRsp exec(DblMng2PatAdministrationRq rq, STLSoap trace) throws Exception {

            return _undeclareDifferent(rq, null, trace);
        }

        @Override
        protected DblMngAdministrationRsp exec(DblMng2PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
            return _undeclareDifferent(rq, connectionContext, trace);
        }
    };

    /**
     * Unlike the link-change operations, this sends an A40 merge with reason UNDEC_DIFF. The donor
     * carries the other patient's PI PID instead of a regional id, and no regional id is looked up
     * for either patient.
     */
    public DblMngAdministrationRsp _undeclareDifferent(DblMng2PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        EhrPatientClientDto patient = rq.getSelectedPatient();
        EhrPatientClientDto otherPatient = rq.getOtherPatient();
        String reasonCode = "UNDEC_DIFF";

        trace.info("DuplicateManagement2Handler._undeclareDifferent: retrieve Patient1 PIPids ");
        // The returned list is discarded, but the call still makes the request fail when the
        // selected patient has no PI PID, or has several without a local PI PID. The selected
        // patient's own pid list is sent unchanged.
        _retrievePIPids(patient, true, trace);
        trace.info("DuplicateManagement2Handler._undeclareDifferent: retrieve Patient2 PIPids ");
        // The other patient must also resolve to a single PI PID, and that PI PID becomes the
        // donor's only pid.
        ArrayList <EhrPIDClientDto> OtherPIPids = _retrievePIPids(otherPatient, true, trace);


        EhrPatientClientDto donor = new EhrPatientClientDto();
        donor.setPid(OtherPIPids);

        // XPID is false, so UNDEC_DIFF travels as the reason code of the A40 merge.
        _mergePatient(patient, donor, connectionContext, trace, HANDLE_UNDEC_DIFF, reasonCode, false);

        EhrPatientRsp ehrPatientRsp2 = _pdqRequery(patient, connectionContext, trace);

        DblMngAdministrationRsp dblMngAdministrationRsp = new DblMngAdministrationRsp();

        if (ehrPatientRsp2.getResponseData().size() > 0) {
            dblMngAdministrationRsp.setResponseData(ehrPatientRsp2.getResponseData().get(0));
        }

        return dblMngAdministrationRsp;
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      MANAGE PATIENT POTENTIAL DUP                                       --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngAdministrationRsp, DblMng2PatAdministrationRq> _changeDuplicateStatusExec = new SHandlerExecRspRq<>(this, HANDLE_CHANGE_DUP_STATUS) {
        @Override
        protected DblMngAdministrationRsp exec(DblMng2PatAdministrationRq rq, STLSoap trace) throws Exception {

            return _changeDuplicateStatus(rq, null, trace);
        }

        @Override
        protected DblMngAdministrationRsp exec(DblMng2PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
            return _changeDuplicateStatus(rq, connectionContext, trace);
        }
    };

    /**
     * Sets a duplicate status and comment between the selected patient and the other patient's
     * group. The survivor is a new patient holding only the selected PI PID plus the status and
     * comment. The donor holds the other patient's regional id. Both travel in an A40 merge with
     * reason CHANGE_DUP_STATUS.
     */
    public DblMngAdministrationRsp _changeDuplicateStatus(DblMng2PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception {
        EhrPatientClientDto patient = rq.getSelectedPatient();
        EhrPatientClientDto otherPatient = rq.getOtherPatient();

        trace.info("DuplicateManagement2Handler._changeDuplicateStatus: retrieve Patient1 PIPids ");
        // The PI PID is resolved before the other patient's regional id. When both are missing,
        // the PI PID error is therefore the one reported.
        ArrayList <EhrPIDClientDto> PIPids = _retrievePIPids(patient, true, trace);

        EhrPatientClientDto survivor = new EhrPatientClientDto();
        survivor.setPid(PIPids);

        trace.info("DuplicateManagement2Handler._changeDuplicateStatus: setting potential Status ");
        survivor.setDuplicateComment(rq.getPotentialComment());
        // A null potential status is sent as a null duplicate status; otherwise the enum's value()
        // string is used.
        survivor.setDuplicateStatus(rq.getPotentialStatus() != null ? rq.getPotentialStatus().value() : null);

        EhrPIDClientDto regionalId = _retrieveAndCheckRegionalId(otherPatient, trace);
        trace.info("DuplicateManagement2Handler._changeDuplicateStatus: regPatientId= " + regionalId.getPatientID());
        trace.info("DuplicateManagement2Handler._changeDuplicateStatus: regDomainAuthUniversalID= " + regionalId.getDomain().getAuthUniversalID());
        trace.info("DuplicateManagement2Handler._changeDuplicateStatus: regAuthNamespaceID= " + regionalId.getDomain().getAuthNamespaceID());

        EhrPatientClientDto donor = new EhrPatientClientDto();
        // A mutable single-element list holding the other patient's regional id.
        donor.setPid(new ArrayList<>(Arrays.asList(regionalId)));

        _mergePatient(survivor, donor, connectionContext, trace, HANDLE_CHANGE_DUP_STATUS, "CHANGE_DUP_STATUS", false);

        // The requery uses the selected patient from the request, whose pid list is not modified
        // here, rather than the survivor built above.
        EhrPatientRsp ehrPatientRsp2 = _pdqRequery(patient, connectionContext, trace);

        DblMngAdministrationRsp dblMngAdministrationRsp = new DblMngAdministrationRsp();

        if (ehrPatientRsp2.getResponseData().size() > 0) {
            dblMngAdministrationRsp.setResponseData(ehrPatientRsp2.getResponseData().get(0));
        }

        return dblMngAdministrationRsp;
    }

    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      MANAGE PATIENT DUP STATUS                                          --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private SHandlerExecRspRq<DblMngAdministrationRsp, DblMng1PatAdministrationRq> _changePatientDuplicateStatusExec = new SHandlerExecRspRq<>(this,
            HANDLE_CHANGE_PATIENT_DUP_STATUS) {
        @Override
        protected DblMngAdministrationRsp exec(DblMng1PatAdministrationRq rq, STLSoap trace) throws Exception {

            return _changePatientDuplicateStatus(rq, null, trace);
        }

        @Override
        protected DblMngAdministrationRsp exec(DblMng1PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace)
                throws Exception {
            return _changePatientDuplicateStatus(rq, connectionContext, trace);
        }
    };

    /**
     * Follows the same flow as _changeDuplicateStatus, but for one patient. The donor is the
     * selected patient's own regional id instead of another patient's, and the merge carries
     * reason CHANGE_DUP_STATUS.
     */
    public DblMngAdministrationRsp _changePatientDuplicateStatus(DblMng1PatAdministrationRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace)
            throws Exception {
        EhrPatientClientDto patient = rq.getSelectedPatient();

        trace.info("DuplicateManagement2Handler._changePatientDuplicateStatus: setting potential Status ");

        trace.info("DuplicateManagement2Handler._changeDuplicateStatus: retrieve Patient1 PIPids ");
        ArrayList <EhrPIDClientDto> PIPids = _retrievePIPids(patient, true, trace);

        EhrPatientClientDto survivor = new EhrPatientClientDto();
        survivor.setPid(PIPids);

        survivor.setDuplicateComment(rq.getPotentialComment());
        survivor.setDuplicateStatus(rq.getPotentialStatus() != null ? rq.getPotentialStatus().value() : null);

        // The same patient supplies the PI PID for the survivor and the regional id for the donor.
        // A patient lacking either one fails before the merge is sent.
        EhrPIDClientDto regionalId = _retrieveAndCheckRegionalId(patient, trace);
        trace.info("DuplicateManagement2Handler._changePatientDuplicateStatus: regPatientId= " + regionalId.getPatientID());
        trace.info("DuplicateManagement2Handler._changePatientDuplicateStatus: regDomainAuthUniversalID= " + regionalId.getDomain().getAuthUniversalID());
        trace.info("DuplicateManagement2Handler._changePatientDuplicateStatus: regAuthNamespaceID= " + regionalId.getDomain().getAuthNamespaceID());

        EhrPatientClientDto donor = new EhrPatientClientDto();
        donor.setPid(new ArrayList<>(Arrays.asList(regionalId)));

        _mergePatient(survivor, donor, connectionContext, trace, HANDLE_CHANGE_PATIENT_DUP_STATUS, "CHANGE_DUP_STATUS", false);

        EhrPatientRsp ehrPatientRsp2 = _pdqRequery(patient, connectionContext, trace);

        DblMngAdministrationRsp dblMngAdministrationRsp = new DblMngAdministrationRsp();

        if (ehrPatientRsp2.getResponseData().size() > 0) {
            dblMngAdministrationRsp.setResponseData(ehrPatientRsp2.getResponseData().get(0));
        }

        return dblMngAdministrationRsp;
    }

    /**
     * Strict form of _retrieveRegionalId used by the administration methods: it throws DBL_MNG
     * where the query path accepts null. REG_DOMAIN_UNIVERSAL_ID_NULL means no regional domain is
     * configured. PATIENT_REG_ID_NULL means no pid matched. REG-ID-DOMAIN-IS-NULL means the
     * matched pid lacks a domain or a universal id.
     */
    private EhrPIDClientDto _retrieveAndCheckRegionalId(EhrPatientClientDto clDto, STLSoap trace) throws Exception {
        Domain regionalDomain = getCfg().ehrDomains.getRegionalDomain();
        trace.info("DuplicateManagement2Handler._retrieveAndCheckRegionalId: regionalDomain: " + regionalDomain);

        if (regionalDomain == null) {
            trace.error("DuplicateManagement2Handler._retrieveRegionalId: regionalDomainRoot null -> check Config");
            throw new EhrException(EhrExceptionCode.DBL_MNG, "REG_DOMAIN_UNIVERSAL_ID_NULL");
        }

        EhrPIDClientDto regionalId = _retrieveRegionalId(clDto, regionalDomain, trace);

        if ((regionalId != null) && (regionalId.getPatientID() != null)) {
            if ((regionalId.getDomain() != null) && (regionalId.getDomain().getAuthUniversalID() != null)) {
                return regionalId;
            } else {
                throw new EhrException(EhrExceptionCode.DBL_MNG, "REG-ID-DOMAIN-IS-NULL");
            }
        } else {
            trace.error("DuplicateManagement2Handler._retrieveRegionalId: Patient regionalId null -> check Patient");
            throw new EhrException(EhrExceptionCode.DBL_MNG, "PATIENT_REG_ID_NULL");
        }
    }

    /**
     * Returns the last pid whose domain universal id equals the configured regional domain root,
     * ignoring case. The loop does not stop at the first match, so when two pids match, the later
     * one in the list wins. Pids with a null patient id or a null domain are skipped. A null
     * domain, or a null or blank domain root, yields null without looking at the pids. The
     * patient's pid list must not be null, since it is iterated directly.
     */
    private EhrPIDClientDto _retrieveRegionalId(EhrPatientClientDto clDto, Domain regionalDomain, STLSoap trace)
            throws Exception {

        EhrPIDClientDto regionalId = null;
        // The root string compared below comes from domain() of the configured regional domain.
        String regionalDomainRoot = (regionalDomain != null) ? regionalDomain.domain() : null;

        if ((regionalDomainRoot != null) && (regionalDomainRoot.trim().length() != 0)) {

            for (EhrPIDClientDto pidDto : clDto.getPid()) {
                // equalsIgnoreCase returns false for a null universal id, so such pids never
                // match. Example: a root of 1.2.3 matches a pid whose domain universal id is
                // 1.2.3, but not one whose id is null.
                if (pidDto.getPatientID() != null
                        && pidDto.getDomain() != null
                        && regionalDomainRoot.equalsIgnoreCase(pidDto.getDomain().getAuthUniversalID())) {
                    regionalId = pidDto;
                }
            }
        }
        return regionalId;
    }

    /**
     * Sends one PIX feed for a survivor/donor pair and then requeries the survivor. The donor is
     * attached to the survivor as its ext object, because _sendMsg passes only the survivor to the
     * connector. The survivor object is mutated in the process. XPID selects an A43 link change,
     * which always sends a null reason, and otherwise an A40 merge carrying reasonCode.
     */
    private EhrPatientRsp _mergePatient(EhrPatientClientDto survivorPat, EhrPatientClientDto donorPat,
                        EhrBasePluginConnectionContext connectionContext,
                        STLSoap trace,
                        String methodName,
                        String reasonCode,
                        boolean XPID) throws Exception {
        // The trace part is opened before the try and closed in finally, so it is closed even when
        // sending or requerying throws.
        trace.startPart(this.getClass(), methodName);
        try {

            survivorPat.setExtObj(donorPat);

            if (XPID) {
                _sendMsg(survivorPat, ADTMessageType.A43_XPID_LINK_CHANGE, null, trace);
            } else {
                _sendMsg(survivorPat, ADTMessageType.A40_MERGE, reasonCode, trace);
            }

            // Runs inside the same trace part. A failed requery therefore surfaces as an exception
            // from _mergePatient, after the message has already been sent.
            return _pdqRequery(survivorPat, connectionContext, trace);
        } finally {
            trace.stopActPart();
        }
    }

    /**
     * Reloads a patient from PDQ after a change, always using the QARA algorithm. If the patient
     * has PI PIDs, only those form the filter. Otherwise the full patient DTO becomes the filter,
     * including its names and every pid.
     */
    private EhrPatientRsp _pdqRequery(EhrPatientClientDto requeryPat,
                        EhrBasePluginConnectionContext connectionContext,
                        STLSoap trace) throws Exception {
        trace.startPart(this.getClass(), "_pdqRequery");
        try {
            trace.info("DuplicateManagement2Handler._pdqRequery: requeryPat= " + requeryPat);

            // reload from PDS
            DblMngQueryRq rq = new DblMngQueryRq();

            if (requeryPat.getPIPIDs() != null && requeryPat.getPIPIDs().size() > 0) {
                trace.info("DuplicateManagement2Handler._queryPDS: Patient PI PIDs Not NULL, using them in the query");
                EhrPatientClientDto pat = new EhrPatientClientDto();
                pat.setPid(requeryPat.getPIPIDs());
                rq.setPatientFilter(pat);
            } else {
                rq.setPatientFilter(requeryPat);
            }

            // Goes through _queryPDS, which calls the plugin's plain patient query rather than the
            // duplicate-management query. The trace part it opens is named _pdqRequery.
            DblMngQueryRsp rqRsp = _queryPDS(rq, connectionContext, trace, "QARA", "_pdqRequery" );

            // pass back requery results
            EhrPatientRsp rsp = new EhrPatientRsp();
            // Response data is copied only when it is non-null, leaving the new response's own
            // default otherwise. The response detail is copied as is and may be null.
            if (rqRsp.getResponseData() != null) {
                rsp.setResponseData(rqRsp.getResponseData());
            }
            rsp.setResponseDetail(rqRsp.getResponseDetail());

            return rsp;
        } finally {
            trace.stopActPart();
        }
    }

    /**
     * Returns a one-element list holding the PI PID to work with. A local PI PID takes precedence,
     * before any count check. Otherwise the first PI PID is used, but with isManipulation more
     * than one PI PID throws, and having none throws No PI-PID found. Example: with no local PI
     * PID and two PI PIDs, a query call (false) gets the first and a manipulation call (true)
     * throws.
     */
    private ArrayList<EhrPIDClientDto> _retrievePIPids(EhrPatientClientDto clDto, boolean isManipulation, STLSoap trace)
                throws Exception {
        ArrayList<EhrPIDClientDto> returnPIDs = new ArrayList<>();

        EhrPIDClientDto locPIPID = clDto.getLocalPIPID();
        if (locPIPID != null) {
            returnPIDs.add(locPIPID);
            return returnPIDs;
        } else {
            ArrayList<EhrPIDClientDto> PIPids = clDto.getPIPIDs();
            // The count check runs before the emptiness check. Two PI PIDs in a manipulation
            // therefore report the several-PIDs error, not the missing-PID one.
            if (PIPids != null && PIPids.size() > 1 && isManipulation) {
                throw new EhrException(EhrExceptionCode.DBL_MNG, "found more then one PID for a manipulation-patient -> check queryAlgorithm!");
            }
            if (PIPids != null && PIPids.size() > 0) {
                returnPIDs.add(PIPids.get(0));
                return returnPIDs;
            } else {
                throw new EhrException(EhrExceptionCode.DBL_MNG, "No PI-PID found");
            }
        }

    }


    /**
     * Sends one ADT feed to the PIX manager. Name type codes on the patient are normalised first.
     * Then the user's assertions for the configured PIX web service endpoint and the HL7v3 style
     * flag from the session properties are fetched, both on every call.
     */
    private void _sendMsg(EhrPatientClientDto pat, ADTMessageType msgType, String reasonCode, STLSoap trace)
            throws Exception {
        trace.startPart(this.getClass(), "_sendMsg");
        try {
            // This mutates the patient passed in, so the adjusted codes stay set on the survivor
            // object that is used for the later requery.
            _handleNameTypeCode(pat);

            PixV3ClientResource pixResource = getCfg().getPixClientResource();

            // The assertions are fetched for the endpoint of the configured PIX client resource
            // and passed to the connector as tokens with the message.
            Element[] tokens = getSession().getUsr().getAssertionsForWSE(pixResource.getWSE(), trace);

            boolean useHL7v3Style = getPropHolder().getValueBoolean(SessionPropKey.BOOL_useHL7v3Style);
            trace.info("DuplicateManagement2Handler._sendMsg: useHL7v3Style= " + useHL7v3Style);

            // The reason code is null for A43 link changes and set for A40 merges, as decided in
            // _mergePatient.
            PIX_PDQ_Connector.sendPIXFeedMsg(msgType, pat, pixResource, reasonCode, trace, tokens, useHL7v3Style );
        } finally {
            trace.stopActPart();
        }
    }


    /**
     * Returns a fixed three-line text banner, each line ending in a newline.
     */
    public String NOTIMPL() {
        StringBuffer sb = new StringBuffer();
        sb.append("##############################################################\n");
        sb.append("# Sample Suite WebService EhrWSDblMng is NOT YET implemented #\n");
        sb.append("##############################################################\n");
        return sb.toString();
    }


    /**
     * Adjusts the HL7 name type codes on the patient in place, just before a feed is built from
     * it.
     */
    private void _handleNameTypeCode(EhrPatientClientDto pat) {

        // the primary name type is always forced to L, a second name without type code defaults to B

        pat.setNameTypeCode(HL7_NameTypeCode.L.name());

        // An existing second name type code is left alone, and no code is set when the second
        // family, given and middle names are all null. Example: only a second given name and no
        // code gives B.
        if (pat.getSecondNameTypeCode() == null && (pat.getSecondFamilyName() != null || pat.getSecondGivenName() != null || pat.getSecondMiddleName() != null)) {
            pat.setSecondNameTypeCode(HL7_NameTypeCode.B.name());
        }

    }


    // ------------------------------------------------------------------------------------------------------------------------
    // --------------------------      PRIVATE QUERY METHODS                                             --------------------------
    // ------------------------------------------------------------------------------------------------------------------------


    private DblMngQueryRsp _queryDblMng(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace, String queryAlgorithm, String methodName
    ) throws Exception {
        // Runs a duplicate-management query through the PDQ consumer plugin, which is looked up by
        // name in the session and cast to PdqConsumerEBPAccess. The request is mutated: XCPD is
        // turned off and the caller's algorithm is set. Response data and the query error are
        // copied into a DblMngQueryRsp. The trace part is named after the calling operation.
        trace.startPart(this.getClass(), methodName);
        try {
            rq.setXcpd(false);
            // set the required query algorithm
            rq.setQueryAlgorithm(queryAlgorithm);

            // query PDS
            EhrPatientRsp ehrPatientRsp = ((PdqConsumerEBPAccess) getSession()
                    .getPluginAccess(PdqConsumerEBPCreator.PLUGIN_NAME))
                    .queryDblMngPatients( rq, connectionContext, trace);

            // copy to a DblMngQueryRsp
            DblMngQueryRsp dblMngQueryRsp = new DblMngQueryRsp();
            dblMngQueryRsp.setResponseData(ehrPatientRsp.getResponseData());
            dblMngQueryRsp.setQueryError(ehrPatientRsp.getQueryError());

            // A detail is derived from the query error only when none is already set. It stays
            // null if the error has no acknowledgement details.
            if (dblMngQueryRsp.getResponseDetail() == null && dblMngQueryRsp.getQueryError() != null) {
                dblMngQueryRsp.setResponseDetail(convertTOEhrResponseDetail (dblMngQueryRsp.getQueryError()));
            }

            return dblMngQueryRsp;
        } finally {
            trace.stopActPart();
        }
    }

    //
    // used for internal queries only
    //
    private DblMngQueryRsp _queryPDS(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace, String queryAlgorithm, String methodName
    ) throws Exception {
        // Plain patient query used for requeries. Only the patient filter of rq is wrapped into an
        // EhrPatientRq, with XCPD off and the given algorithm, and then queryPatients is called.
        // Other fields of rq, such as options or dates, are not passed on. The response is handled
        // as in _queryDblMng.
        trace.startPart(this.getClass(), methodName);
        try {
            EhrPatientRq ehrPatientRq = new EhrPatientRq();
            ehrPatientRq.setXcpd(false);
            ehrPatientRq.setRequestData(rq.getPatientFilter());
            // set the required query algorithm
            ehrPatientRq.setQueryAlgorithm(queryAlgorithm);

            // query PDS
            EhrPatientRsp ehrPatientRsp = ((PdqConsumerEBPAccess) getSession()
                    .getPluginAccess(PdqConsumerEBPCreator.PLUGIN_NAME))
                    .queryPatients( ehrPatientRq, connectionContext, trace);

            // copy to a DblMngQueryRsp
            DblMngQueryRsp dblMngQueryRsp = new DblMngQueryRsp();
            dblMngQueryRsp.setResponseData(ehrPatientRsp.getResponseData());
            dblMngQueryRsp.setQueryError(ehrPatientRsp.getQueryError());

            if (dblMngQueryRsp.getResponseDetail() == null && dblMngQueryRsp.getQueryError() != null) {
                dblMngQueryRsp.setResponseDetail(convertTOEhrResponseDetail (dblMngQueryRsp.getQueryError()));
            }

            return dblMngQueryRsp;
        } finally {
            trace.stopActPart();
        }
    }

    private EhrResponseDetail convertTOEhrResponseDetail(QueryError queryError) {

        EhrResponseDetail ehrResponseDetail = null;

        if (queryError != null
                && queryError.getAcknowledgementDetail() != null
                && queryError.getAcknowledgementDetail().size() > 0) {

            ehrResponseDetail = new EhrResponseDetail();

            ArrayList<String> info = new ArrayList<>();
            ArrayList<String> warning = new ArrayList<>();
            ArrayList<String> error = new ArrayList<>();

            // Each detail goes into exactly one bucket, and the order of texts within a bucket
            // follows the acknowledgement order.
            for (AcknowledgementDetail ackDetail : queryError.getAcknowledgementDetail()) {
                if ("I".equals(ackDetail.getTypeCode())) {
                    info.add(ackDetail.getText());
                } else if ("W".equals(ackDetail.getTypeCode())) {
                    warning.add(ackDetail.getText());
                } else {
                    error.add(ackDetail.getText());
                }
            }

            if (info.size() > 0 ){
                ehrResponseDetail.setListSuccess(info);
            }
            if (warning.size() > 0 ){
                ehrResponseDetail.setListWarning(warning);
            }
            if (error.size() > 0 ){
                ehrResponseDetail.setListError(error);
            }
        }

        return ehrResponseDetail;
    }

    /**
     * Shallow copy of the fields these queries use; the patient filter, the option list and the
     * data map are shared with the original. Fields not listed, such as the query algorithm and
     * XCPD flag, keep the new request's defaults until _queryDblMng sets them.
     */
    private DblMngQueryRq clone(DblMngQueryRq rq) {

        DblMngQueryRq res = new DblMngQueryRq();

        res.setDblMngEndDate(rq.getDblMngEndDate());
        res.setDblMngStartDate(rq.getDblMngStartDate());
        res.setStateID(rq.getStateID());
        res.setPotentialDuplicateType(rq.getPotentialDuplicateType());
        res.setPdqQueryOptions(rq.getPdqQueryOptions());
        res.setPatientFilter(rq.getPatientFilter());
        res.setDataMap(rq.getDataMap());
        res.setDuplicateStatus(rq.getDuplicateStatus());

        return res;
    }

    /**
     * Accessors for the query wrappers, one per operation. Callers invoke an operation through
     * them, with or without a connection context.
     */
    public SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> getQueryLinkExec() {
        return _queryLinkExec;
    }

    public SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> getQueryPotentialDuplicatePatientsExec() {
        return _queryPotentialDuplicatePatientsExec;
    }

    public SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> getQueryPotentialDuplicateOfPatientExec() {
        return _queryPotentialDuplicateOfPatientExec;
    }


    public SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> getQueryRVRPotentialDuplicatePatientsExec() {
        return _queryRVRPotentialDuplicatePatientsExec;
    }

    public SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> getQueryRVRPotentialDuplicateOfPatientExec() {
        return _queryRVRPotentialDuplicateOfPatientExec;
    }

    public SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> getQueryDeclaredDifferentPatientsExec() {
        return _queryDeclaredDifferentPatientsExec;
    }

    public SHandlerExecRspRq<DblMngQueryRsp, DblMngQueryRq> getQueryDeclaredDifferentOfPatientExec() {
        return _queryDeclaredDifferentOfPatientExec;
    }



    /**
     * Administration wrappers. Move, undeclare-different and change-duplicate-status take a
     * two-patient request; unlink, undeclare-duplicate and change-patient-duplicate-status take a
     * one-patient request.
     */
    public SHandlerExecRspRq<DblMngAdministrationRsp, DblMng2PatAdministrationRq> getMovePatientExec() {
        return _movePatientExec;
    }

    public SHandlerExecRspRq<DblMngAdministrationRsp, DblMng1PatAdministrationRq> getUnlinkPatientExec() {
        return _unlinkPatientExec;
    }

    public SHandlerExecRspRq<DblMngAdministrationRsp, DblMng2PatAdministrationRq> getUndeclareDifferentExec() {
        return _undeclareDifferentExec;
    }

    public SHandlerExecRspRq<DblMngAdministrationRsp, DblMng1PatAdministrationRq> getUndeclareDuplicateExec() {
        return _undeclareDuplicateExec;
    }

    public SHandlerExecRspRq<DblMngAdministrationRsp, DblMng2PatAdministrationRq> getChangeDuplicateStatusExec() {
        return _changeDuplicateStatusExec;
    }

    public SHandlerExecRspRq<DblMngAdministrationRsp, DblMng1PatAdministrationRq> getChangePatientDuplicateStatusExec() {
        return _changePatientDuplicateStatusExec;
    }

}

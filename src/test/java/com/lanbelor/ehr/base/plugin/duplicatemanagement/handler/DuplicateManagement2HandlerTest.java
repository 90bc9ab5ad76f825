/*
 * Exercises each job method of DuplicateManagement2Handler against a PixPdqManager that records
 * the queries it receives (algorithm and filter) and the feeds sent to it (message type, reason
 * code, survivor). Before each test, the plugin is loaded into a new session and the manager is
 * started on the configured PIX address and added to that session. Three patients are added in a
 * fixed order, so held(0), held(1) and held(2) are A, B and C. Query tests check the algorithm
 * name the handler builds from the query kind, the mode and the options, and how the patient
 * filter is cut down. Change tests check the single feed and the returned patient.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.handler;

import com.lanbelor.ehr.base.common.patient.AcknowledgementDetail;
import com.lanbelor.ehr.base.common.patient.QueryError;
import com.lanbelor.ehr.base.mapper.patient.ADTMessageType;
import com.lanbelor.ehr.base.plugin.EhrBasePlugin;
import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.DuplicateManagementEBPCreator;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng1PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng2PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngQueryRsp;
import com.lanbelor.ehr.base.plugin.pdqconsumer.PdqConsumerEBPCreator;
import com.lanbelor.ehr.base.plugin.pdqconsumer.connector.PixPdqManager;
import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.transfer.base.EhrResponseDetail;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryMode;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;
import com.lanbelor.ehr.shared.transfer.dblmng.PDQQueryOption;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;
import com.lanbelor.translog.soap.STLSoap;
import com.tmed.cldtoehr.pat.EhrDomainClientDto;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_DBLPAT;
import static com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryMode.DBLMNG_QUERY_MODE__ONLY_MRGPAT;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The handler's job methods, behind the licence check, on the handler the plugin registered, with
 * the PIX/PDQ manager replacement holding three patients: A and B with regional ids, C without.
 */
class DuplicateManagement2HandlerTest {

    /**
     * Root of the local domain that all PI PIDs here belong to; the regional root is read from the
     * loaded settings instead.
     */
    private static final String LOCAL = "2.999.10";

    private final STLSoap trace = new STLSoap();
    private final EhrBasePluginConnectionContext ctx = new EhrBasePluginConnectionContext();
    private DuplicateManagement2Handler handler;
    private PixPdqManager pdq;
    private String reg;

    /**
     * Order matters: the plugin must be loaded before its handler's configuration gives the
     * regional root and the PIX address the manager is started on.
     */
    @BeforeEach
    void load() throws Exception {
        EhrSessionBase session = new EhrSessionBase();
        EhrBasePlugin<?> plugin = new DuplicateManagementEBPCreator().load(session);
        handler = (DuplicateManagement2Handler) plugin.getHandler(DuplicateManagement2Handler.HANDLER_NAME);
        reg = handler.getCfg().ehrDomains.getRegionalDomain().domain();
        pdq = PixPdqManager.start(handler.getCfg().getPixClientResource().getWSE());
        // Registered under the PDQ consumer's plugin name; the handler's queries and feeds then
        // show up in pdq.queries and pdq.feeds.
        session.addPluginAccess(PdqConsumerEBPCreator.PLUGIN_NAME, pdq);
        // A and B each have a regional id without a type code plus a local PI PID; C has only a
        // local PI PID, which the rule tests use as the patient lacking a regional id.
        pdq.patients.add(patient(pid("R1", reg, null), pid("A", LOCAL, "PI")));
        pdq.patients.add(patient(pid("R2", reg, null), pid("B", LOCAL, "PI")));
        pdq.patients.add(patient(pid("C", LOCAL, "PI")));
    }

    /**
     * A regional id is built with a null type code, a local one with "PI"; the handler tells them
     * apart by these.
     */
    private static EhrPIDClientDto pid(String id, String root, String typeCode) {
        EhrPIDClientDto pid = new EhrPIDClientDto();
        pid.setPatientID(id);
        pid.setDomain(new EhrDomainClientDto());
        pid.getDomain().setAuthUniversalID(root);
        pid.setIdentifierTypeCode(typeCode);
        return pid;
    }

    private static EhrPatientClientDto patient(EhrPIDClientDto... pids) {
        EhrPatientClientDto patient = new EhrPatientClientDto();
        // Copied into an ArrayList so tests can append further PIDs later, which List.of alone
        // would not allow.
        patient.setPid(new ArrayList<>(List.of(pids)));
        return patient;
    }

    /** The patient the manager holds, as the client got it from a query. */
    private EhrPatientClientDto held(int index) throws Exception {
        DblMngQueryRq rq = new DblMngQueryRq();
        // An empty declared-different query returns all three patients in the order they were
        // added, e.g. index 2 gives C.
        return handler._queryDeclaredDifferentPatients(rq, ctx, trace).getResponseData().get(index);
    }

    private static String ids(List<EhrPIDClientDto> pids) {
        StringBuilder sb = new StringBuilder();
        for (EhrPIDClientDto pid : pids) {
            sb.append(pid.getPatientID()).append('@').append(pid.getDomain().getAuthUniversalID()).append(' ');
        }
        return sb.toString().trim();
    }

    private static String ids(DblMngQueryRsp rsp) {
        StringBuilder sb = new StringBuilder();
        for (EhrPatientClientDto patient : rsp.getResponseData()) {
            sb.append('[').append(ids(patient.getPid())).append(']');
        }
        return sb.toString();
    }

    /**
     * Filter and mode may be null. Options are added in the given order and show up as suffixes of
     * the algorithm name, e.g. options X and Y turn QARA into QARA_X_Y.
     */
    private DblMngQueryRq query(EhrPatientClientDto filter, DblMngQueryMode mode, String... options) {
        DblMngQueryRq rq = new DblMngQueryRq();
        rq.setPatientFilter(filter);
        rq.setPotentialDuplicateType(mode);
        for (String option : options) {
            rq.getPdqQueryOptions().add(new PDQQueryOption(option));
        }
        return rq;
    }

    private PixPdqManager.Query lastQuery() {
        return pdq.queries.get(pdq.queries.size() - 1);
    }

    private PixPdqManager.Feed onlyFeed() {
        // Fails when a job sent no feed or more than one.
        assertEquals(1, pdq.feeds.size());
        return pdq.feeds.get(0);
    }

    private static String donorIds(PixPdqManager.Feed feed) {
        // The donor is the patient carried as the survivor's extObj, so its PIDs show which ids
        // are given up.
        return ids(((EhrPatientClientDto) feed.survivor().getExtObj()).getPid());
    }

    private DblMng1PatAdministrationRq rq1(EhrPatientClientDto selected, String status, String comment) {
        DblMng1PatAdministrationRq rq = new DblMng1PatAdministrationRq();
        rq.setSelectedPatient(selected);
        // A null status stays null instead of being wrapped in a RoleStatusNormal.
        rq.setPotentialStatus(status == null ? null : new RoleStatusNormal(status));
        rq.setPotentialComment(comment);
        return rq;
    }

    private DblMng2PatAdministrationRq rq2(EhrPatientClientDto selected, EhrPatientClientDto other, String status, String comment) {
        DblMng2PatAdministrationRq rq = new DblMng2PatAdministrationRq();
        rq.setSelectedPatient(selected);
        rq.setOtherPatient(other);
        rq.setPotentialStatus(status == null ? null : new RoleStatusNormal(status));
        rq.setPotentialComment(comment);
        return rq;
    }

    // ---------------------------------------------------------------------------------- queries

    @Test
    void queryLinkedOfPatient() throws Exception {
        // A has a regional id, so the filter is cut down to just R1 and the QARA algorithm is
        // used; the response is A with both PIDs.
        DblMngQueryRsp rsp = handler._queryLinkedOfPatient(query(held(0), null, "X", "Y"), ctx, trace);
        assertEquals("QARA_X_Y", lastQuery().algorithm());
        assertEquals("R1@" + reg, ids(lastQuery().filter().getPid()));
        assertEquals("[R1@" + reg + " A@" + LOCAL + "]", ids(rsp));

        // C has no regional id, so the handler switches to the LINK algorithm and filters by C's
        // PI PID.
        rsp = handler._queryLinkedOfPatient(query(held(2), null, "X"), ctx, trace);
        assertEquals("LINK_X", lastQuery().algorithm());
        assertEquals("C@" + LOCAL, ids(lastQuery().filter().getPid()));
        assertEquals("[C@" + LOCAL + "]", ids(rsp));

        // with neither a regional id nor a PI PID, the PI PID lookup refuses first
        EhrException e = assertThrows(EhrException.class,
                () -> handler._queryLinkedOfPatient(query(patient(pid("Z", LOCAL, "MR")), null), ctx, trace));
        assertTrue(e.getMessage().contains("No PI-PID found"), e.getMessage());
    }

    @Test
    void queryPotentialDuplicatePatients() throws Exception {
        // Without a mode the POT_DUP algorithm is used, and the manager returns all three
        // patients.
        DblMngQueryRsp rsp = handler._queryPotentialDuplicatePatients(query(null, null, "X"), ctx, trace);
        assertEquals("POT_DUP_X", lastQuery().algorithm());
        assertEquals(3, rsp.getResponseData().size());
        // ONLY_MRGPAT selects the LOCAL variant of the algorithm and ONLY_DBLPAT the REMOTE one.
        handler._queryPotentialDuplicatePatients(query(null, DBLMNG_QUERY_MODE__ONLY_MRGPAT), ctx, trace);
        assertEquals("POT_LOCAL_DUP", lastQuery().algorithm());
        handler._queryPotentialDuplicatePatients(query(null, DBLMNG_QUERY_MODE__ONLY_DBLPAT, "X", "Y"), ctx, trace);
        assertEquals("POT_REMOTE_DUP_X_Y", lastQuery().algorithm());
    }

    @Test
    void queryPotentialDuplicateOfPatient() throws Exception {
        DblMngQueryRsp rsp = handler._queryPotentialDuplicateOfPatient(query(held(1), null, "X"), ctx, trace);
        assertEquals("POT_LNK_GR_X", lastQuery().algorithm());
        // Unlike the linked query, this one filters by B's PI PID instead of the regional id R2.
        assertEquals("B@" + LOCAL, ids(lastQuery().filter().getPid()));
        assertEquals("[R2@" + reg + " B@" + LOCAL + "]", ids(rsp));
        handler._queryPotentialDuplicateOfPatient(query(held(1), DBLMNG_QUERY_MODE__ONLY_MRGPAT), ctx, trace);
        assertEquals("POT_LOCAL_LNK_GR", lastQuery().algorithm());
        // a filter without PI PIDs is sent as given
        handler._queryPotentialDuplicateOfPatient(query(patient(pid("R2", reg, null)), DBLMNG_QUERY_MODE__ONLY_DBLPAT), ctx, trace);
        assertEquals("POT_REMOTE_LNK_GR", lastQuery().algorithm());
        assertEquals("R2@" + reg, ids(lastQuery().filter().getPid()));
    }

    @Test
    void queryRVRPotentialDuplicatePatients() throws Exception {
        // The same mode mapping applies with an RVR prefix: no mode, LOCAL for ONLY_MRGPAT, REMOTE
        // for ONLY_DBLPAT.
        handler._queryRVRPotentialDuplicatePatients(query(null, null), ctx, trace);
        assertEquals("RVR_POT_DUP", lastQuery().algorithm());
        handler._queryRVRPotentialDuplicatePatients(query(null, DBLMNG_QUERY_MODE__ONLY_MRGPAT, "X"), ctx, trace);
        assertEquals("RVR_POT_LOCAL_DUP_X", lastQuery().algorithm());
        handler._queryRVRPotentialDuplicatePatients(query(null, DBLMNG_QUERY_MODE__ONLY_DBLPAT), ctx, trace);
        assertEquals("RVR_POT_REMOTE_DUP", lastQuery().algorithm());
    }

    @Test
    void queryRVRPotentialDuplicateOfPatient() throws Exception {
        DblMngQueryRsp rsp = handler._queryRVRPotentialDuplicateOfPatient(query(held(0), DBLMNG_QUERY_MODE__ONLY_DBLPAT, "X"), ctx, trace);
        assertEquals("RVR_POT_REMOTE_LNK_GR_X", lastQuery().algorithm());
        // The filter is A's PI PID, and the response still carries A's regional id.
        assertEquals("A@" + LOCAL, ids(lastQuery().filter().getPid()));
        assertEquals("[R1@" + reg + " A@" + LOCAL + "]", ids(rsp));
        handler._queryRVRPotentialDuplicateOfPatient(query(held(0), null), ctx, trace);
        assertEquals("RVR_POT_LNK_GR", lastQuery().algorithm());
        handler._queryRVRPotentialDuplicateOfPatient(query(held(0), DBLMNG_QUERY_MODE__ONLY_MRGPAT), ctx, trace);
        assertEquals("RVR_POT_LOCAL_LNK_GR", lastQuery().algorithm());
    }

    @Test
    void queryDeclaredDifferentPatients() throws Exception {
        // The ONLY_MRGPAT mode leaves no trace here: the name stays DEC_DIFF_X, without a LOCAL
        // part.
        DblMngQueryRsp rsp = handler._queryDeclaredDifferentPatients(query(null, DBLMNG_QUERY_MODE__ONLY_MRGPAT, "X"), ctx, trace);
        assertEquals("DEC_DIFF_X", lastQuery().algorithm());
        assertEquals(3, rsp.getResponseData().size());
    }

    @Test
    void queryDeclaredDifferentOfPatient() throws Exception {
        DblMngQueryRsp rsp = handler._queryDeclaredDifferentOfPatient(query(held(2), DBLMNG_QUERY_MODE__ONLY_MRGPAT, "X"), ctx, trace);
        // The mode has no effect on this algorithm name either, and C's PI PID is the filter.
        assertEquals("DEC_DIFF_CP_X", lastQuery().algorithm());
        assertEquals("C@" + LOCAL, ids(lastQuery().filter().getPid()));
        assertEquals("[C@" + LOCAL + "]", ids(rsp));
    }

    @Test
    void queryErrorIsSortedIntoTheResponseDetail() throws Exception {
        DblMngQueryRsp rsp = handler._queryDeclaredDifferentPatients(query(null, null), ctx, trace);
        // Without a query error the response carries no detail at all, not an empty one.
        assertNull(rsp.getResponseDetail());

        pdq.queryError = new QueryError();
        pdq.queryError.getAcknowledgementDetail().add(new AcknowledgementDetail("I", "info"));
        pdq.queryError.getAcknowledgementDetail().add(new AcknowledgementDetail("W", "warning"));
        pdq.queryError.getAcknowledgementDetail().add(new AcknowledgementDetail("E", "error"));
        pdq.queryError.getAcknowledgementDetail().add(new AcknowledgementDetail(null, "untyped"));
        EhrResponseDetail detail = handler._queryDeclaredDifferentPatients(query(null, null), ctx, trace).getResponseDetail();
        assertEquals(List.of("info"), detail.getListSuccess());
        assertEquals(List.of("warning"), detail.getListWarning());
        assertEquals(List.of("error", "untyped"), detail.getListError());
    }

    // ---------------------------------------------------------------------------------- changes

    @Test
    void unlink() throws Exception {
        // Unlinking sends an A43 feed without a reason code. A's regional id R1 leaves the
        // survivor and goes to the donor, and the result keeps only A's PI PID.
        EhrPatientClientDto result = handler._unlinkPatient(rq1(held(0), null, null), ctx, trace).getResponseData();

        PixPdqManager.Feed feed = onlyFeed();
        assertEquals(ADTMessageType.A43_XPID_LINK_CHANGE, feed.type());
        assertNull(feed.reasonCode());
        // The survivor carries a further PID ahead of A's PI PID, which prints as a bare @.
        assertEquals("@ A@" + LOCAL, ids(feed.survivor().getPid()));
        assertEquals("R1@" + reg, donorIds(feed));
        assertEquals("A@" + LOCAL, ids(result.getPid()));
    }

    @Test
    void move() throws Exception {
        // Moving A under B gives the survivor B's regional id R2 with A's PI PID, and A's former
        // regional id R1 becomes the donor.
        EhrPatientClientDto result = handler._movePatient(rq2(held(0), held(1), null, null), ctx, trace).getResponseData();

        PixPdqManager.Feed feed = onlyFeed();
        assertEquals(ADTMessageType.A43_XPID_LINK_CHANGE, feed.type());
        assertEquals("R2@" + reg + " A@" + LOCAL, ids(feed.survivor().getPid()));
        assertEquals("R1@" + reg, donorIds(feed));
        assertEquals("R2@" + reg + " A@" + LOCAL, ids(result.getPid()));
    }

    @Test
    void undeclareDuplicate() throws Exception {
        // Undeclaring a duplicate sends B's own regional id R2 on both sides of the A43 feed.
        EhrPatientClientDto result = handler._undeclareDuplicate(rq1(held(1), null, null), ctx, trace).getResponseData();

        PixPdqManager.Feed feed = onlyFeed();
        assertEquals(ADTMessageType.A43_XPID_LINK_CHANGE, feed.type());
        assertEquals("R2@" + reg + " B@" + LOCAL, ids(feed.survivor().getPid()));
        assertEquals("R2@" + reg, donorIds(feed));
        assertEquals("R2@" + reg + " B@" + LOCAL, ids(result.getPid()));
    }

    @Test
    void undeclareDifferent() throws Exception {
        // Undeclaring different is an A40 merge with reason UNDEC_DIFF. The other patient C passes
        // here although it has no regional id, whereas changeDuplicateStatus refuses such a
        // patient.
        EhrPatientClientDto result = handler._undeclareDifferent(rq2(held(0), held(2), null, null), ctx, trace).getResponseData();

        PixPdqManager.Feed feed = onlyFeed();
        assertEquals(ADTMessageType.A40_MERGE, feed.type());
        assertEquals("UNDEC_DIFF", feed.reasonCode());
        assertEquals("R1@" + reg + " A@" + LOCAL, ids(feed.survivor().getPid()));
        assertEquals("C@" + LOCAL, donorIds(feed));
        assertEquals("R1@" + reg + " A@" + LOCAL, ids(result.getPid()));
    }

    @Test
    void changeDuplicateStatus() throws Exception {
        // Changing the status of a pair is an A40 merge with reason CHANGE_DUP_STATUS. The
        // survivor is only A's PI PID carrying the new status, the donor is B's regional id, and
        // the result carries both status and comment.
        EhrPatientClientDto result = handler._changeDuplicateStatus(rq2(held(0), held(1), "active", "same person"), ctx, trace).getResponseData();

        PixPdqManager.Feed feed = onlyFeed();
        assertEquals(ADTMessageType.A40_MERGE, feed.type());
        assertEquals("CHANGE_DUP_STATUS", feed.reasonCode());
        assertEquals("A@" + LOCAL, ids(feed.survivor().getPid()));
        assertEquals("active", feed.survivor().getDuplicateStatus());
        assertEquals("R2@" + reg, donorIds(feed));
        assertEquals("active", result.getDuplicateStatus());
        assertEquals("same person", result.getDuplicateComment());
    }

    @Test
    void changePatientDuplicateStatus() throws Exception {
        // With a single patient, the survivor is B's PI PID and the donor B's own regional id R2.
        EhrPatientClientDto result = handler._changePatientDuplicateStatus(rq1(held(1), "cancelled", "checked"), ctx, trace).getResponseData();

        PixPdqManager.Feed feed = onlyFeed();
        assertEquals(ADTMessageType.A40_MERGE, feed.type());
        assertEquals("CHANGE_DUP_STATUS", feed.reasonCode());
        assertEquals("B@" + LOCAL, ids(feed.survivor().getPid()));
        assertEquals("R2@" + reg, donorIds(feed));
        assertEquals("cancelled", result.getDuplicateStatus());
        assertEquals("checked", result.getDuplicateComment());
    }

    // ---------------------------------------------------------------------------------- rules

    @Test
    void aChangeWithoutRegionalIdSendsNothing() throws Exception {
        // C as the selected patient is refused for lacking a regional id; the next call shows the
        // same holds for C as the other patient.
        EhrException e = assertThrows(EhrException.class, () -> handler._unlinkPatient(rq1(held(2), null, null), ctx, trace));
        assertTrue(e.getMessage().contains("PATIENT_REG_ID_NULL"), e.getMessage());
        e = assertThrows(EhrException.class, () -> handler._changeDuplicateStatus(rq2(held(0), held(2), "active", null), ctx, trace));
        assertTrue(e.getMessage().contains("PATIENT_REG_ID_NULL"), e.getMessage());
        // Neither refused call sent a feed, so the regional id is checked before anything is sent.
        assertTrue(pdq.feeds.isEmpty());
    }

    @Test
    void aChangeTakesOnePIPidUnlessALocalOneIsSet() throws Exception {
        EhrPatientClientDto twoPIPids = held(0);
        // A second PI PID in another domain leaves the handler unable to pick one, so it refuses
        // and sends nothing.
        twoPIPids.getPid().add(pid("A2", "2.999.20", "PI"));
        EhrException e = assertThrows(EhrException.class, () -> handler._undeclareDuplicate(rq1(twoPIPids, null, null), ctx, trace));
        assertTrue(e.getMessage().contains("found more then one PID"), e.getMessage());
        assertTrue(pdq.feeds.isEmpty());

        twoPIPids.setLocalPIPID(twoPIPids.getPid().get(1));
        handler._undeclareDuplicate(rq1(twoPIPids, null, null), ctx, trace);
        assertEquals("R1@" + reg + " A@" + LOCAL, ids(onlyFeed().survivor().getPid()));
    }

    @Test
    void nameTypeCodesAreSetBeforeSending() throws Exception {
        EhrPatientClientDto withSecondName = held(0);
        // A name type code of X is replaced by L before sending. A second family name without a
        // type code gets B, which the first feed's assertions show.
        withSecondName.setNameTypeCode("X");
        withSecondName.setSecondFamilyName("Maiden");
        handler._undeclareDuplicate(rq1(withSecondName, null, null), ctx, trace);
        EhrPatientClientDto withTypedSecondName = held(1);
        withTypedSecondName.setSecondFamilyName("Other");
        // A second name type code that is already set is kept as P.
        withTypedSecondName.setSecondNameTypeCode("P");
        handler._undeclareDuplicate(rq1(withTypedSecondName, null, null), ctx, trace);
        // This held(1) comes from a new query, and its feed shows no second name type code. The
        // changes made to the earlier copy of B therefore did not reach the patient the manager
        // holds.
        handler._undeclareDuplicate(rq1(held(1), null, null), ctx, trace);

        assertEquals("L", pdq.feeds.get(0).survivor().getNameTypeCode());
        assertEquals("B", pdq.feeds.get(0).survivor().getSecondNameTypeCode());
        assertEquals("P", pdq.feeds.get(1).survivor().getSecondNameTypeCode());
        assertEquals("L", pdq.feeds.get(2).survivor().getNameTypeCode());
        assertNull(pdq.feeds.get(2).survivor().getSecondNameTypeCode());
    }
}

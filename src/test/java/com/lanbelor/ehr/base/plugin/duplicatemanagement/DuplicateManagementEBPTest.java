/*
 * Checks that loading the plugin through DuplicateManagementEBPCreator registers an access object,
 * a handler configured from the plugin's settings, and a servlet executer in the session. It also
 * checks that every job, whether called on the access object or on the GWT remote service, is
 * refused by a licence check that names that job's own exec. JUnit makes a new instance per test,
 * so each test loads into a fresh session. The shared requests stay empty, because the refusal
 * comes before their content matters.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement;

import com.lanbelor.ehr.base.loader.LoaderData;
import com.lanbelor.ehr.base.plugin.EhrBasePlugin;
import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng1PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng2PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.gwt.remoting.server.EhrRS_DuplicateManagementImpl;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.handler.DuplicateManagement2Handler;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.servlet.DuplicateManagementEBPServletExecuter;
import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.exception.EhrExceptionCode;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;
import com.lanbelor.translog.soap.STLSoap;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DuplicateManagementEBPTest {

    /**
     * Lets each refused call be written as a lambda that returns the job's result and may throw
     * the checked EhrException. assertRefused hands it to assertThrows as call::run.
     */
    interface Call {
        Object run() throws EhrException;
    }

    /**
     * A new session per test instance, so registrations made by load() in one test never reach
     * another.
     */
    private final EhrSessionBase session = new EhrSessionBase();
    private final STLSoap trace = new STLSoap();
    /**
     * The query and administration requests are left unfilled, since every call in these tests is
     * expected to fail at the licence check.
     */
    private final DblMngQueryRq q = new DblMngQueryRq();
    private final DblMng1PatAdministrationRq rq1 = new DblMng1PatAdministrationRq();
    private final DblMng2PatAdministrationRq rq2 = new DblMng2PatAdministrationRq();

    /**
     * Loading registers the plugin in the session as a side effect; the tests then look the parts
     * up through the session rather than through the returned plugin.
     */
    private EhrBasePlugin<?> load() throws Exception {
        return new DuplicateManagementEBPCreator().load(session);
    }

    private static void assertRefused(String exec, Call call) {
        // The exec name doubles as the failure message, so a call that returns normally shows
        // which job was let through.
        EhrException e = assertThrows(EhrException.class, call::run, exec);
        assertEquals(EhrExceptionCode.LICENSE, e.getCode());
        // The exec name must appear in single quotes, e.g. 'unlinkPatient'. A LICENSE refusal
        // raised for some other job's exec therefore still fails the assertion.
        assertTrue(e.getMessage().contains("'" + exec + "'"), e.getMessage());
    }

    @Test
    void loadReadsSettingsAndRegistersHandlerAndExecuter() throws Exception {
        load();

        EhrBasePlugin<?> plugin = (EhrBasePlugin<?>) session.getPluginAccess("DuplicateManagementEBP");
        assertTrue(plugin instanceof DuplicateManagement2EBPAccess);
        DuplicateManagement2Handler handler = (DuplicateManagement2Handler) plugin.getHandler(DuplicateManagement2Handler.HANDLER_NAME);
        // The regional domain root comes from the plugin's settings; the handler test reads this
        // value as its regional root.
        assertEquals("2.999.1", handler.getCfg().ehrDomains.getRegionalDomain().domain());
        assertEquals("http://localhost:8090/pixmanager", handler.getCfg().getPixClientResource().getWSE());
        // The executer is registered under the action name it later accepts.
        assertTrue(session.getServletExecuter("DblMngAction") instanceof DuplicateManagementEBPServletExecuter);
    }

    @Test
    void servletActionAcceptsDblMngActionOnly() throws Exception {
        load();

        // A request whose Act parameter equals the registered action exactly goes through without
        // an exception.
        session.getServletExecuter("DblMngAction").executeServletRequest(new LoaderData(Map.of("Act", "DblMngAction")), session, trace);
        // The same action in lower case is rejected with PLUGIN_SERVEXEC and ACTION_MISSMATCH, so
        // the executer compares the action case-sensitively.
        EhrException e = assertThrows(EhrException.class, () -> session.getServletExecuter("DblMngAction")
                .executeServletRequest(new LoaderData(Map.of("Act", "dblmngaction")), session, trace));
        assertEquals(EhrExceptionCode.PLUGIN_SERVEXEC, e.getCode());
        assertTrue(e.getMessage().contains("ACTION_MISSMATCH"));
    }

    @Test
    void accessCallsMeetTheLicenceCheckOfTheirOwnExec() throws Exception {
        load();
        DuplicateManagement2EBPAccess a = (DuplicateManagement2EBPAccess) session.getPluginAccess(DuplicateManagementEBPCreator.PLUGIN_NAME);
        EhrBasePluginConnectionContext c = new EhrBasePluginConnectionContext();

        assertRefused("queryLinkedOfPatient", () -> a.queryLinkedOfPatient(q, c, trace));
        assertRefused("queryPotentialDuplicatePatients", () -> a.queryPotentialDuplicatePatients(q, c, trace));
        assertRefused("queryPotentialDuplicateOfPatient", () -> a.queryPotentialDuplicateOfPatient(q, c, trace));
        assertRefused("queryRVRPotentialDuplicatePatients", () -> a.queryRVRPotentialDuplicatePatients(q, c, trace));
        assertRefused("queryRVRPotentialDuplicateOfPatient", () -> a.queryRVRPotentialDuplicateOfPatient(q, c, trace));
        assertRefused("queryDeclaredDifferentPatients", () -> a.queryDeclaredDifferentPatients(q, c, trace));
        assertRefused("queryDeclaredDifferentOfPatient", () -> a.queryDeclaredDifferentOfPatient(q, c, trace));
        // From here the access method names and the exec names differ: unlink is checked as
        // unlinkPatient and move as movePatient. Each call takes rq1 or rq2 according to its one-
        // or two-patient request type.
        assertRefused("unlinkPatient", () -> a.unlink(rq1, c, trace));
        assertRefused("movePatient", () -> a.move(rq2, c, trace));
        assertRefused("undeclareDuplicate", () -> a.undeclareDuplicate(rq1, c, trace));
        assertRefused("undeclareDifferent", () -> a.undeclareDifferent(rq2, c, trace));
        assertRefused("changeDuplicateStatus", () -> a.changeDuplicateStatus(rq2, c, trace));
        assertRefused("changePatientDuplicateStatus", () -> a.changePatientDuplicateStatus(rq1, c, trace));
    }

    @Test
    void gwtServiceReachesTheLicenceCheckOfTheirOwnExec() throws Exception {
        load();
        // the host keeps the EHR session in the HTTP session of the request being served
        HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpSession.class}, (p, m, args) -> session);
        // Every method of the request proxy returns the HTTP session proxy, so getSession in any
        // form reaches it.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, args) -> httpSession);
        // The anonymous subclass's instance initializer replaces perThreadRequest, which the
        // service reads its current request from. withInitial makes the proxy request visible on
        // any thread without a servlet container setting it.
        EhrRS_DuplicateManagementImpl s = new EhrRS_DuplicateManagementImpl() {
            {
                perThreadRequest = ThreadLocal.withInitial(() -> request);
            }
        };

        // The service methods take only the request; the same exec names as on the access object
        // must appear in their refusals.
        assertRefused("queryLinkedOfPatient", () -> s.queryLinkedOfPatient(q));
        assertRefused("queryPotentialDuplicatePatients", () -> s.queryPotentialDuplicatePatients(q));
        assertRefused("queryPotentialDuplicateOfPatient", () -> s.queryPotentialDuplicateOfPatient(q));
        assertRefused("queryRVRPotentialDuplicatePatients", () -> s.queryRVRPotentialDuplicatePatients(q));
        assertRefused("queryRVRPotentialDuplicateOfPatient", () -> s.queryRVRPotentialDuplicateOfPatient(q));
        assertRefused("queryDeclaredDifferentPatients", () -> s.queryDeclaredDifferentPatients(q));
        assertRefused("queryDeclaredDifferentOfPatient", () -> s.queryDeclaredDifferentOfPatient(q));
        assertRefused("unlinkPatient", () -> s.unlink(rq1));
        assertRefused("movePatient", () -> s.move(rq2));
        assertRefused("undeclareDuplicate", () -> s.undeclareDuplicate(rq1));
        assertRefused("undeclareDifferent", () -> s.undeclareDifferent(rq2));
    }
}

/*
 * Exposes duplicate-patient management to a GWT remote client by forwarding every call to the
 * duplicate management plugin taken from the current EHR session. Each public method looks the
 * plugin up again through _dbl2Plugin, builds a fresh connection context with
 * createEhrBasePluginConnectionContext, passes null as the third argument and returns the plugin's
 * response unchanged. Query methods take a DblMngQueryRq and answer with a DblMngQueryRsp, while
 * administration methods take a one- or two-patient request and answer with a
 * DblMngAdministrationRsp. The servlet declares no fields, so all state comes from the session
 * inherited from SpiritRemoteServiceServlet.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.gwt.remoting.server;

import com.lanbelor.ehr.base.plugin.duplicatemanagement.DuplicateManagement2EBPAccess;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.DuplicateManagementEBPCreator;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng1PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMng2PatAdministrationRq;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngAdministrationRsp;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.data.DblMngQueryRsp;
import com.lanbelor.ehr.base.plugin.duplicatemanagement.gwt.remoting.client.EhrRS_DuplicateManagement;
import com.lanbelor.ehr.gwt.remoting.server.SpiritRemoteServiceServlet;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;

/**
 * Implementation
 */
public class EhrRS_DuplicateManagementImpl extends SpiritRemoteServiceServlet implements EhrRS_DuplicateManagement
{

    // ------------------------------------------------------------------------------------------------
    // - private helpers
    // ------------------------------------------------------------------------------------------------

    private DuplicateManagement2EBPAccess _dbl2Plugin() throws EhrException
    {
        // The lookup runs on every call, so each request reaches the plugin of the session it runs
        // in. The cast assumes the plugin registered under PLUGIN_NAME implements
        // DuplicateManagement2EBPAccess; any other type fails with a ClassCastException rather
        // than an EhrException.
        return (DuplicateManagement2EBPAccess) getEhrSession().getPluginAccess(DuplicateManagementEBPCreator.PLUGIN_NAME);
    }

    // ------------------------------------------------------------------------------------------------
    // - EhrRS_DuplicateManagement implementation
    // ------------------------------------------------------------------------------------------------

    @Override
    public DblMngQueryRsp queryLinkedOfPatient(DblMngQueryRq rq) throws EhrException
    {
        // Nothing is caught here, so an EhrException from the lookup or from the plugin goes
        // straight back to the remote caller; the same holds for every method below.
        return _dbl2Plugin().queryLinkedOfPatient(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngQueryRsp queryPotentialDuplicatePatients(DblMngQueryRq rq) throws EhrException
    {
        // All patients is the scope here, while queryPotentialDuplicateOfPatient below takes the
        // same request type for a single patient.
        return _dbl2Plugin().queryPotentialDuplicatePatients(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngQueryRsp queryPotentialDuplicateOfPatient(DblMngQueryRq rq) throws EhrException
    {
        return _dbl2Plugin().queryPotentialDuplicateOfPatient(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngQueryRsp queryRVRPotentialDuplicatePatients(DblMngQueryRq rq) throws EhrException
    {
        // The RVR pair mirrors the two potential-duplicate queries above and differs only in the
        // plugin method it calls.
        return _dbl2Plugin().queryRVRPotentialDuplicatePatients(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngQueryRsp queryRVRPotentialDuplicateOfPatient(DblMngQueryRq rq) throws EhrException
    {
        return _dbl2Plugin().queryRVRPotentialDuplicateOfPatient(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngQueryRsp queryDeclaredDifferentPatients(DblMngQueryRq rq) throws EhrException
    {
        return _dbl2Plugin().queryDeclaredDifferentPatients(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngQueryRsp queryDeclaredDifferentOfPatient(DblMngQueryRq rq) throws EhrException
    {
        return _dbl2Plugin().queryDeclaredDifferentOfPatient(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngAdministrationRsp unlink(DblMng1PatAdministrationRq rq) throws EhrException
    {
        // Unlink works on a one-patient request, whereas move below needs a two-patient request.
        return _dbl2Plugin().unlink(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngAdministrationRsp move(DblMng2PatAdministrationRq rq) throws EhrException
    {
        return _dbl2Plugin().move(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngAdministrationRsp undeclareDuplicate(DblMng1PatAdministrationRq rq) throws EhrException
    {
        // Like unlink, undeclaring a duplicate takes a one-patient request; undeclareDifferent
        // below takes two patients.
        return _dbl2Plugin().undeclareDuplicate(rq, createEhrBasePluginConnectionContext(), null);
    }

    @Override
    public DblMngAdministrationRsp undeclareDifferent(DblMng2PatAdministrationRq rq) throws EhrException
    {
        return _dbl2Plugin().undeclareDifferent(rq, createEhrBasePluginConnectionContext(), null);
    }
}

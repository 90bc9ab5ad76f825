/*
 * Handles servlet requests for the duplicate management plugin: it accepts a request only when the
 * loader's "Act" parameter equals ACTION and then runs the action, which at present only writes an
 * info line through the soap logger. The three-argument entry point forwards with a null
 * connection context, so _executeAction can be reached with no context at all. A wrong or absent
 * action is logged as an error and stops with an EhrException before any action runs.
 */
package com.lanbelor.ehr.base.plugin.duplicatemanagement.servlet;

import com.lanbelor.ehr.base.loader.LoaderData;
import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.plugin.EhrBasePluginServletExecuter;
import com.lanbelor.ehr.base.session.EhrSessionBase;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.exception.EhrExceptionCode;
import com.lanbelor.translog.soap.STLSoap;

public class DuplicateManagementEBPServletExecuter implements EhrBasePluginServletExecuter
{

    // ---------------------------------------------------------------------------
    // - statics
    // ---------------------------------------------------------------------------

    public static final String  ACTION          = "DblMngAction";

    // ---------------------------------------------------------------------------
    // - interface EhrBasePluginServletExecuter implementation
    // ---------------------------------------------------------------------------
    public void executeServletRequest(LoaderData __loaderData,
                                      EhrSessionBase __sessionBase,
                                      STLSoap soap
    ) throws Exception
    {
        // No connection context exists on this path, so null is passed on.
        executeServletRequest(__loaderData, __sessionBase, null, soap);
    }

    public void executeServletRequest(LoaderData __loaderData,
                                      EhrSessionBase __sessionBase,
                                      EhrBasePluginConnectionContext ___bpCtx,
                                      STLSoap soap
    ) throws Exception
    {
        String action = __loaderData.getParameter("Act");
        // Calling equals on the constant keeps an absent "Act" parameter from causing a
        // NullPointerException; a null action simply takes the mismatch branch.
        if (!ACTION.equals(action))
        {
            soap.error("DuplicateManagementEBPServletExecuter.executeServletRequest: " + "found ACTION= " + action + "expected ACTION= " + ACTION);
            // The found value appears only in the logged error above; the exception carries just
            // the code PLUGIN_SERVEXEC and a fixed text.
            throw new EhrException(EhrExceptionCode.PLUGIN_SERVEXEC, "ACTION_MISSMATCH");
        }
        _executeAction(__loaderData, __sessionBase, ___bpCtx, soap);
    }

    // ---------------------------------------------------------------------------
    // - private implementations helper
    // ---------------------------------------------------------------------------
    private void _executeAction(LoaderData __loaderData,
                                EhrSessionBase __sessionBase,
                                EhrBasePluginConnectionContext ___bpCtx,
                                STLSoap soap
    ) throws EhrException
    {
        // Nothing is read from the loader data, session or context; the action ends after this log
        // line.
        soap.info("DuplicateManagementEBPServletExecuter." + "_executeAction: " + "have done something with something -> now having something else");
    }
}

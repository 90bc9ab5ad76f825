// Stand-in for the EHR server's handler exec (outside code): execBase makes a trace when given
// none, then asks the licence stand-in about the handler's licence profile before it runs exec.
package com.lanbelor.ehr.base.plugin;

import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.exception.EhrExceptionCode;
import com.lanbelor.license.LicenseCheck;
import com.lanbelor.translog.soap.STLSoap;

public abstract class SHandlerExecRspRq<Rsp, Rq>
{
  private final EhrBasePluginHandler<?> handler;
  private final String name;

  protected SHandlerExecRspRq(EhrBasePluginHandler<?> handler, String name)
  {
    this.handler = handler;
    this.name = name;
  }

  protected abstract Rsp exec(Rq rq, STLSoap trace) throws Exception;

  protected abstract Rsp exec(Rq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace) throws Exception;

  public Rsp execBase(Rq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace)
        throws EhrException
  {
    if (trace == null)
    {
      trace = new STLSoap();
    }
    LicenseCheck.check(handler.getLicenseProfile(), name);
    try
    {
      return connectionContext == null ? exec(rq, trace) : exec(rq, connectionContext, trace);
    }
    catch (EhrException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new EhrException(EhrExceptionCode.PLUGIN_SERVEXEC, name + ": " + e);
    }
  }
}

// In-memory replacement of the PIX/PDQ manager (outside server) that the PDQ consumer plugin and
// its PIX connector talk to; it stands in for the PDQ consumer plugin in the session too. It holds
// the patients it is given, answers queries with copies of them, applies A43 and A40 feed messages
// to them, and keeps each query and feed message it received, in order, for a caller to read.
package com.lanbelor.ehr.base.plugin.pdqconsumer.connector;

import com.lanbelor.ehr.base.common.patient.QueryError;
import com.lanbelor.ehr.base.mapper.patient.ADTMessageType;
import com.lanbelor.ehr.base.plugin.EhrBasePluginConnectionContext;
import com.lanbelor.ehr.base.plugin.pdqconsumer.PdqConsumerEBPAccess;
import com.lanbelor.ehr.shared.exception.EhrException;
import com.lanbelor.ehr.shared.exception.EhrExceptionCode;
import com.lanbelor.ehr.shared.transfer.dblmng.DblMngQueryRq;
import com.lanbelor.ehr.shared.transfer.pixpat.EhrPatientRq;
import com.lanbelor.ehr.shared.transfer.pixpat.EhrPatientRsp;
import com.lanbelor.translog.soap.STLSoap;
import com.tmed.cldtoehr.pat.EhrPIDClientDto;
import com.tmed.cldtoehr.pat.EhrPatientClientDto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PixPdqManager implements PdqConsumerEBPAccess
{
  public record Query(String algorithm, EhrPatientClientDto filter) {}

  /** survivor is the patient as sent, its donor attached as extObj. */
  public record Feed(ADTMessageType type, String reasonCode, EhrPatientClientDto survivor) {}

  private static final Map<String, PixPdqManager> running = new HashMap<>();

  public final List<EhrPatientClientDto> patients = new ArrayList<>();
  public final List<Query> queries = new ArrayList<>();
  public final List<Feed> feeds = new ArrayList<>();
  /** Sent back with every query answer while set. */
  public QueryError queryError = null;

  /** Starts a new, empty manager at the address, in place of any running there. */
  public static PixPdqManager start(String address)
  {
    PixPdqManager manager = new PixPdqManager();
    running.put(address, manager);
    return manager;
  }

  static PixPdqManager at(String address)
        throws EhrException
  {
    PixPdqManager manager = running.get(address);
    if (manager == null)
    {
      throw new EhrException(EhrExceptionCode.DBL_MNG, "no PIX manager at " + address);
    }
    return manager;
  }

  @Override
  public EhrPatientRsp queryDblMngPatients(DblMngQueryRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace)
  {
    return query(rq.getQueryAlgorithm(), rq.getPatientFilter());
  }

  @Override
  public EhrPatientRsp queryPatients(EhrPatientRq rq, EhrBasePluginConnectionContext connectionContext, STLSoap trace)
  {
    return query(rq.getQueryAlgorithm(), rq.getRequestData());
  }

  private EhrPatientRsp query(String algorithm, EhrPatientClientDto filter)
  {
    queries.add(new Query(algorithm, copy(filter)));
    EhrPatientRsp rsp = new EhrPatientRsp();
    for (EhrPatientClientDto patient : patients)
    {
      if (filter == null || filter.getPid().isEmpty() || sharesPid(patient, filter.getPid()))
      {
        rsp.getResponseData().add(copy(patient));
      }
    }
    rsp.setQueryError(queryError);
    return rsp;
  }

  void feed(ADTMessageType type, String reasonCode, EhrPatientClientDto survivor)
  {
    feeds.add(new Feed(type, reasonCode, copy(survivor)));
    for (EhrPatientClientDto patient : patients)
    {
      if (!sharesPid(patient, survivor.getPIPIDs()))
      {
        continue;
      }
      if (type == ADTMessageType.A43_XPID_LINK_CHANGE)
      {
        ArrayList<EhrPIDClientDto> pids = new ArrayList<>();
        for (EhrPIDClientDto pid : copy(survivor).getPid())
        {
          if (pid.getPatientID() != null && !pid.getPatientID().isEmpty())
          {
            pids.add(pid);
          }
        }
        patient.setPid(pids);
      }
      else
      {
        patient.setDuplicateStatus(survivor.getDuplicateStatus());
        patient.setDuplicateComment(survivor.getDuplicateComment());
      }
    }
  }

  private static boolean sharesPid(EhrPatientClientDto patient, List<EhrPIDClientDto> pids)
  {
    for (EhrPIDClientDto held : patient.getPid())
    {
      for (EhrPIDClientDto pid : pids)
      {
        if (Objects.equals(held.getPatientID(), pid.getPatientID()) && Objects.equals(universalId(held), universalId(pid)))
        {
          return true;
        }
      }
    }
    return false;
  }

  private static String universalId(EhrPIDClientDto pid)
  {
    return pid.getDomain() == null ? null : pid.getDomain().getAuthUniversalID();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Serializable> T copy(T object)
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes))
      {
        out.writeObject(object);
      }
      return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}

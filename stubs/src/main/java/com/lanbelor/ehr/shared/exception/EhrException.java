// Stand-in for the EHR server's shared exception (outside code): a code and a text.
package com.lanbelor.ehr.shared.exception;

public class EhrException extends Exception
{
  private final EhrExceptionCode code;

  public EhrException(EhrExceptionCode code, String text)
  {
    super(code + ": " + text);
    this.code = code;
  }

  public EhrExceptionCode getCode()
  {
    return code;
  }
}

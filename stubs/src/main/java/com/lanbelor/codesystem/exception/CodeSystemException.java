// Stand-in for the code system's exception (outside code).
package com.lanbelor.codesystem.exception;

public class CodeSystemException extends Exception
{
  public CodeSystemException(String message)
  {
    super(message);
  }
}

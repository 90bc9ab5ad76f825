// Stand-in for the EHR server's domain interface (outside code).
package com.lanbelor.config.interfaces.domain;

public interface Domain
{
  String domain();
}

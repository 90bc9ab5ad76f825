// Stand-in for the code system's class filter (outside code); this stand-in reads nothing from it.
package com.lanbelor.codesystem.model;

public class COBIteratorFilterClass
{
  public COBIteratorFilterClass(Class<?> filterClass)
  {
  }
}

// Stand-in for the licence module's components (outside code).
package com.lanbelor.license.values;

public enum Component
{
  PDQV3
}

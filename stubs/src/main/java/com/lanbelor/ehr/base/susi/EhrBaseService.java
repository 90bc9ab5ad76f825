// Stand-in for the EHR server's base service (outside code); named only as a code-system scope.
package com.lanbelor.ehr.base.susi;

public class EhrBaseService
{
}

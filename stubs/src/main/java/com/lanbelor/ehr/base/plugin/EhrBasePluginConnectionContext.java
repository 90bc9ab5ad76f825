// Stand-in for the EHR server's connection context of a plugin call (outside code); it carries
// nothing that this plugin reads.
package com.lanbelor.ehr.base.plugin;

public class EhrBasePluginConnectionContext
{
}

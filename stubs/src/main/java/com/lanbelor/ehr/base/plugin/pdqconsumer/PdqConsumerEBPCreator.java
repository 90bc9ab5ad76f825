// Stand-in for the PDQ consumer plugin's creator (outside code): the name its access is kept under.
package com.lanbelor.ehr.base.plugin.pdqconsumer;

public class PdqConsumerEBPCreator
{
  public static final String PLUGIN_NAME = "PdqConsumerEBP";
}

// Stand-in for the code system's configuration accessor (outside code). value(owner) makes a Cfg
// value class (an EhrConfigBaseCS) and runs its afterInitCS(). Any other value class is made from
// the setting this COBCfg's name keys in the settings file of the plugin that the owner's class is
// registered under in COBClassModel: "<plugin name>.properties" on the class path.
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.ehr.base.config.EhrConfigBaseCS;

import java.io.InputStream;
import java.util.Properties;

public class COBCfg<T>
{
  private final Class<T> valueClass;
  private final T defaultValue;
  private final boolean required;
  private final String name;

  public COBCfg(COBIteratorFilterClass filter, Class<?> scope, COBCfgValueBase.COBCfgValueResolver resolver,
                Class<T> valueClass, T defaultValue, boolean required, String name)
  {
    this.valueClass = valueClass;
    this.defaultValue = defaultValue;
    this.required = required;
    this.name = name;
  }

  public T value(Object owner)
        throws CodeSystemException
  {
    try
    {
      if (EhrConfigBaseCS.class.isAssignableFrom(valueClass))
      {
        T cfg = valueClass.getDeclaredConstructor().newInstance();
        ((EhrConfigBaseCS) cfg).afterInitCS();
        return cfg;
      }
      String plugin = COBClassModel.instance().nameOf(owner.getClass());
      Properties settings = new Properties();
      try (InputStream in = COBCfg.class.getResourceAsStream("/" + plugin + ".properties"))
      {
        if (in == null)
        {
          throw new CodeSystemException("no settings file for " + plugin);
        }
        settings.load(in);
      }
      String setting = settings.getProperty(name);
      if (setting == null)
      {
        if (required)
        {
          throw new CodeSystemException("missing setting " + name + " of " + plugin);
        }
        return defaultValue;
      }
      return valueClass.getConstructor(String.class).newInstance(setting);
    }
    catch (CodeSystemException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new CodeSystemException(name + ": " + e);
    }
  }
}

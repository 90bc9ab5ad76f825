// Stand-in for the code system's class model (outside code): the name each class is defined under.
package com.lanbelor.codesystem.define;

import java.util.HashMap;
import java.util.Map;

public class COBClassModel
{
  private static final COBClassModel INSTANCE = new COBClassModel();
  private final Map<Class<?>, String> names = new HashMap<>();

  public static COBClassModel instance()
  {
    return INSTANCE;
  }

  public void addClassDef(String name, Class<?> definedClass, String description)
  {
    names.put(definedClass, name);
  }

  public String nameOf(Class<?> definedClass)
  {
    return names.get(definedClass);
  }
}

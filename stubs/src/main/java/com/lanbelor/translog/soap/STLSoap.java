// Stand-in for the transaction log (outside code): prints each line with the part it belongs to.
package com.lanbelor.translog.soap;

import java.util.ArrayDeque;
import java.util.Deque;

public class STLSoap
{
  private final Deque<String> parts = new ArrayDeque<>();

  public void startPart(Class<?> partClass, String name)
  {
    parts.push(partClass.getSimpleName() + "." + name);
  }

  public void stopActPart()
  {
    parts.pop();
  }

  public void info(String text)
  {
    print("INFO ", text);
  }

  public void error(String text)
  {
    print("ERROR ", text);
  }

  private void print(String level, String text)
  {
    System.out.println((parts.isEmpty() ? "" : "[" + parts.peek() + "] ") + level + text);
  }
}

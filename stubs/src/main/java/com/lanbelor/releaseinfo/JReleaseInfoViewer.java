// Stand-in for the release-info viewer (outside code): showText() prints each value of the
// ReleaseInfo class as a line, showInfo() shows the same lines in a Swing window.
package com.lanbelor.releaseinfo;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class JReleaseInfoViewer
{
  private final ReleaseInfo info;

  public JReleaseInfoViewer(Class<? extends ReleaseInfo> infoClass)
        throws Exception
  {
    info = infoClass.getDeclaredConstructor().newInstance();
  }

  private String text()
  {
    return "Project: " + info.getProject() + "\n"
        + "Version: " + info.getVersion() + "\n"
        + "Build number: " + info.getBuildNumber() + "\n"
        + "Build date: " + info.getBuildDate() + "\n"
        + "Build time stamp: " + info.getBuildTimeStamp() + "\n"
        + "Build host: " + info.getBuildHost() + "\n"
        + "Company: " + info.getCompany() + "\n"
        + "Copyright: " + info.getCopyright() + "\n"
        + "Mail: " + info.getMail() + "\n"
        + "Home: " + info.getHome() + "\n";
  }

  public void showText()
  {
    System.out.print(text());
  }

  public void showInfo()
  {
    SwingUtilities.invokeLater(() -> {
      JFrame frame = new JFrame(info.getProject() + " " + info.getVersion());
      JTextArea area = new JTextArea(text());
      area.setEditable(false);
      frame.add(area);
      frame.pack();
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setVisible(true);
    });
  }
}

/*
 * Supplies fixed release metadata for this plugin through the ReleaseInfo base class. Each getter
 * returns a private static field set once when the class loads, so every call gives the same
 * value. Run on its own, main shows these values through JReleaseInfoViewer, either as text or in
 * the viewer.
 */
package com.lanbelor.releaseinfo.duplicatemanagementebp;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Release Information Class.
 */
public class AppReleaseInfo extends ReleaseInfo
{

  /**
   * The build date is a fixed millisecond constant set at class load, not the time of the call.
   */
  @Override
  public Date getBuildDate()
  {
    return buildDate;
  }
  private static java.util.Date buildDate = new Date(1685454520282l);

  @Override
  public String getProject()
  {
    return project;
  }
  private static String project = "DuplicateManagementEBP";

  @Override
  public String getBuildTimeStamp()
  {
    return buildTimeStamp;
  }
  private static String buildTimeStamp = "2023-05-30T13:38:31Z";

  @Override
  public String getCopyright()
  {
    return copyright;
  }
  private static String copyright = "Example Software Inc.";

  @Override
  public String getMail()
  {
    return mail;
  }
  private static String mail = "office@vendor.example";

  @Override
  public String getVersion()
  {
    return version;
  }
  private static String version = "6.0.0";

  @Override
  public String getCompany()
  {
    return company;
  }
  private static String company = "Example Software Inc.";

  @Override
  public String getBuildHost()
  {
    return buildHost;
  }
  private static String buildHost = "build-host.example 203.0.113.25";

  @Override
  public String getBuildNumber()
  {
    return buildNumber;
  }
  private static String buildNumber = "1116";

  @Override
  public String getHome()
  {
    return home;
  }
  private static String home = "http://www.vendor.example";

  /** Shows the release information as text with "-t", otherwise in the viewer.
   * @throws Exception */
  public static void main(String[] args) throws Exception
  {
    // Checking the length first avoids an out-of-bounds error when no arguments are given; only an
    // exact "-t" selects text output, and any other first argument opens the viewer.
    if(args.length != 0 && args[0].equals("-t"))
    {
      com.lanbelor.releaseinfo.JReleaseInfoViewer view = new com.lanbelor.releaseinfo.JReleaseInfoViewer(AppReleaseInfo.class);
      view.showText();
    }
    else
    {
      // Both branches build the viewer from this class object and differ only in the show method
      // they call.
      com.lanbelor.releaseinfo.JReleaseInfoViewer view = new com.lanbelor.releaseinfo.JReleaseInfoViewer(AppReleaseInfo.class);
      view.showInfo();
    }
  }
}

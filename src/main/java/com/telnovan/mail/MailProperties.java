/*
 * Properties that load themselves from a path, first trying the file system and then the class
 * path. After a successful load they register with FileMonitor, and fileChanged reloads the same
 * file. Any load failure is printed rather than thrown, which leaves the object without values.
 * MailConfig relies on this reloading to pick up edits to the mail settings.
 */
package com.telnovan.mail;

import com.telnovan.listener.FileChangeListener;
import com.telnovan.listener.FileMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public class MailProperties extends Properties implements FileChangeListener
{
  private File file = null;

  public MailProperties()
  {}

  public MailProperties(Properties defaults)
  {
    super(defaults);
  }

  public MailProperties(String path)
  {
    // Fall back to the class path when the file is not found on disk
    file = new File(path);
    if (!file.exists())
    {
      URL urlInClassPath = this.getClass().getClassLoader().getResource(path);
      System.out.println("urlInClassPath = " + urlInClassPath);
      if (urlInClassPath != null)
      {
        // A class-path URL writes spaces as %20, so they are turned back into spaces to reach a
        // path such as "my dir"; other escapes are left as they are.
        file = new File(urlInClassPath.getFile().replaceAll("%20", " "));
      }
    }

    try
    {
      if (!file.exists())
      {
        // Thrown only so the catch below handles it, so a missing file yields a printed message,
        // not an exception for the caller.
        throw new FileNotFoundException(path + " is not found in path");
      }

      FileInputStream in = new FileInputStream(file);
      try
      {
        this.load(in);
      }
      finally
      {
        // Closing in finally releases the stream even when load fails part way.
        in.close();
      }
      // The listener is registered only after a successful load, so a file that could not be read
      // is not watched.
      FileMonitor.getInstance().addFileChangeListener(this, file.getAbsolutePath(), 3000L);
    }
    catch (Exception e)
    {
      // The error is only printed, so the constructor finishes with whatever was loaded, possibly
      // nothing.
      System.err
          .println("[MailProperties] Unable to load file: " + file.getAbsolutePath() + " " + e.getMessage());
    }
  }

  /**
   * Reloads the file: keys removed from it go, the others take their new values.
   */
  public void fileChanged(String filePath)
  {
    try
    {
      System.out.println("[MailProperties] File modifed. Reloading " + filePath);
      Properties reloaded = new Properties();
      // Reads the stored file rather than the filePath argument.
      FileInputStream in = new FileInputStream(file);
      try
      {
        reloaded.load(in);
      }
      finally
      {
        in.close();
      }
      // For example, old {a=1, b=2} and file {b=3, c=4}: retainAll leaves {b=2}, then putAll gives
      // {b=3, c=4}.
      keySet().retainAll(reloaded.keySet());
      putAll(reloaded);
    }
    catch (IOException e)
    {
      // The failure happens before retainAll, so the old values stay untouched.
      System.err.println("[MailProperties] Unable to load file: " + file.getAbsolutePath());
    }
  }
}

/*
 * Writes an input stream to a file by handing both to a StreamRedirector and starting it, then
 * closes the output stream. A failure to open the file is rethrown, and a failure to close it is
 * ignored.
 */
package com.telnovan.mail;

import com.telnovan.util.StreamRedirector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MailUtil
{
  public static void createFile(File file, InputStream from) throws IOException
  {
    FileOutputStream out = null;
    try
    {
      System.out.println("tmpFile = " + file);
      out = new FileOutputStream(file);
      System.out.println("out = " + out);

      StreamRedirector sr = new StreamRedirector(from, out);
      sr.start();
    }
    catch (IOException e)
    {
      // Rethrown so that sendMail can wrap it in a MailException.
      throw e;
    }
    finally
    {
      // A close error is swallowed so that it cannot replace the result of the write.
      try
      {
        if (out != null)
        {
          out.close();
        }
      }
      catch (IOException e1)
      {
        // ignore
      }
    }
  }
}

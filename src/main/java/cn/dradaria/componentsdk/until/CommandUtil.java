/*
 * Helpers to run a shell command and collect its text output, and to suppress calls made in quick
 * succession. The throttle keeps its state in one static timestamp shared by all callers.
 */
package cn.dradaria.componentsdk.until;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandUtil {
  /**
   * The value 1 marks that isRepeatedCall has not run yet.
   */
  private static long lastCallTime = 1;

  /** Runs the command and returns its standard output, error output and exit code. */
  public static String runCommand(String command) {
    String info = "\n";
    Process process = null;
    BufferedReader successStream = null;
    BufferedReader errorStream = null;
    try {
      process = Runtime.getRuntime().exec(command);
      successStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
      errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      String line = null;
      // Standard output is read to its end before the error stream is read, so error lines always
      // follow output lines.
      while ((line = successStream.readLine()) != null) {
        info += line + "\n";
      }
      while ((line = errorStream.readLine()) != null) {
        info += line + "\n";
      }
      // waitFor runs only after both streams have closed, and its exit code is appended as
      // "result=N".
      info += "result=" + process.waitFor() + "\n";
    } catch (IOException e) {
      e.printStackTrace();
      // The exception message is appended with no trailing newline, after whatever lines were read
      // before the failure.
      info = info + e.getMessage();
    } catch (InterruptedException intert) {
      // On interrupt, the lines read so far are returned without a result line.
      intert.printStackTrace();
    } finally {
      try {
        if (successStream != null) {
          successStream.close();
        }
        if (errorStream != null) {
          errorStream.close();
        }
        if (process != null) {
          process.destroy();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return info;
  }

  /** Returns true when called again within 400 ms of the previous call. */
  public static boolean isRepeatedCall() {
    // The first call only records the time and reports no repeat.
    if (lastCallTime == 1) {
      lastCallTime = System.currentTimeMillis();
      return false;
    } else {
      long now = System.currentTimeMillis();
      long div = now - lastCallTime;
      // Example: the first call at t, a call at t+300 returns true and keeps t, a call at t+500
      // returns false and resets to t+500. Because a true result never moves the window, calls
      // inside the window don't extend it. A gap of 0 ms counts as not repeated.
      if (0 < div && div < 400) {
        return true;
      } else {
        lastCallTime = now;
        return false;
      }
    }
  }
}

/*
 * Compile-time debug switches plus helpers that print chosen lines of a stack trace to standard
 * error. The assertion helper prints a full trace and ends the process with exit status 1.
 */
package Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

/**
 * Classe utilisée pour le debogage.
 **/
public class Debug {
  public final static boolean Debug = false;

  public final static boolean EnableGrifMonitoring = false;

  public final static boolean fastDebug = true;

  public final static boolean DebugView = false;

  /**
   * Returns the Debug constant, so it stays false while that constant is false.
   */
  public static boolean isDebug() {
    return Debug;
  }

  /**
   * Signale un echec d'assertion, affiche la pile et termine le programme.
   **/
  private static void fail() {
    System.err.println("Assertion failed:");
    Throwable e = new Throwable();
    e.printStackTrace();
    System.exit(1);
  }

  /**
   * Affiche la Stack Trace
   **/
  public static void printStackTrace(int min, int max) {
    StringWriter out = new StringWriter();
    (new Throwable()).printStackTrace(new PrintWriter(out));
    String trace = out.toString();
    StringTokenizer st = new StringTokenizer(trace, "\n");
    String tok;
    // The first two lines are the Throwable header and this method's own frame, so index 0 is the
    // caller's frame; min 0 and max 1 print the caller and its caller.
    if (st.hasMoreTokens()) tok = st.nextToken();
    if (st.hasMoreTokens()) tok = st.nextToken();
    for (int i = 0; i <= max && st.hasMoreTokens(); i++) {
      tok = st.nextToken();
      if (i >= min && i <= max)
        System.err.print(tok);
    }
  }

  /**
   * Affiche la Stack Trace d'une Exception
   **/
  public static void printStackTrace(Exception e, int min, int max) {
    StringWriter out = new StringWriter();
    e.printStackTrace(new PrintWriter(out));
    String trace = out.toString();
    StringTokenizer st = new StringTokenizer(trace, "\n");
    String tok;
    // Here index 0 is the exception's header line, so min 1 skips it; lines min to max inclusive
    // are printed, then an ellipsis.
    for (int i = 0; i <= max && st.hasMoreTokens(); i++) {
      tok = st.nextToken();
      if (i >= min && i <= max)
        System.err.println(tok);
    }
    System.err.println("...");
  }
} // class Debug

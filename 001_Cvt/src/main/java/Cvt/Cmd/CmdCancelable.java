/*
 * Lets a command report whether it was cancelled.
 */
package Cvt.Cmd;

public interface CmdCancelable {
  public boolean isCanceled();
}

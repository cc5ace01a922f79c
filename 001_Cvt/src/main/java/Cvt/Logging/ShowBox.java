/*
 * Wraps GRIFMessagesBox.showBox in a Runnable. The constructor stores every argument and run
 * passes them on unchanged. The box's return value is left in the public field res, which callers
 * read once run has finished.
 */
package Cvt.Logging;

import Util.Logging.GRIFMessages;

public class ShowBox implements Runnable {

  private  java.awt.Component parent;
  private  GRIFMessages msgs;
  private  String specificDialogTitle;
  private  String intro;
  private  boolean modal;
  public   int res;

  public ShowBox(java.awt.Component parent,
                 GRIFMessages msgs,
                 String specificDialogTitle,
                 String intro,
                 boolean modal) {
    this.parent=parent;
    this.msgs=msgs;
    this.specificDialogTitle=specificDialogTitle;
    this.intro=intro;
    this.modal=modal;
  }

  @Override
  public void run() {
    res=GRIFMessagesBox.showBox(parent,msgs,specificDialogTitle,intro,modal);
  }

}

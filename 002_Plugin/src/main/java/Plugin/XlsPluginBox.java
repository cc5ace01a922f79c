package Plugin;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;

import java.awt.Window;

/**
 * Dialog of the XLS import: it holds the data set edition panel.
 */
public class XlsPluginBox extends DefaultBoxDialogEx {

  public XlsPluginBox(Window w, IBoxDialogEXPanel panel, String title) {
    // Passes the window, the panel and the title to the dialog unchanged.
    super(w, panel, title);
  }
}

/*
 * Puts one AWT Image on the clipboard. It advertises only its own flavor but answers requests for
 * that flavor or the standard imageFlavor, returning the same image either way.
 */
package Cvt.Cmd.CopyPaste;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TransferableImage implements Transferable
{

  public final static String GRIF_FLAVOR_NAME = "GRIF flavor"; 
  public static DataFlavor grifFlavor = new DataFlavor("image/x-java-image; class=java.awt.Image", GRIF_FLAVOR_NAME);

  private Image _image;
 
  public TransferableImage(Image image)
  {
    _image = image;         
  }
 
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return _image;
  }
 
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {grifFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // grifFlavor is matched by reference, imageFlavor by equals. Because DataFlavor equality
    // compares MIME type and representation class, not the readable name, any flavor equal to
    // grifFlavor also matches through the imageFlavor test.
    return ((grifFlavor == flavor) || (DataFlavor.imageFlavor.equals(flavor)));
  }
}

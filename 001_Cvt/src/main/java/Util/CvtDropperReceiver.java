/*
 * Callback interface that receives a list of files in a single call.
 */
package Util;

import java.io.File;
import java.util.List;

public interface CvtDropperReceiver
{
  public void receiveFile(List<File> files);
}

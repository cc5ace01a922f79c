package Util.File;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for file chooser. Differs from JFileSChooser classse by the list type of suffixes.
 */
public class DocFileFilter
  extends FileFilter
  implements java.io.FileFilter {

  /**
   * document suffix.
   */
  protected String _suffix;

  /**
   * constructor.
   */
  public DocFileFilter(String suffix) {
    setSuffix(suffix);
  }

  /**
   * Whether the given file is accepted by this filter. Directories are always accepted.
   */
  @Override
  public boolean accept(File f) {
    if (f == null)
      return false;
    if (f.isDirectory())
      return true;
    String filename = f.getName().toUpperCase();

    if (_suffix == null)
      return true;

    // The suffix is a ';'-separated list, and StringTokenizer skips empty tokens. A leading '*' is
    // dropped and both sides are upper-cased, so "*.grf;*.xml" matches "a.GRF" and "b.xml".
    StringTokenizer st = new StringTokenizer(_suffix, ";");
    while (st.hasMoreTokens()) {
      String extention = st.nextToken().toUpperCase();
      if (extention.startsWith("*"))
        extention = extention.substring(1);

      if (filename.endsWith(extention))
        return true;
      // Only when the system property is "true": a zipped name such as "A.GRF.ZIP" also matches.
      if (Boolean.getBoolean("grif.filefilter.suffixzip")){
        if (filename.endsWith(extention + ".ZIP"))
          return true;
      }
    }
    return false;
  }

  /**
   * Description of this file type.
   */
  @Override
  public String getDescription() {
    return _suffix;
  }

  /**
   * Reset suffix to given.
   */
  public boolean setSuffix(String suffix) {
    // Null is refused and the old suffix kept. A filter built with null keeps a null suffix and
    // accepts every file.
    if (suffix == null)
      return false;
    _suffix = suffix;
    return true;
  }

}

/*
 * Builds the template file filter by joining the application's open suffix and its import filter
 * with a semicolon.
 */
package Bool;

import Cvt.Appl;
import Cvt.Util.Templates.Tree.TemplateDocReader;

public class BoolMultiTemplateDocReader extends TemplateDocReader
{
  public String getFileFilter(Appl appl)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(appl.getOpenSuffix());
    sb.append(";");
    sb.append(((BoolMultiAppl)appl).getImportFilter());
    return sb.toString();
  }
}

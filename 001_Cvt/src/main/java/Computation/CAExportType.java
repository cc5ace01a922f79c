/*
 * Table export formats, each with a file extension and whether the export writes into a directory.
 */
package Computation;

public enum CAExportType
{
  XMLSS("xmlss"),
  XLSX("xlsx"),
  CSV(""), // Format CSV
  XLSX_MULTI("xlsx");

  private String ext;
  CAExportType(String ext)
  {
    this.ext = ext;
  }
  public String getExt()
  {
    return ext;
  }
  /**
   * CSV and XLSX_MULTI export into a folder rather than a single file.
   */
  public boolean isDir()
  {
    return this == CSV || this == XLSX_MULTI;
  }
}

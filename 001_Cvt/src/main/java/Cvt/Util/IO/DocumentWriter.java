/*
 * Extends the indenting writer with the document being written and two export flags, both false
 * until set, that code writing the document can query to decide which results to export.
 */
package Cvt.Util.IO;

import Cvt.Document;

import Util.IO.IndentWriter;

import java.io.Writer;

/**
 * Base for writing a document
 * 
 *
 */
public class DocumentWriter extends IndentWriter {

  /** Loaded document */
  private Document _doc;
  
  /** Export only new results*/
  private boolean _exportNewResultsOnly;
  
  /** Export without results*/
  private boolean _exportWithoutResults;

  public DocumentWriter(Writer write, String base, Document doc) {
    super(write, base);
    // The assert only runs when assertions are enabled; otherwise a null document is stored as it
    // is.
    assert doc != null;
    _doc = doc;
  }
  
  public Document getDoc() {
    return _doc;
  }
  
  public void setExportOnlyNewResults(boolean newResOnly) {
    _exportNewResultsOnly = newResOnly;
  }

  public boolean getExportOnlyNewResults() {
    return _exportNewResultsOnly;
  }

  public void setExportWithoutResults(boolean without) {
    _exportWithoutResults = without;
  }

  public boolean getExportWithoutResults() {
    return _exportWithoutResults;
  }

}

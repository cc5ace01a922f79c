/*
 * Carries out DAG file handling by delegating to a CaseAnalysis. The long option
 * "Bool"/"SysCompMode" picks the generation mode: 0 gives the failure files, 1 the component files
 * and 2 the systems files, each looked up through _ca.getFile. Any other value makes the getters
 * return null. mergeDagPartsToFullDag writes the formula file followed by the laws-and-params file
 * into the full file. A CRC map keyed by File and the cached-BDD flag are kept next to this.
 */
package Bool.Computation;

import Computation.Case.CaseAnalysis;

import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileCopyUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CaseAnalysisWithDagsBool implements CaseAnalysisWithDags {

  /**
   * Cas d'analyse associé
   */
  protected CaseAnalysis _ca;
  
  /**
   * Empty at first; getFileCRC returns null for a file never set. copy does not carry it over, so
   * a clone starts with an empty map.
   */
  private Map<File, String> _filesCRC = new HashMap<File, String>();
  
  private boolean _computedWithCachedBDD;
  
  public CaseAnalysisWithDagsBool(CaseAnalysisWithDags ca) {
    // The argument must also be a CaseAnalysis, because the cast fails otherwise.
    _ca = (CaseAnalysis) ca;
  }
  
  @Override
  public OptionsToolsInterface getParams() {
    return _ca.getParams();
  }

  @Override
  public CaseAnalysisWithDags clone() {
    // The copy shares the same case analysis and, through copy, takes only the cached-BDD flag.
    CaseAnalysisWithDagsBool cpy = new CaseAnalysisWithDagsBool( (CaseAnalysisWithDags) _ca);
    cpy.copy(this);
    return cpy;
  }

  public void copy(CaseAnalysisWithDags src) {
    // src must be a CaseAnalysisWithDagsBool, since it is cast without a check.
    CaseAnalysisWithDagsBool Src = (CaseAnalysisWithDagsBool) src;
    this._computedWithCachedBDD = Src._computedWithCachedBDD;
  }
  
  public void setCaseAnalysisWithDags(CaseAnalysisWithDags ca) {
    _ca = (CaseAnalysis) ca;
  }
  
  public void mergeDagPartsToFullDag() throws IOException {
    // The mode must be 0, 1 or 2 for a full file to be resolved; the FileWriter replaces the
    // file's earlier content.
    FileWriter fr = new FileWriter(getFileOfGenModeFull());
    BufferedWriter bw = new BufferedWriter(fr);

    mergeDagParts(bw);
    
    bw.flush();
    bw.close();
  }
  
  public void mergeDagParts(Appendable wr) throws IOException {
    File formula = getFileOfGenModeFormula();
    File lawsAndParams = getFileOfGenModeLawsAndParams();
    
    // The order matters: the formula part comes first and the laws and parameters follow it in the
    // same output.
    FileCopyUtility.read(formula, wr);
    FileCopyUtility.read(lawsAndParams, wr);
  }
  
  public File getFileOfGenModeFormula() throws IOException {
    // For example, SysCompMode 1 resolves to the file named "DagWithCompFormula".
    long typeOfgeneration = _ca.getParams().getLongProperty("Bool", "SysCompMode");
    
    return getFileOfGenModeFormula(typeOfgeneration);
  }
  
  public File getFileOfGenModeFormula(long typeOfgeneration) throws IOException {
    if( typeOfgeneration == 0L ) {
      return _ca.getFile(FILE_FAILURE_DAG_FORMULAS);
    }
    else if( typeOfgeneration == 1L ) {
      return _ca.getFile(FILE_COMPONENT_DAG_FORMULAS);
    }
    else if( typeOfgeneration == 2L ) {
      return _ca.getFile(FILE_SYSTEMS_DAG_FORMULAS);
    }
    else {
      // Values other than 0, 1 and 2 give no file.
      return null; 
    }
  }
  
  public File getFileOfGenModeLawsAndParams() throws IOException {
    long typeOfgeneration = _ca.getParams().getLongProperty("Bool", "SysCompMode");
    
    return getFileOfGenModeLawsAndParams(typeOfgeneration);
  }
  
  public File getFileOfGenModeLawsAndParams(long typeOfgeneration) throws IOException {
    if( typeOfgeneration == 0L ) {
      return _ca.getFile(FILE_FAILURE_DAG_LAWS_AND_PARAMS);
    }
    else if( typeOfgeneration == 1L ) {
      return _ca.getFile(FILE_COMPONENT_DAG_LAWS_AND_PARAMS);
    }
    else if( typeOfgeneration == 2L ) {
      return _ca.getFile(FILE_SYSTEMS_DAG_LAWS_AND_PARAMS);
    }
    else {
      return null; 
    }
  }
  
  public File getFileOfGenModeFull() throws IOException {
    long typeOfgeneration = _ca.getParams().getLongProperty("Bool", "SysCompMode");
    
    return getFileOfGenModeFull(typeOfgeneration);
  }
  
  public File getFileOfGenModeFull(long typeOfgeneration) throws IOException {
    if( typeOfgeneration == 0L ) {
      return _ca.getFile(FILE_FAILURE_DAG_FULL);
    }
    else if( typeOfgeneration == 1L ) {
      return _ca.getFile(FILE_COMPONENT_DAG_FULL);
    }
    else if( typeOfgeneration == 2L ) {
      return _ca.getFile(FILE_SYSTEMS_DAG_FULL);
    }
    
    // Same mode-to-name mapping as the other two getters, with null for an unknown mode.
    return null; 
  }
  
  public boolean isComputedWithCachedBDD() {
    return _computedWithCachedBDD;
  }

  public void setComputedWithCachedBDD(boolean computedWithCachedBDD) {
    _computedWithCachedBDD = computedWithCachedBDD;
  }
  
  public String getFileCRC(File f) {
    return _filesCRC.get(f);
  }
  
  public void setFileCRC(File f, String crc) {
    _filesCRC.put(f, crc);
  }
}

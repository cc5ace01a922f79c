/*
 * Contract for a case analysis that manages DAG files. The constants form three groups (failure,
 * component, systems), each naming a formula file, a laws-and-params file and a full file. Each
 * getFileOfGenMode* method has a form without arguments and a form taking the generation type.
 * Beside the files, an implementation keeps a CRC per file and a flag telling whether the
 * computation used a cached BDD.
 */
package Bool.Computation;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.File;
import java.io.IOException;

public interface CaseAnalysisWithDags {
  
  public static final String FILE_FAILURE_DAG_FULL = "Data";
  public static final String FILE_FAILURE_DAG_LAWS_AND_PARAMS = "DagLawsAndParams";
  public static final String FILE_FAILURE_DAG_FORMULAS = "DagFormula";
  
  public static final String FILE_COMPONENT_DAG_FULL = "DagWithComp";
  public static final String FILE_COMPONENT_DAG_LAWS_AND_PARAMS = "DagWithCompLawsAndParams";
  public static final String FILE_COMPONENT_DAG_FORMULAS = "DagWithCompFormula";
  
  public static final String FILE_SYSTEMS_DAG_FULL = "DagWithSystems";
  public static final String FILE_SYSTEMS_DAG_LAWS_AND_PARAMS = "DagWithSystemsLawsAndParams";
  public static final String FILE_SYSTEMS_DAG_FORMULAS = "DagWithSystemsFormula";
  
  /**
   * Builds the full DAG from its parts: the first form writes it to the full file, and the second
   * appends it to the given writer.
   */
  void mergeDagPartsToFullDag() throws IOException;
  void mergeDagParts(Appendable wr) throws IOException;
  
  File getFileOfGenModeFormula() throws IOException;
  File getFileOfGenModeFormula(long typeOfgeneration) throws IOException;
  
  File getFileOfGenModeLawsAndParams() throws IOException;
  File getFileOfGenModeLawsAndParams(long typeOfgeneration) throws IOException;
  
  File getFileOfGenModeFull() throws IOException;
  File getFileOfGenModeFull(long typeOfgeneration) throws IOException;
  
  /**
   * Stores and reads a CRC string for each file.
   */
  public String getFileCRC(File f);
  public void setFileCRC(File f, String crc);
  
  public boolean isComputedWithCachedBDD();
  public void setComputedWithCachedBDD(boolean computedWithCachedBDD);
  
  /**
   * Implementations return a copy that keeps the cached-BDD flag.
   */
  CaseAnalysisWithDags clone();
  
  public OptionsToolsInterface getParams();

}

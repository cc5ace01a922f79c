/*
 * The same DAG file handling as the parent, except that the merged output is framed for Moca. The
 * compute duration is first updated from the case parameters, then a Moca header is written, then
 * the formula and laws-and-params files, and finally a Moca footer.
 */
package Bool.Computation;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.MocaOptions;

import Util.File.FileCopyUtility;

import java.io.File;
import java.io.IOException;

public class CaseAnalysisWithDagsBoolMoca extends CaseAnalysisWithDagsBool {

  public CaseAnalysisWithDagsBoolMoca(CaseAnalysisWithDags ca) {
    super(ca);
  }
  
  public CaseAnalysisWithDags clone() {
    // Built on the same case analysis, with the parent's copy carrying the cached-BDD flag.
    CaseAnalysisWithDagsBoolMoca clone = new CaseAnalysisWithDagsBoolMoca( (CaseAnalysisWithDags) _ca);
    clone.copy(this);
    return clone;
  }
  
  public void copy(CaseAnalysisWithDags src) {
    super.copy(src);
    //Rien a ajouter en plus concernant MOCA
  }
  
  @Override
  public void mergeDagParts(Appendable wr) throws IOException {
    File formula = getFileOfGenModeFormula();
    File lawsAndParams = getFileOfGenModeLawsAndParams();
    
    // force compute window from exposure time
    MocaOptions.updateDurationFromComputeTime(null, _ca.getParams());
    
    // Runs after the update above, so the header is produced from the parameters as they were just
    // updated.
    Moca12CmdGenerator.generateMocaHeaderForDAG(wr, _ca.getParams());

    FileCopyUtility.read(formula, wr);
    FileCopyUtility.read(lawsAndParams, wr);
    
    // The footer closes the output after both DAG parts.
    Moca12CmdGenerator.generateMocaFooter(wr);
  }
}

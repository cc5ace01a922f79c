/*
 * Export strategy for a custom process-output block, the mirror of the input case. K is copied
 * element by element from the upstream block's K toward this block. Dr is produced locally, from
 * the block's Qt variable when it has profiles and from a fixed value otherwise. createVar
 * declares both output flows and, for an OLogBlocProcessOutput, an observed output flow as well.
 * The other flows, Duc and both utilities conditions produce nothing or null.
 */
package Flex.Export.Strategy;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Export.OComponentBlocExportPetri12;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.Process.OExpLogBlocProcessOutput;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class UExpLogBlocCustomProcessOutput extends OComponentBlocExportPetri12 {
  @Override
  public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
    createOutputFlow(dstMng, (OComponentWithFlow) comp, OComponentWithFlow.OutputFlow.K);
    createOutputFlow(dstMng, (OComponentWithFlow) comp, OComponentWithFlow.OutputFlow.Dr);

    // Other component types pass this check with only K and Dr declared, although the casts above
    // still require an OComponentWithFlow.
    if (comp instanceof OLogBlocProcessOutput)
      OExpLogBlocProcessOutput.createOutputFlowObserved(dstMng, (OLogBlocProcessOutput) comp);
  }

  @Override
  public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Rien
  }

  /**
   * Cette méthode crée une variable 'k' dans le cas ou la source est de type ProcessOutput
   */
  @Override
  public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Création du vecteur de variables à partir du K de l'amont
    int n = src.getFlowSize();
    List<FormatLogicals> vect = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      // This needs a non-null amont; element i refers to index i of the upstream K array named for
      // this block.
      vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), i)));
    }
    createTabFlow(dstMng, src.getVarNameK(aval), vect);
  }

  @Override
  public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Rien
  }

  @Override
  public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Rien
  }

  @Override
  public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Création du vecteur de variables : débit du composant s'il a des profils, sinon valeur fixe
    OLogBlocProcessOutput compSrc = (OLogBlocProcessOutput) src;
    int n = src.getFlowSize();
    // Profiles are detected only by a non-null table, so an empty but non-null table still takes
    // the Qt branch.
    boolean withProfils = compSrc.getTabProfils() != null;
    List<FormatLogicals> vect = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      String define = null;
      if (withProfils) {
        define = getTabVar(compSrc.getVarNameQt(), i);
      }
      else define = "1.0E9";
      vect.add(new FormatLogicals(define));
    }
    createTabFlow(dstMng, src.getVarNameDr(amont), vect);
  }

  @Override
  public Logical createDuc(OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Rien
    return null;
  }

  @Override
  public Logical createConditionUtilitiesK(OComponentWithUtilities src) {
    return null;
  }

  @Override
  public Logical createConditionUtilitiesP(OComponentWithUtilities src) {
    return null;
  }
}

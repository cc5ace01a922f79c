/*
 * Export strategy for a custom process-input block that publishes two tab flows for each
 * component. K is built from the block's own Qt variable, and Dr is copied from the Dr that the
 * downstream component exposes toward this block. createVar declares the K and Dr output flows,
 * and createK and createDr then fill them with one element per flow index. P, N, Dp, Duc and both
 * utilities conditions produce nothing or null.
 */
package Flex.Export.Strategy;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Export.OComponentBlocExportPetri12;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class UExpLogBlocCustomProcessInput extends OComponentBlocExportPetri12 {
  /**
   * The cast is unchecked, so a component that is not an OComponentWithFlow throws
   * ClassCastException here.
   */
  @Override
  public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent src, Page pageSupervisor) throws GrifException {
    createOutputFlow(dstMng, (OComponentWithFlow) src, OComponentWithFlow.OutputFlow.K);
    createOutputFlow(dstMng, (OComponentWithFlow) src, OComponentWithFlow.OutputFlow.Dr);
  }

  @Override
  public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Rien
  }

  /**
   * Cette méthode crée une variable 'k' dans le cas ou la source est de type ProcessInput
   */
  @Override
  public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Création du vecteur de variables à partir du débit du composant
    OLogBlocProcessInput compSrc = (OLogBlocProcessInput) src;
    // There is one element per flow index: with a flow size of 3 the vector holds getTabVar(Qt
    // name, 0), then index 1, then index 2, and a size of 0 gives an empty vector.
    int n = src.getFlowSize();
    List<FormatLogicals> vect = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      vect.add(new FormatLogicals(getTabVar(compSrc.getVarNameQt(), i)));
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
    // Création du vecteur de variables à partir du Dr de l'aval
    int n = src.getFlowSize();
    List<FormatLogicals> vect = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      // This reads the downstream Dr name as seen from this block, so aval must not be null;
      // element i refers to index i of that downstream array.
      vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src), i)));
    }
    // The copied elements are published under this block's Dr name toward amont.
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

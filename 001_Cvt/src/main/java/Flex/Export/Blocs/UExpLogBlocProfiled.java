/*
 * Export strategy for a profiled logic block that emits no P, Dp or N flow and no Duc expression
 * and returns null for the P utilities condition. The only logical it builds is the K utilities
 * condition, taken from OExportConditionUtility.createConditionUtilitiesK with false as the second
 * argument.
 */
package Flex.Export.Blocs;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Export.Blocs.OExpLogBlocProfiled;
import Petro.Export.OExportConditionUtility;

public class UExpLogBlocProfiled extends OExpLogBlocProfiled {

  // Rien à exporter ici
  @Override
  public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {}
  @Override
  public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {}
  @Override
  public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {}

  @Override
  public Logical createConditionUtilitiesP(OComponentWithUtilities src) {
    // Pas de contraintes sur P
    return null;
  }

  /**
   * The P and Duc methods return null, but this one returns whatever the shared utility builds for
   * the source.
   */
  @Override
  public Logical createConditionUtilitiesK(OComponentWithUtilities src) {
    return OExportConditionUtility.createConditionUtilitiesK(src, false);
  }

  @Override
  public Logical createDuc(OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // Pas de DucFlow
    return null;
  }
}

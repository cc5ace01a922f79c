/*
 * Petri12 export variant that recognises branch-indexed RDP key tables in a model document. It
 * registers four template keys. For each model file it scans the TABS logicals and matches their
 * names against Kin, Kout, DRin or DRout followed by an underscore and digits. For each match it
 * stores a clone of that template carrying the branch index. Results are cached per file; losses
 * are excluded, and the selection step runs importRdpModels with the Petro and QNet managers.
 */
package Flex.Export;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportRdpKeys;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UExportPetri12 extends OExportPetri12 {
  public UExportPetri12(PetroDoc docSrc, OptionsToolsInterface computeOpts, boolean exportToPetriFile, boolean simulMode, boolean verifyMode) {
    super(docSrc, computeOpts, exportToPetriFile, simulMode, verifyMode);
  }

  /**
   * matches() requires the whole name to fit: "Kin_3" yields key Kin and index 3, while "Kin",
   * "Kin_" or "xKin_3" are ignored.
   */
  private final static Pattern _patternKeys_Idx = Pattern.compile("(Kin|Kout|DRin|DRout)_([0-9]+)");

  @Override
  protected void initMapRdpKeysToModelKeys() {
    // All four templates use data type 105 and branch index -1. K keys point AVAL and Dr keys
    // point AMONT, and IN and OUT tell the two ends apart.
    _mapRdpKeysToModelKeys.put("Kin", new UExportRdpKeys("Kin", 105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.K, OComponentWithFlow.FlowDir.AVAL));
    _mapRdpKeysToModelKeys.put("Kout", new UExportRdpKeys("Kout", 105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.K, OComponentWithFlow.FlowDir.AVAL));

    _mapRdpKeysToModelKeys.put("DRin", new UExportRdpKeys("DRin", 105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.Dr, OComponentWithFlow.FlowDir.AMONT));
    _mapRdpKeysToModelKeys.put("DRout", new UExportRdpKeys("DRout", 105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.Dr, OComponentWithFlow.FlowDir.AMONT));
  }

  @Override
  protected void fillRdpKeys(String fileName, QDoc qDocModel) {
    // Remplissage de _mapClassRdpKeys pour ce fichier s'il n'y est pas encore
    if (!_mapClassRdpKeys.containsKey(fileName.trim().toLowerCase())) {
      List<OExportRdpKeys> lstKeys = new ArrayList<>();
      // Récupération de tout les modèles QNet
      DataManager mng = qDocModel.getLogicalManager();
      Iterator<? extends Logical> itLogs = mng.iterator(DataTypes.TABS);
      // Parcours des modèles Qnet
      while (itLogs.hasNext()) {
        Logical log = itLogs.next();
        String name = log.getProperty("Name").toString();
        Matcher m = _patternKeys_Idx.matcher(name);
        if (m.matches()) {
          String keyName = m.group(1);
          String branchIdx = m.group(2);
          if ((keyName != null) && (branchIdx != null)) {
            UExportRdpKeys key = (UExportRdpKeys) _mapRdpKeysToModelKeys.get(keyName);
            UExportRdpKeys userKey = key.clone();
            // A digit run beyond int range makes parseInt throw NumberFormatException. Otherwise
            // "DRout_12" gives a DRout clone with _branchIndex 12, and the shared template stays
            // at -1.
            userKey._branchIndex = Integer.parseInt(branchIdx);
            lstKeys.add(userKey);
          }
        }
      }
      _mapClassRdpKeys.put(fileName.trim().toLowerCase(), lstKeys);
    }
  }

  @Override
  protected boolean withContributionToLosses() { return false; }

  @Override
  protected void exportSelection() throws GrifException, InterruptedException {
    PetroManager petroManager = (PetroManager) _petroDoc.getLogicalManager();
    QNetManager qManager = (QNetManager) _qDoc.getLogicalManager();

    this.importRdpModels(petroManager, qManager, false);
  }
}

/*
 * Gives each flow its own bit and pushes the bit sets downstream from every process input through
 * the component graph. A flow's bit is dropped on a branch where a separator coefficient is
 * constantly zero, or where the input's profile shows that flow is always zero. run then passes
 * the resulting per-flow flags to the exporter of each component exported in PETRO_PROCESS mode.
 */
package Petro.Export;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QNetManager;
import Petri12.QVerifyUtils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.OTabProfilsUtils;

import Util.Action.WithProgressDisplayer;
import Util.Exception.GrifException;

import java.util.Iterator;
import java.util.List;

public class OExportOptimFlowPropagation {
	/**
	 * Propagation des flux pour optimisation de l'export
	 * 
	 * Méthode :
	 * On affecte chaque flux d'une puissance de 2
	 * On propage cette valeur jusqu'à atteindre les composants
	 */
	public static void run(WithProgressDisplayer displayer, PetroManager petroManager, QNetManager qManager) throws GrifException,
    InterruptedException {
		
		displayer.startStep(ResPetro.getString("MSG_EXPORT_STEP_SIMPLIFY_FORMS"));
	  
		// Propagation des flux à partir des 0
		long[] flags = propage0ConnectorSep(petroManager);
		
		PetroDoc doc = (PetroDoc)petroManager.getDoc();
		OExportPetri12DocumentData data =  doc.getExportData();
	  // Progress is advanced for every logical, including those skipped because they carry no
	  // flow.
	  for (Iterator it = petroManager.iterator(0); it.hasNext();) {
    	Logical log = (Logical)it.next();
    	if (!(log instanceof OComponentWithFlow)) {
    		displayer.incProgress();
    		continue;
    	}
    	OComponentExportPetri12.ExportMode mode = OExportPetri12.getExportMode((OComponentWithFlow)log);
    	if (mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS) {
    		OComponentExportPetri12 exporter = data.getPetri12Exporter((OComponent)log);
    		exporter.optimFlowPropagation(qManager, mode, (OComponentWithFlow)log, flags);
    	}
      displayer.incProgress();
    }
	}


	/**
	 * Propagation à partir des flux = 0
	 * @param petroManager
	 * @throws GrifException 
	 */
	public static long[] propage0ConnectorSep(PetroManager petroManager) throws GrifException {
		int flowSize = petroManager.size(DataTypes.PETRO_FLOW);
		long[] flags = new long[flowSize];
		for (int i=0; i< flowSize; i++) {
			// Flow i gets the value 2^i, so flow 0 is 1, flow 1 is 2 and flow 2 is 4.
			flags[i] = (long)Math.pow(2, i);
		}

		// Flag marks are reset before the walk so that each node's accumulation starts from
		// nothing.
		petroManager.setFlagLogicals(0);
		for (Iterator it = petroManager.iterator(DataTypes.PETRO_PROCESS_INPUT); it.hasNext();) {
			OLogBlocProcessInput input = (OLogBlocProcessInput)it.next();
			propage0ConnectorSepRec(petroManager, input, flags);
		}
		return flags;
	}
	

	/**
	 * A node is explored further only when incFlagBin reports a change for at least one flag. A
	 * second visit that adds nothing stops the recursion there, including on cycles.
	 */
	private static void propage0ConnectorSepRec(PetroManager petroManager, LogNode node, long[] flags) throws GrifException {
		boolean changed = false;
		for (int i=0; i< flags.length; i++) {
			changed |= node.incFlagBin(flags[i]);
		}
		if (!changed) {
			return;
		}
		
    List<LogNode> avalNodes = node.getNextNodes();
    for (int i = 0; i < avalNodes.size(); i++) {
    	LogNode avalNode = avalNodes.get(i);
      final OComponentWithFlow aval = (OComponentWithFlow) avalNode;
      // Only separators and process inputs can narrow the flags per downstream branch. Every other
      // node passes them on unchanged.
      if (node instanceof OLogConnectSep) {
      	long[] newflags = getNewFlags(petroManager, (OLogConnectSep)node, aval, flags);
    		propage0ConnectorSepRec(petroManager, avalNode, newflags);
      } else if(node instanceof OLogBlocProcessInput) {
      	long[] newflags = getNewFlags(petroManager, (OLogBlocProcessInput)node, aval, flags);
    		propage0ConnectorSepRec(petroManager, avalNode, newflags);
      } else {
    		propage0ConnectorSepRec(petroManager, avalNode, flags);
      }
    }
	}


	private static long[] getNewFlags(PetroManager petroManager, OLogConnectSep sep, OComponentWithFlow aval, long[] flags) {
    List<FormatLogicals> coeffs = sep.getCoeffs(aval);
    long[] newFlags = new long[flags.length];
    assert(coeffs.size() == flags.length);
    for (int j = 0; j < coeffs.size(); j++) {
      Double val = QVerifyUtils.getCstValueIfPossible(petroManager, coeffs.get(j).toString());
      // A coefficient whose constant value is 0 clears that flow's bit on the branch toward aval.
      // A coefficient that is not constant keeps the bit.
      newFlags[j] = (val != null && val == 0? 0: flags[j]);
    }
		return newFlags;
	}

	private static long[] getNewFlags(PetroManager petroManager, OLogBlocProcessInput bloc, OComponentWithFlow aval, long[] flags) {
		OTabProfile tabProfils = bloc.getTabProfils();
		if (tabProfils == null) {
			return flags;
		}
		QLogTabProfils profils = tabProfils.getTabProfils();
		if (profils == null || profils.isEmpty()) {
			return flags;
		}
		// Without a usable profile table, every flow passes through unchanged.
		double[][] tabDouble = OTabProfilsUtils.normalizeProfile(profils);
		if (tabDouble.length == 0) {
			return flags;
		}
		long[] newFlags = new long[flags.length];
		// Column c describes flow c-1. Its bit is cleared only when the first row's column 0 is
		// zero and column c is zero in every row. Otherwise the bit is kept.
		for (int c = 1; c < tabDouble[0].length; c++) {
			boolean sameValues = false;
			if (tabDouble[0][0] == 0 && tabDouble[0][c] == 0) {
				sameValues = true;
				for (int r=0; r<tabDouble.length; r++) {
					if (tabDouble[r][c] != 0) {
						sameValues = false;
						break;
					}
				}
				newFlags[c-1] = sameValues? 0 : flags[c-1];
			} else {
				newFlags[c-1] = flags[c-1];
			}
		}
		return newFlags;
	}
}

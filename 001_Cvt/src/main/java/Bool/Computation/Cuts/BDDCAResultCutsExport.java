/*
 * Writes the cuts of a BDDCAResultCuts as a text formula file. The file holds a tree of OR groups
 * rooted at Top, then one AND definition per cut, then the equations of the failure modes and
 * common-cause failures those cuts involve. The constructor fixes the number of group levels, and
 * exportCutsGroup recurses from that level down to groups that list cuts directly. The no-argument
 * exportToDag adds only choosing, writing and opening the file.
 */
package Bool.Computation.Cuts;

import Bool.BoolCCFUtils;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileUtility;
import Util.Logging.Loggeur;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class BDDCAResultCutsExport {
	private static final String TOP_NAME = "Top";
	private static final String CUT_NAME_PREF = "Cut";
	private static final String GRP_NAME_PREF = "Grp";
	private static final String GRP_LEVEL_PREF = "Level";
	
	private final BDDCAResultCuts _cuts;
	private final int _nbCuts;
	private final OptionsToolsInterface _opts;
	/**
	 * Largest number of members one group lists; _nbLevel is derived from it in the constructor.
	 */
	private int _nbByGoup = 10;
	private final int _nbLevel;
	
	public BDDCAResultCutsExport(BDDCAResultCuts cuts, Document doc, OptionsToolsInterface opts) {
		_cuts = cuts;
		_nbCuts = cuts.size();
		_opts = opts;
		// Levels are the cut count's logarithm in base _nbByGoup, rounded up. For example, 800
		// cuts give log10(800) ≈ 2.90, hence 3 levels, and 10^3 covers them; a single cut gives 0.
		_nbLevel = (int) Math.ceil(Math.log(_nbCuts) / Math.log(_nbByGoup));
	}
	
	public void exportToDag() {
		File dest = Appl.getAppl().chooserSaveAsFile("dag", null, false);
		// Null means the save dialog was cancelled, so nothing is written.
		if(dest == null)
			return;
		
		BufferedWriter br = null;
		try {
			br = new BufferedWriter(new FileWriter(dest));
			exportToDag(br);
		} catch (IOException e) {
			Loggeur.log(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex) {
				}
			}
		}
		
		FileUtility.open(dest);
	}
	
	public void exportToDag(Appendable sb) throws IOException {
		Set<FailureMode> allEvts = new LinkedHashSet<FailureMode>();
		Set<LogCCF> ccfs = new HashSet<LogCCF>();
		
		// Groups come first and refer to Cut0 … CutN-1, which the loop below then defines.
		exportCutsGroup(sb, _nbLevel, 0, 0, _nbCuts-1);
		for(int i = 0; i < _nbCuts; i++) {
			BDDCAPointCut cut = _cuts.get(i);
			sb.append(CUT_NAME_PREF);
			sb.append(String.valueOf(i));
			sb.append(" := (");
			
			Collection<CATarget> evt = cut.getEvents();
			boolean first = true;
			for (CATarget caTarget : evt) {
				// Only failure modes and common-cause failures are gathered; both sets drop
				// repeats across cuts, and the LinkedHashSet also keeps first-seen order.
				if(caTarget instanceof CATargetLogical){
					Logical log = ((CATargetLogical) caTarget).getLogical();
					if(log instanceof FailureMode)
						allEvts.add((FailureMode) log);
					else if(log instanceof LogCCF)
						ccfs.add((LogCCF) log);
				}
				
				if(first){
					first = false;
				}else{
					sb.append(" & ");
				}
				sb.append(caTarget.getEngineID());
			}
			sb.append(");\n");
		}
		EngineManager engine = ComputeManager.getEngine("arnica");

		StringBuilder formula = new StringBuilder();
		// Each distinct failure mode is printed once, and its own common-cause failures join ccfs
		// when hasCCF reports any, so they print together with those found directly in cuts.
		for (FailureMode failureMode : allEvts) {
			BooleanManagerUtils.printEquation((Logical) failureMode, formula, sb, null, false, engine, _opts, false);
			if(BoolCCFUtils.hasCCF((Logical) failureMode, _opts))
				ccfs.addAll(BoolCCFUtils.getCCF((Logical) failureMode));
		}
		for (LogCCF logCCF : ccfs) {
			logCCF.printEquation(sb, sb, null, false, engine, _opts);
		}
	}
	
	private void writeGrpName(Appendable sb, int level, int idxInlevel, int firstCutIdx, int lastCutIdx) throws IOException{
		sb.append(GRP_LEVEL_PREF);
		sb.append(String.valueOf(level));
		sb.append("_");
		sb.append(GRP_NAME_PREF);
		sb.append(String.valueOf(idxInlevel));
		sb.append("_");
		sb.append(String.valueOf(firstCutIdx));
		sb.append("_");
		sb.append(String.valueOf(lastCutIdx));
	}
	
	public void exportCutsGroup(Appendable sb, int level, int idxInlevel, int firstCutIdx, int lastCutIdx)throws IOException{
		// Only the initial call, at level _nbLevel and index 0, is named Top.
		if(level == _nbLevel && idxInlevel == 0){
			sb.append(TOP_NAME);
		}else{
			writeGrpName(sb, level, idxInlevel, firstCutIdx, lastCutIdx);
		}
		
		sb.append(" := (");
		
		int nbCutsInThisGrp = lastCutIdx - firstCutIdx + 1 ;
		
		
		// A group with more than _nbByGoup cuts splits into consecutive sub-groups of
		// _nbByGoup^(level-1) cuts, the last one clipped to lastCutIdx. For example, with 800 cuts
		// Top lists 8 level-2 groups of 100, each of those lists 10 level-1 groups of 10, and
		// those list Cut names.
		if( nbCutsInThisGrp > _nbByGoup){
			int nbBySubGgoup = (int) Math.pow(_nbByGoup, level-1);
			int nbSubGroup = (int) Math.ceil((double)nbCutsInThisGrp / nbBySubGgoup);
			
			for(int grpIdx = 0; grpIdx < nbSubGroup; grpIdx++){
				if(grpIdx > 0)
					sb.append(" | ");
				
				int firstCutOfSubGrp = firstCutIdx + grpIdx * nbBySubGgoup; 
				int lastCutOfSubGrp = firstCutIdx + (grpIdx+1) * nbBySubGgoup - 1; 
						
				// Sub-group numbers restart at 0 under each parent, so the cut range in the name
				// keeps it unique; the recursive call below must use these same bounds so that
				// references match definitions.
				writeGrpName(sb, level-1, grpIdx, firstCutOfSubGrp, Math.min(lastCutOfSubGrp, lastCutIdx));
			}
			sb.append(");\n");
			
			
			for(int grpIdx = 0; grpIdx < nbSubGroup; grpIdx++){
				int firstCutOfSubGrp = firstCutIdx + grpIdx * nbBySubGgoup; 
				int lastCutOfSubGrp = firstCutIdx + (grpIdx+1) * nbBySubGgoup - 1; 
				exportCutsGroup(sb, level -1, grpIdx, firstCutOfSubGrp, Math.min(lastCutOfSubGrp, lastCutIdx));
			}
			
			
		}else{
			for(int i = firstCutIdx; i<=lastCutIdx; i++){
				if(i>firstCutIdx)
					sb.append(" | ");
				sb.append(CUT_NAME_PREF);
				sb.append(String.valueOf(i));
			}
			sb.append(");\n");
		}
	}
	
	public static void main(String[] args) {
		System.out.println(Math.ceil(2.9));
		
		System.out.println(Math.log(800)/Math.log(10));
	}
}

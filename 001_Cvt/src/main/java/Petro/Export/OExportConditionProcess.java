/*
 * Builds the variables for a user-written condition set on a component. With a supervisor, the
 * condition is recomputed only when a CRC changes; without one, it is defined directly from the
 * user's text. buildCrcForLineConditionProcess collects the variable names each condition line
 * depends on and hashes them. createCondition stores that hash in a _CRC variable and builds the
 * supervisor that compares the two.
 */
package Petro.Export;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Petri12ExportableDoc;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogVar;
import Petro.Util.ConditionUser.LineConditionProcess;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.OModelVarDelta;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OExportConditionProcess 
{
	/* Outils pour l' export des Conditions *****************************************************/
	
	public OExportConditionProcess() 
	{
	}
	
	private static String buildCrcForLineConditionProcess(OComponentWithAttributs current, OConditionSet condSet) 
	{
		// Names collected here are the inputs whose change should trigger recomputing the
		// condition.
		List<String> vars = new ArrayList<String>();
		Document petroDoc = current.getDoc();
		
		List<LineModel> conditions = LineConditionProcess.computeLines(petroDoc.getLogicalManager(), condSet);
		
		for (Iterator itCond = conditions.iterator(); itCond.hasNext();) 
		{
			LineConditionProcess condition = (LineConditionProcess) itCond.next();
			String exportCode = condition.getExpression("_");
			// Without flow arrays, indexed names become flat names, so N[2] becomes N_2_ to match
			// the exported variables.
			if(! ((Petri12ExportableDoc) petroDoc).isTabsFlow())
			{
				exportCode = exportCode.replaceAll("\\[", "_");
				exportCode = exportCode.replaceAll("\\]", "_");
			}
			if (condition._var instanceof OModelVarDelta) 
			{
				OModelVarDelta var = (OModelVarDelta) condition._var;
				// Delta lines are expected to split into ite and two operands. Both operands are
				// inputs, together with the downstream Dr entry for the flow and the component
				// state.
				String[] exportsCode = LineConditionProcess.computeCondVars(exportCode);
				assert (exportsCode.length == 3);
				assert ("ite".equals(exportsCode[0]));
				vars.add(DataManager.unQuote(exportsCode[1]));
				vars.add(DataManager.unQuote(exportsCode[2]));
				
				// When a second downstream component is set, the Dr variable is read from it
				// toward delta2. Otherwise it is read from delta2 toward this component.
				if (var.getAvalDelta2() != null) 
				{
					OComponentWithFlow aval2 = (OComponentWithFlow) var.getAvalDelta2();
					vars.add(OExportUtils.getTabVar(aval2.getVarNameDr((OComponentWithFlow) var.getDelta2()), var.getFlowIdx()));
				} // getAvalDelta2
				else 
				{
					OComponentWithFlow delta2 = (OComponentWithFlow) var.getDelta2();
					vars.add(OExportUtils.getTabVar(delta2.getVarNameDr(current), var.getFlowIdx()));
				} // else
				
				vars.add(current.getVarNameState());
			} // if (condition._var instanceof OModelVarDelta)
			else 
			{
				vars.add(DataManager.unQuote(exportCode));
			} // else
		} // for (Iterator itCond = conditions.iterator(); itCond.hasNext();)
		// Groups with no first logical are skipped. Plain variables referenced by the set are
		// added once each, in order of appearance.
		for (FormatLogicals fl : condSet.getAllFls())
		{
			if (fl.getFirstLogical() == null)
				continue;
			List<Logical> logs = fl.getLogicals();
			for (Logical log : logs) 
			{
				if (log instanceof OLogVar)
				{
					String export = log.getExport();
					if (!vars.contains(export))
						vars.add(export);
				}
			} // for
		}
		return OExportUtils.crc(current.getDoc(), vars);
	} // buildCrcForLineConditionProcess
	
	public static boolean createCondition(DataManager qMng,
			OComponentWithAttributs src, Page pageSupervisor,
			OConditionSet condSet, String conditionVarName,
			String defaultConditionDefine, String priorityID, 
			boolean isUtility, boolean withSuperviseur) 
	{
		// Returns false when no condition is present, so no variable is created and the caller
		// keeps its own default. Every other path returns true.
		if (condSet == null || condSet.isEmpty()) {
			return false;
		} // if (condSet == null || condSet.isEmpty())

		String userCond = condSet.getExportText();
		
		if (withSuperviseur) 
		{//Création de la var d'activité et du superviseur
			// The boolean starts with the caller's default definition; the supervisor later
			// assigns the user's text to it.
			Logical var = OExportUtils.createVar(conditionVarName, CvtDomain.BOOL, defaultConditionDefine);
			OExportUtils.addToManager(qMng, var);
			String crc = buildCrcForLineConditionProcess(src, condSet);
			
			// The CRC variable starts at -1.0 and receives the computed CRC each time the
			// supervisor runs.
			var = OExportUtils.createVar(conditionVarName + "_CRC", CvtDomain.FLOAT, "-1.0");
			OExportUtils.addToManager(qMng, var);

			StringBuilder msgInAffectation = new StringBuilder();
			StringBuilder msgOutAffectation = new StringBuilder();
			// Input is true while the stored CRC differs from the current one. Output assigns both
			// the condition and the new CRC, which turns the input false until a dependency
			// changes.
			msgInAffectation.append(OExportUtils.neq(conditionVarName + "_CRC",
					crc));

			OExportUtils.appendVar(conditionVarName, userCond, null,
					msgOutAffectation);
			OExportUtils.appendVar(conditionVarName + "_CRC", crc, null,
					msgOutAffectation);

			OExportUtils.createSuperviseur(src.getDoc(), qMng.getDoc(),
					conditionVarName + "_update", pageSupervisor,
					msgInAffectation.toString(), msgOutAffectation.toString(),
					priorityID, isUtility, true, true);
		} 
		else 
		{
			// Without a supervisor, the user's text becomes the variable's definition directly.
			Logical var = OExportUtils.createVar(conditionVarName, CvtDomain.BOOL, userCond);
			OExportUtils.addToManager(qMng, var);
			Loggeur.log(Loggeur.FINER, conditionVarName + " a été généré sans superviseur");
		} // else
		return true;
	} // createCondition
} // OExportConditionProcess

/*
 * Decides which process blocs need a flow calibration coefficient, then builds the variables and
 * supervisor that compute it. run must come first: it sets each bloc's need-calibrate flag from
 * the flow flags that reach it, and calibrate only acts on blocs whose flag is set. For those
 * blocs, calibrate redefines the upstream Dp variable to scale Pk by the coefficient, and
 * createSupervisor builds the supervisor that recomputes the coefficient. That supervisor
 * recomputes only when the CRC of the upstream N entries changes.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Strategy.Process.OExpLogBlocProcess;

import Util.Exception.GrifException;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OExportCalibrate extends OExportUtils
{ 
	/**
	 * Fixed position handed to getSupervisorsPage when placing the calibration supervisor; it is
	 * shared by every calibrated bloc.
	 */
	private static final Point2D ROTATING_MACHINE_POS = new Point2D.Double(400,520);
	public static void run(PetroManager petroManager, QNetManager qManage) throws GrifException
	{
		// One flag per flow index; index i of this array is compared with the bloc's
		// concerned-flow indices below.
		long[]  flowFlags=OExportOptimFlowPropagation.propage0ConnectorSep(petroManager);
		Iterator it = petroManager.iterator(DataTypes.BLOCS);
		
		while (it.hasNext()) 
		{
			OLogBloc logBloc = (OLogBloc)it.next();
			if (!(logBloc instanceof OLogBlocWithAttributsAndUtilities))
				continue;
			OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities) logBloc;
			// Utility blocs are never calibrated, and their flag is reset so calibrate skips them.
			if (comp.isUtility())
			{
				comp.setNeedCalibrate(false);
				continue;
			}
			int calibrateFlows[] = comp.getComponentConcernedFlowsIdx();
			// A set makes the per-flow membership test below constant-time; duplicate indices
			// collapse harmlessly.
			Set<Integer> calibrateFlowsSet = new HashSet<Integer>();
			for (int i=0; i< calibrateFlows.length;i++)
			{
				calibrateFlowsSet.add(calibrateFlows[i]);
			}
			// calibration is needed when the bloc carries a flow it is not concerned by
			boolean calibrate = false;
			// Example: concerned flows {0,2} and the bloc matches flags 0 and 1, so flow 1 is
			// carried but not concerned, and calibrate becomes true at i=1.
			for (int i=0; i<flowFlags.length; i++)
			{
				
				if (logBloc.matchFlag(flowFlags[i])
					&& !calibrateFlowsSet.contains(i))
				{
					calibrate = true;
					break;
				}
			}
			comp.setNeedCalibrate(calibrate);
		}
	}
		
	
	public static void calibrate(QNetManager qMng, PetroManager petroMng, Page dstPage,
		OLogBlocWithAttributsAndUtilities log)
	{
		// Only blocs flagged by run get a coefficient, so run must have been called for this
		// manager first.
		if (!log.getNeedCalibrate())
			return;
		OComponentWithFlow amont = (OComponentWithFlow)log.getPrevious();
		OComponentWithFlow aval = (OComponentWithFlow)log.getNext();
		// The coefficient starts at 1.0, which leaves Pk unscaled until the supervisor first
		// assigns it.
		QLogVar var = (QLogVar) createVar(log.getVarNameCoeffCalibrate(), CvtDomain.FLOAT, "1.0");
		addToManager(qMng, var);
		
		// The upstream Dp variable must already exist; its definition is replaced, not created.
		var = (QLogVar)qMng.findByName(DataTypes.VARS, log.getVarNameDp(amont));	
		assert (var != null);
		String si = OExpLogBlocProcess.getConditionsForDp(log);
		// The new Dp is ite(conditions, min(Pk * coeff, downstream Dp), 0.0), so the calibrated
		// flow never exceeds what the downstream side allows.
		String newDef = ite(si.toString(), min(log.getVarNamePk() + " * " + log.getVarNameCoeffCalibrate(),
			aval.getVarNameDp(log)), "0.0");
		setVarDefine(var, newDef);

		int calibrateFlows[] = log.getComponentConcernedFlowsIdx();
		Point2D pos = ROTATING_MACHINE_POS;
		OPagesAndGroupsExport pagesExporter = ((PetroDoc) petroMng.getDoc()).getExportData().getPageFactory();
		// The returned page replaces the caller's dstPage only inside this method.
		dstPage = pagesExporter.getSupervisorsPage(qMng.getDoc(), dstPage, pos);
		createSupervisor(qMng, dstPage, log, calibrateFlows);
	}
	
	
	private static String getVarNameCoeffCalibrateCRC(Logical log)
	{
		// The same name serves for creating the CRC variable and for both supervisor messages, so
		// all three stay in step.
		return getVarNameFromRdp(log, "update_Calibrate_CRC");
	}
	
	private static void createSupervisor(QNetManager qManager, Page pageRef, 
		OLogBlocWithAttributsAndUtilities logBloc, int[] calibrateFlows)
	{
		// The CRC variable's initial value is -1.0.
		QLogVar var = (QLogVar) createVar(getVarNameCoeffCalibrateCRC(logBloc), CvtDomain.FLOAT, "-1.0");//init a -1 pour demande de calcul
		addToManager(qManager, var);
		
		StringBuilder msgOutDeclaration = new StringBuilder();
		StringBuilder msgOutAffectation = new StringBuilder();

		int n = logBloc.getFlowSize();
		OComponentWithFlow amont = (OComponentWithFlow) logBloc.getPrevious();
		
		// sumN adds up all n upstream N entries, and sumNCalib below adds up only the concerned
		// ones.
		String sumN = sumT(amont.getVarNameN(logBloc), n);
		StringBuilder sumNCalib = new StringBuilder();
		sumNCalib.append("(");  //parenthèse d'association à la somme
		for (int i = 0; i < calibrateFlows.length; ++i)
		{ 
			sumNCalib.append(getTabVar(amont.getVarNameN(logBloc), calibrateFlows[i]));
			if (i + 1 < calibrateFlows.length)
				sumNCalib.append(" + ");
		}
		sumNCalib.append(")");  //parenthèse d'association à la somme
		// Example: N = [2,3,5] with concerned flows {0,2} gives sumNCalib = 7 and coeff = 10/7.
		// When the concerned sum is not positive, the coeff falls back to 1.0 and avoids a
		// division by zero.
		String define = ite(gtZero(String.valueOf(sumNCalib)), sumN + "/" + sumNCalib, "1.0");
		appendVarf(logBloc.getVarNameCoeffCalibrate(), define,
			null, msgOutAffectation);

		StringBuilder msgInAffectation = new StringBuilder();
		List<String> vars = new ArrayList<String>();
		for (int i = 0; i < n; ++i)
			vars.add(getTabVar(amont.getVarNameN(logBloc), i));
		// The CRC covers every upstream N entry, not only the concerned ones, because sumN depends
		// on all of them.
		String crc = crcTruncate(logBloc.getDoc(), vars);
		appendVar(getVarNameCoeffCalibrateCRC(logBloc), crc, null,
			msgOutAffectation);
		// The input condition is true while the stored CRC differs from the current one. The
		// output stores the new CRC, so the update does not repeat until an N entry changes.
		msgInAffectation.append(neq(getVarNameCoeffCalibrateCRC(logBloc), crc));

		StringBuilder msgIn = msgInAffectation;
		StringBuilder msgOut=new StringBuilder();
		msgOut.append(msgOutDeclaration).append("\n");
		msgOut.append(msgOutAffectation);
		
	    createSuperviseur(logBloc.getDoc(), qManager.getDoc(), 
				logBloc.getExport() + "_update_Calibrate",
				pageRef, msgIn.toString(), msgOut.toString(), "Blocs.CoeffCalibrate",
				logBloc.isUtility(), false, true);
	}
}

/*
 * Writes the common-cause-failure block's settings into the variables of the exported Petri net,
 * either as a single constant rate or as two ageing parameters. When ageing is used, it also sets
 * the repair-efficiency variables, using a sentinel value when repair efficiency is off.
 * selectTools then picks one of the two CCF transitions according to the same WithAgeing flag that
 * configureRdp reads. createVar adds nothing for this block.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.OExportUtils;

import Util.Exception.GrifException;

public class OExpLogBlocRessourceCCF extends OExpLogBlocWithRdp {

	public static final String CCF_CONDITION_TO_CCF = "Condition_to_CCF";
	
	public static final String VAR_EFF_REP_RDM = "Eff_Rep_Ageing_CCF_Rdm";
	public static final String VAR_EFF_REP     = "Eff_Rep_Ageing_CCF";

	public static final String VAR_EFF_MODE    = "Eff_Mode_Ageing_CCF";

	private static final String TR_CCF_AGEING  = "t_Ageing_CCF";

	private static final String TR_CCF  = "t_CCF";

	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor)	throws GrifException {

	}
	
	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException {

		// Commun:
		OLogBlocRessourceCCF log = (OLogBlocRessourceCCF)comp;
		QNetManager qMng = (QNetManager)docDst.getLogicalManager();

		// This flag chooses which parameters reach the net. Without ageing, only lambdaCCF is
		// exported. With ageing, eta and beta are exported instead, along with the efficiency
		// variables.
		boolean withAgeing = log.isBoolProperty("WithAgeing");

		if (!withAgeing) {
			OExportUtils.assignVarDefine(qMng, log, "lambdaCCF", "lambda_CCF");
		} 
		else {

			OExportUtils.assignVarDefine(qMng, log, "EtaCCF", "eta_CCF");
			OExportUtils.assignVarDefine(qMng, log, "BetaCCF", "beta_CCF");

			// ---------------------------------------------------------------------------------------------------------------------------------------
			// Efficacité de service:
			boolean withEff = log.isBoolProperty("WithRepEff");

			// With efficiency on, the Rdm image variable starts at 0.0 and the mode variable takes
			// the parameter of the chosen EfficiencyModel. With efficiency off, the same image
			// variable gets -1.0, so the two cases differ in its value.
			if (withEff) {
				OExportUtils.assignVarDefine(qMng, log, "AgeingRepEff", VAR_EFF_REP);

				// Mode:
				QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, VAR_EFF_MODE));
				// checkData is the guard for each optional variable. Its result decides whether
				// the variable is defined, so a variable that fails the check is left untouched
				// rather than dereferenced.
				if (checkData(qMng, log, var, DataTypes.VARS, VAR_EFF_MODE, true)) {
					EfficiencyModel value = (EfficiencyModel)log.getProperty("EfficiencyModel");
					setVarDefine(var, value.getParam());
				}			

				// Eff image:
				QLogVar var1 = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, VAR_EFF_REP_RDM));
				if (checkData(qMng, log, var1, DataTypes.VARS, VAR_EFF_REP_RDM, true)) {
					setVarDefine(var1, "0.0");
				}
			}
			else {
				// Eff image:
				QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, VAR_EFF_REP_RDM));
				if (checkData(qMng, log, var, DataTypes.VARS, VAR_EFF_REP_RDM, true)) {		
					setVarDefine(var, "-1.0");
				}
			}

		}
	}	


	@Override
	public void selectTools(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException {

		// Commun:
		super.selectTools(docModel, mode, comp, contributionToLosses);

		OLogBlocRessourceCCF log = (OLogBlocRessourceCCF)comp;

		boolean withAgeing = log.getBoolProperty("WithAgeing");

		// The transition passed here is the one whose name does not match the active mode. With
		// ageing, t_CCF is selected; without ageing, t_Ageing_CCF is selected. Both are passed
		// with false.
		if (withAgeing) {
			selectToolGraph(docModel, DataTypes.TRANSS, TR_CCF, false);
		}
		else {
			selectToolGraph(docModel, DataTypes.TRANSS, TR_CCF_AGEING, false);
		}

	}


}

package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.CmdCreateProfilGroup;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroManager;
import Petro.Util.OComponentUtils;
import Petro.Util.OTabProfilsUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//---------------------------------------------------------------------------
/**
 * Utility class to export profiles.
 */
public class OProfilesExport {
	/**
	 * Priority given to every profile group so supervisor profiling transitions are ordered ahead
	 * of ordinary ones.
	 */
	public static final int SUPERVISOR_PRIORITY_PROFILING = 1000000000;
	/**
	 * Method to create a profile (log flow, time/value, qty profile) and
	 * add it to a transition to manage profiles.
	 * @param petroManager Petro document manager
	 * @param qManager Petri document manager
	 * @param dstPage Page to add the transition
	 * @param varPetri Petri variable driven by the profile
	 * @param varPetro Petro variable
	 * @param tabProfilsPetro Profile to export
	 * @param selectedColumnIdx Column index
	 * @throws GrifException Grif exception
	 * @throws InterruptedException if the profile group command had no effect
	 */
	public void exportTimeValueProfils(final PetroManager petroManager, final QNetManager qManager,
			final	Page dstPage, final QLogVar varPetri, final OLogVar varPetro,
			final	QLogTabProfils tabProfilsPetro, final int selectedColumnIdx)
			throws GrifException, InterruptedException {
		// Only time/value profiles are accepted; other kinds are rejected when assertions are
		// enabled.
		assert (tabProfilsPetro.isTimeValueProfile());
		final	QLogTabProfils tabProfils = (QLogTabProfils)qManager.findByName(
				DataTypes.TABS_PROFIL, (String)tabProfilsPetro.getProperty("Name"));
		
		final CmdCreateProfilGroup cmdCreateProf = new CmdCreateProfilGroup(qManager.getDoc(), SUPERVISOR_PRIORITY_PROFILING);
		cmdCreateProf.setProfil(tabProfils, selectedColumnIdx);
		cmdCreateProf.setLogical(varPetri);
		cmdCreateProf.setCurrentPage(dstPage);
		cmdCreateProf.firstdo();
		// The command reports no effect when nothing was created; this is signalled to the caller
		// as an InterruptedException.
		if (cmdCreateProf.noEffect()) {
			throw new InterruptedException();
		}
		// For non-loop profiles with at least two args, the first value becomes the variable's
		// initial value so it is correct before the first profile step.
		if (!(tabProfilsPetro.isLoopProfile()) && tabProfilsPetro.getArgsCount() >= 2) {
			double	val0 = 0.0;
			// In multi-column profiles the column index is shifted by one because column 0 holds
			// the times.
			if (tabProfilsPetro.isMultipleDimension() && selectedColumnIdx > 0) {
				try {
					val0 = petroManager.evaluate(	tabProfilsPetro.getArg(0, (selectedColumnIdx - 1)));
				}
				catch (final GrifException e1) {
					OExportUtils.throwException(varPetro, tabProfilsPetro, e1);
				}
			}
			else {
				try {
					val0 = petroManager.evaluate(	tabProfilsPetro.getArg(1));
				} catch (final GrifException e1) {
					OExportUtils.throwException(varPetro, tabProfilsPetro, e1);
				}
			}
			
			final CvtDomain domain = (CvtDomain)varPetri.getProperty("Domain");
			CvtNumber value  = null;
			try {
				switch(domain) {
				case BOOL:
					value = new CvtFloat(val0);
					value = new CvtBool(value.Bool());
					break;
				case INT:
					value = new CvtFloat(val0);
					value = new CvtLong(value.Long());
					break;
				case FLOAT:
					value = new CvtFloat(val0);
					break;
				default:
					break;
				}
			}
			catch (final Exception e) {
				value = null;
				return;
			}
			varPetri.setProperty("Init", value);
		}
	}
	
	/**
	 * Method to export information of time/value profile.
	 * @param petroMng Petro document manager
	 * @param dstMng Petri document manager 
	 * @param dstPage Where add the transition in Petri document
	 * @param compWithProf Component with profile
	 * @param aval Flow
	 * @param tabProfilsPetro Profile to export
	 * @param exportName NAme to export
	 * @throws GrifException Grif exception 
	 */
	public void exportFlowProfils(final PetroManager petroMng,
			final QNetManager dstMng, final Page dstPage,
			final OComponentWithProfile compWithProf, final OComponentWithFlow aval,
			final OTabProfile tabProfilsPetro, final String exportName)
			throws GrifException {
		final List<OLogFlow> concernedFlows = compWithProf.getComponentConcernedFlows();
		final List<FormatLogicals> globalTabExportFLs = new ArrayList<>();
		OTabProfile.ProfilesMode mode = (OTabProfile.ProfilesMode)tabProfilsPetro.getProperty("ProfilesMode");
		// INFINI gives every flow an effectively unbounded limit of 1.0E9.
		if (mode == OTabProfile.ProfilesMode.INFINI) {
			for(OLogFlow flow : concernedFlows) {
				globalTabExportFLs.add(new FormatLogicals("1.0E9"));
			}
		}
		else if (mode == OTabProfile.ProfilesMode.AUTO) {
			for(OLogFlow flow : concernedFlows) {
				List<OLogFlow> flows = new ArrayList<>();
				flows.add(flow);
				String sum = OTabProfilsUtils.getSumInputsProfiles(petroMng, compWithProf, flows);
				globalTabExportFLs.add(new FormatLogicals(sum));
			}
		}
		else if (mode == OTabProfile.ProfilesMode.VARS) {
			for(OLogFlow flow : concernedFlows) {
				FormatLogicals fl = (FormatLogicals)tabProfilsPetro.getAttValue(flow);
				globalTabExportFLs.add(new FormatLogicals(fl.getFormatedText()));
			}
		}
		else  {
			final QLogTabProfils tab = tabProfilsPetro.getTabProfils();
			final String tabName = QNetManager.unQuote(tab.getExport());
			FormatLogicals fl = tabProfilsPetro.getFLProperty("Profiles_Coeff");
			double	coeff = OComponentUtils.getCstValueIfPossible(petroMng, fl.getFormatedText());
			final List<OLogFlow> createdFlows = new ArrayList<>();
			for(OLogFlow flow : concernedFlows) {
				final int flowIdx = petroMng.indice(DataTypes.PETRO_FLOW, flow);
				// Quantity profiles share the export name across flows; other profiles use the
				// table name, suffixed with the flow index so each flow gets its own variable.
				final String varName = ((tab.isQtyProfile()) ? exportName : tabName) + "_" + flowIdx;
				QLogVar varPetri = (QLogVar)dstMng.findByName(DataTypes.VARS, varName);
				// A missing flow variable is created with the 1.0E9 default and its flow is
				// remembered; an existing one marks that flow as already exported.
				if(varPetri == null) {
					//ajout d'une variable de flux si elle n'existe pas (à 1*10^9)
					varPetri = (QLogVar) OExportUtils.createVar(varName, CvtDomain.FLOAT, "1.0E9");
					OExportUtils.addToManager(dstMng, varPetri);
					createdFlows.add(flow);
				}
				StringBuilder sb = new StringBuilder(varName);
				// The coefficient is appended unless it evaluates to exactly 1; NaN means it could
				// not be reduced to a constant, so the expression is kept.
				if (Double.isNaN(coeff) || (coeff != 1)) {
					sb.append(" * (");
					sb.append(fl.getFormatedText());
					sb.append(")");
				}
				globalTabExportFLs.add(new FormatLogicals(sb.toString()));
			}
			
			if(tab.isQtyProfile()) {
				final CmdCreateProfilGroupQty cmd = new CmdCreateProfilGroupQty(
						(QDoc)dstMng.getDoc(), compWithProf, aval, tab, exportName, SUPERVISOR_PRIORITY_PROFILING);
				cmd.setCurrentPage(dstPage);
				cmd.firstdo();
			} else {
				// Flows whose variables already existed are skipped, so the same time/value
				// profile is not driven twice.
				for(OLogFlow flow : createdFlows) {
					int flowIdx = petroMng.indice(DataTypes.PETRO_FLOW, flow);
					final String varName = tabName + "_" + flowIdx;
					QLogVar varPetri = (QLogVar)dstMng.findByName(DataTypes.VARS, varName);
					exportFlowProfils(petroMng, dstMng, dstPage, varPetri, tab, flow, tabName);
				}
			}
		}
		// Every mode ends by writing one expression per concerned flow into the flow table named
		// exportName.
		OExportUtils.createTabFlow(dstMng, exportName, globalTabExportFLs);
	}

	/**
	 * Method to export information of one time/value profile for one flow
	 * @param petroMng Petro document manager
	 * @param dstMng Petri document manager
	 * @param dstPage Where add transition in page 
	 * @param varPetri Petri variable driven by the profile
	 * @param tab Profile
	 * @param flow Selected flow
	 * @param exportName Name to know what to export
	 * @return the name of the Petri variable
	 * @throws GrifException Grif exception
	 */
	public String exportFlowProfils(final PetroManager petroMng,
			final QNetManager dstMng, final Page dstPage,
			final QLogVar varPetri, final QLogTabProfils tab, final OLogFlow flow, final String exportName)
			throws GrifException {
		int flowIdx = petroMng.indice(DataTypes.PETRO_FLOW, flow);
		// The "_t_" name lets a table already created for this flow be found and reused.
		final String tabProfName = exportName + "_t_" + flowIdx;
		boolean loop = tab.isLoopProfile();
		if(loop) {
			exportFlowProfilsToTimeValueLoop(petroMng, dstMng, dstPage, varPetri, tab, flow, tabProfName);
		} else {
			exportFlowProfilsToTimeValue(petroMng, dstMng, dstPage, varPetri, tab, flow, tabProfName);
		}
		return varPetri.getProperty("Name").toString();
	}

	/**
	 * Method the create a specific time/value profile and add it to a
	 * transition.
	 * @param petroMng Petro document manager
	 * @param dstMng Petri document manager
	 * @param dstPage Where add the transition in page 
	 * @param varPetri Petri variable driven by the profile
	 * @param tabProfilsPetro Profile to export
	 * @param flow Selected flow
	 * @param tabProfName Name to identified 
	 * @throws GrifException Grif exception
	 */
	private void exportFlowProfilsToTimeValue(final PetroManager petroMng,
			final QNetManager dstMng, final Page dstPage,
			final QLogVar varPetri, final QLogTabProfils tabProfilsPetro,
			final OLogFlow flow, final String tabProfName)
					throws GrifException {
		assert(tabProfilsPetro != null && !tabProfilsPetro.isLoopProfile());
		
		String initValue = "1.0E9";
		boolean	sameValues = false;
		final double times[] = OTabProfilsUtils.getTimes(petroMng, tabProfilsPetro);
		final Map<OLogFlow,double[]> profVals = OTabProfilsUtils.getProfileValues(petroMng,
				tabProfilsPetro);
		final double values[] = profVals.get(flow);

		// When the first time is 0 and all values are equal, the constant becomes the initial
		// value and no profile table is made; otherwise the init is 1.0E9 or values[0].
		if ((values != null) && (values.length > 0) && (times[0] == 0.0)) {
			sameValues = true;
			final double sameValue = values[0];
			for(int i=1; i < values.length; i++) {
				if (sameValue != values[i]) {
					sameValues = false;
					break;
				}
			}
			initValue = String.valueOf(sameValue);
		}
		
		OExportUtils.setVarDefine(varPetri, initValue);

		if ((values != null) && (values.length > 0) && !sameValues) {
			QLogTabProfils	tabProf = (QLogTabProfils)dstMng.findByName(
					DataTypes.TABS_PROFIL, tabProfName);

			if (tabProf == null) {
				tabProf = new QLogTabProfils(ProfilsType.TIME_VALUE);
				tabProf.setProperty("colcount", new CvtLong(2L));
				final	List<FormatLogicals>	list = new ArrayList<>();
				// Times and values are read in pairs, so values must be at least as long as times.
				for(int j=0; j < times.length; j++) {
					list.add(new FormatLogicals(String.valueOf(times[j])));
					list.add(new FormatLogicals(String.valueOf(values[j])));
				}
				tabProf.setProperty("Name", tabProfName);
				tabProf.setProperty("AutoName", new CvtBool(false));
				tabProf.setProperty("Args", list);
				if (tabProfilsPetro.isDiscretized()) {
					tabProf.setProperty("Steps",
							new FormatLogicals(
									tabProfilsPetro.getFLProperty("Steps").toString()));
				}
				OExportUtils.addToManager(dstMng, tabProf);
			}

			final CmdCreateProfilGroup cmdCreateProfileGrp = new CmdCreateProfilGroup(
					dstMng.getDoc(), SUPERVISOR_PRIORITY_PROFILING);
			cmdCreateProfileGrp.setProfil(tabProf);
			cmdCreateProfileGrp.setLogical(varPetri);
			cmdCreateProfileGrp.setCurrentPage(dstPage);
			cmdCreateProfileGrp.firstdo();
		}
	}

	/**
	 * Create a loop profile and add it to transition
	 * @param petroMng Petro document manager
	 * @param dstMng Petri document manager
	 * @param dstPage Where add the transition in page 
	 * @param varPetri Petri variable driven by the profile
	 * @param tabProfilsPetro Profile to export
	 * @param flow Selected flow
	 * @param tabProfName Name to identified 
	 * @throws GrifException Grif exception
	 */
	private void exportFlowProfilsToTimeValueLoop(final PetroManager petroMng,
			final QNetManager dstMng, final Page dstPage,
			final QLogVar varPetri, final QLogTabProfils tabProfilsPetro,
			final OLogFlow flow, final String tabProfName)
					throws GrifException {
		assert(tabProfilsPetro != null && tabProfilsPetro.isLoopProfile());
		
		final double times[] = OTabProfilsUtils.getTimes(petroMng, tabProfilsPetro);
		final Map<OLogFlow,double[]> profVals = OTabProfilsUtils.getProfileValues(petroMng,
				tabProfilsPetro);
		final double values[] = profVals.get(flow);
		
		if ((values != null) && (values.length > 0)) {
			
			OExportUtils.setVarDefine(varPetri, String.valueOf(values[0]));
			
			QLogTabProfils	tabProf = (QLogTabProfils)dstMng.findByName(
					DataTypes.TABS_PROFIL, tabProfName);

			if (tabProf == null) {
				tabProf = new QLogTabProfils(ProfilsType.TIME_VALUE_LOOP);
				tabProf.setProperty("colcount", new CvtLong(3L));
				final int	phases[] = OTabProfilsUtils.getNextPhases(petroMng, tabProfilsPetro);

				final List<FormatLogicals> list = new ArrayList<>();
				for(int j=0; j < times.length; j++) {
					list.add(new FormatLogicals(String.valueOf(times[j])));
					list.add(new FormatLogicals(String.valueOf(values[j])));
					// The third column holds the index of the next phase, making the table cycle.
					list.add(new FormatLogicals(String.valueOf(phases[j])));
				}

				tabProf.setProperty("Name", tabProfName);
				tabProf.setProperty("AutoName", new CvtBool(false));
				tabProf.setProperty("Args", list);
				OExportUtils.addToManager(dstMng, tabProf);
			}

			final CmdCreateProfilGroup cmdCreateProfileGrp = new CmdCreateProfilGroup(
					dstMng.getDoc(), SUPERVISOR_PRIORITY_PROFILING);
			cmdCreateProfileGrp.setProfil(tabProf);
			cmdCreateProfileGrp.setLogical(varPetri);
			cmdCreateProfileGrp.setCurrentPage(dstPage);
			cmdCreateProfileGrp.firstdo();
		}
	}
}
//---------------------------------------------------------------------------

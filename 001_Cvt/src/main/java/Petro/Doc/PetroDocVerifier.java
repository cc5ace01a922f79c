package Petro.Doc;

import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogConnect;
import Cvt.Cmd.CmdUniqNameAndID;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagePage;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemFieldLong2Cols;
import Cvt.Option.OptionTools;
import Cvt.Option.OptionsTools;
import Cvt.Option.PropertyUtilityString2Table;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Export.OExportOptimFlowPropagation;
import Petro.Res.ResPetro;
import Petro.Util.AssocConnectorsUtils;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.OComponentUtils;
import Petro.Util.OTabProfilsUtils;
import Petro.Util.SerialSet;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe permettant de faire une verification des traitements.
 * Classe abstraite juste pour regrouper des procédures sous un nom.
 *
 */
public abstract class PetroDocVerifier {

	/**
	 * Vérification des traitements.
	 * @param doc
	 * @param mess
	 * @param opts
	 * @return
	 */
	public static boolean isCorrect(final PetroDoc doc, final GRIFMessages mess, final OptionsToolsInterface opts) {
		PetroManager mng = (PetroManager) doc.getLogicalManager();
		GRIFMessages recommendations = new GRIFMessages();
		final AssocConnectorsUtils utils = new AssocConnectorsUtils(mng);
		// Connector associations are computed once here; the same utils object is handed to
		// verifyDivPrio_ConvPrio and verifyRampup so they query the same result. The
		// recommendations it fills are never merged into mess.
		utils.run(recommendations, 71);

		boolean isCorrect = true;
		isCorrect &= verifyOptionsPrio(doc, mess);
		// Every check below is combined with &= rather than &&, so each one always runs and adds
		// its messages even after an earlier check has failed; the result is true only if all of
		// them pass.
		isCorrect &= verifyNoCompute(doc, mng, mess);
		isCorrect &= verifyNames(doc, mng, mess);
		isCorrect &= verifyIds(doc, mng, mess);
		isCorrect &= verifyInputsOutputs(doc, mng, mess);
		isCorrect &= verifyContribToLoss_ExistProfil(doc, mng, opts, mess);
		isCorrect &= verifyProductionLevels_ExistProfil(doc, mng, mess);
		isCorrect &= verifyDivPrio_ExistProfil(doc, mng, mess);
		isCorrect &= verifyDivPrio_ConvPrio(doc, mng, mess, utils);
		isCorrect &= verifySousSystemes(doc, mng, mess);
		isCorrect &= verifyBStockMode(doc, mng, mess);
		isCorrect &= verifyTankMonoFlux(doc, mng, mess);
		isCorrect &= verifyConnectorFlare(doc, mng, mess);
		isCorrect &= verifyLavoisier(doc, mng, mess);
		isCorrect &= verifyZonesGeo(doc, mng, mess);
		isCorrect &= verifyOneRotatingMachine(mng, opts, mess);
		isCorrect &= verifyConfigWithSubsys(doc, mng, mess);
		isCorrect &= verifyRampup(doc, mng, mess, utils);
		return isCorrect;
	}

	/**
	 * Vérifie que les options d'export de priorité n'ont pas été personnalisées par l'utilisateur.
	 * @param doc
	 * @param mess
	 * @return
	 */
	private static boolean verifyOptionsPrio(final PetroDoc doc, final GRIFMessages mess) {
		final OptionsTools opts = doc.getDocOptions().cloneKey("Export.Priority");
		Iterator<OptionTools> it = (Iterator<OptionTools>) opts.iterator();
		boolean ret = true;
		while (it.hasNext()) {
			final OptionTools opt = it.next();
			if (!opt.isDefaultValue()) {
				final OptionItem item = doc.getAppl().getOptionManager().getOptionItem(opt.getKey(), opt.getID());
				String defValue = String.valueOf(opt.getDefValue());
				String newValue = String.valueOf(opt.getProperty());
				if (item instanceof OptionItemFieldLong2Cols) {
					String[] defValues = PropertyUtilityString2Table.createObject(defValue);
					String[] newValues = PropertyUtilityString2Table.createObject(newValue);
					if(defValues.length == 2) {
						defValue = "(" + defValues[0] + ", " + defValues[1] + ")";
					}
					if(newValues.length == 2) {
						newValue = "(" + newValues[0] + ", " + newValues[1] + ")";
					}					
				}
				DefaultGRIFMessage msg = new DefaultGRIFMessage(Level.WARNING, ResCvt.msgFormat("OPTION_TAB_118_EXPORT_PRIORITY_WARNING", ResPetro.getString(item.getLabelName()), defValue, newValue));
				msg.setLocalisation(ResPetro.getString("GLOBAL_OPTIONS"));
				msg.setOrigin(ResPetro.getString("OPTION_TAB_118_EXPORT_PRIORITY"));
				mess.addMessage(msg);
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * On vérifie que l'on ait au moins 1 flux calculé.
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	private static boolean verifyNoCompute(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		Iterator iter = mng.iterator(DataTypes.PETRO_PROCESS_OUTPUT);
		int count = 0;
		while (iter.hasNext()) {
			final OLogBlocProcessOutput output = (OLogBlocProcessOutput) iter.next();
			count += output.getComputedFlow().size();
		}
		if (count == 0) {
			mess.addError(ResPetro.getString("VERIFY_NO_COMPUTE"));
			return false;
		}
		return true;
	}

	/**
	 * Les profils d'un blocOUT doivent exister s'il est en aval d'un divergent à priorité.
	 *
	 * 1) On marque les blocOUT accessibles depuis une branche d'un divergent à priorité.
	 * 2) On vérifie que chaque blocOUT marqué possède des profils.
	 *
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	private static boolean verifyDivPrio_ExistProfil(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		// Flags of all logicals are reset to 0 first, so after propagation a positive flag marks
		// only outputs reached from a priority divergent in this pass.
		mng.setFlagLogicals(0);
		Iterator iter = mng.iterator(DataTypes.PETRO_CONNECTOR);
		while (iter.hasNext()) {
			final OLogConnect logConnect = (OLogConnect) iter.next();
			if (logConnect instanceof OLogConnectConvDiv && logConnect.getConvergence() == 1) {
				final OLogConnectConvDiv.ConnectorDivType divType = (OLogConnectConvDiv.ConnectorDivType) logConnect.getProperty("ConnectDivType");
				if (divType == OLogConnectConvDiv.ConnectorDivType.PRIORITY_NOT_ORDERED || divType == OLogConnectConvDiv.ConnectorDivType.PRIORITY_ORDERED) {
					logConnect.propageIncFlag(1, false, true);
				}
			}
		}
		iter = mng.iterator(DataTypes.PETRO_PROCESS_OUTPUT);
		boolean correct = true;
		while (iter.hasNext()) {
			final OLogBlocProcessOutput output = (OLogBlocProcessOutput) iter.next();
			// A flag above zero means the output was reached from a priority divergent branch
			// during the propagation above.
			if (output.getFlag() > 0 && !withProfils(output)) {
				GRIFMessageLog.addLogicalMessage(mess, output, ResPetro.getString("DLG_ERROR_DIVPRIO_WITHOUT_PROFILS"), Level.WARNING);
				correct = false;
			}
		}
		return correct;
	}

	/**
	 * Dans le cas où l'on a un divergent à ordre et à priorité il serait plus sage que
	 * l'on trouve un convergent à ordre et à priorité pour que l'ordre de traitement
	 * puisse être pris en compte correctement.
	 *
	 * On vérifie aussi que l'ordre de traitement du divergent est bien répercuté sur le convergent.
	 *
	 * @param doc
	 * @param mng
	 * @param mess
	 * @param utils
	 * @return
	 */
	private static boolean verifyDivPrio_ConvPrio(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess, final AssocConnectorsUtils utils) {
		Iterator iter = mng.iterator(DataTypes.PETRO_CONNECTOR);
		boolean correct = true;
		GRIFMessages recommandations = new GRIFMessages();
		while (iter.hasNext()) {
			final OLogConnect logConnect = (OLogConnect) iter.next();
			if (logConnect instanceof OLogConnectConvDiv && logConnect.getConvergence() == 1) {
				// Divergents for which the association utility already reports a problem are
				// skipped, so they get no second warning here.
				if (utils.withProblem(logConnect)) {
					continue;
				}
				final OLogConnectConvDiv.ConnectorDivType divType = (OLogConnectConvDiv.ConnectorDivType) logConnect.getProperty("ConnectDivType");
				if (divType == OLogConnectConvDiv.ConnectorDivType.PRIORITY_NOT_ORDERED || divType == OLogConnectConvDiv.ConnectorDivType.PRIORITY_ORDERED) {
					final OLogConnect assocConv = (OLogConnect) utils.getAssoc(logConnect);
					// With no associated connector, or one that is not a OLogConnectConvDiv,
					// nothing is reported for this divergent.
					if (assocConv != null && assocConv instanceof OLogConnectConvDiv) {
						boolean withConvPrio = false;
						final OLogConnectConvDiv conv = (OLogConnectConvDiv) assocConv;
						OLogConnectConvDiv.ConnectorConvType convType = (OLogConnectConvDiv.ConnectorConvType) conv.getProperty("ConnectConvType");
						if (convType == OLogConnectConvDiv.ConnectorConvType.PRIORITY) {
							withConvPrio = true;
							if (divType == OLogConnectConvDiv.ConnectorDivType.PRIORITY_ORDERED) {
								List<Logical> orderedDivLogs = logConnect.getFLProperty("CompOrder").getLogicals();
								List<Logical> orderedConvLogs = conv.getFLProperty("CompOrder").getLogicals();
								// The order is compared only when both CompOrder lists have the
								// same length; lists of different length produce no order warning,
								// though a missing priority convergent is still reported below.
								if (orderedDivLogs.size() == orderedConvLogs.size()) {
									Set<LogNode> set = new LinkedHashSet<LogNode>();
									// For branch i, the walk starts from the i-th ordered
									// divergent logical and stops at any logical in the
									// convergent's order list. The order holds only if the i-th
									// convergent logical is among the nodes reached; the first
									// mismatch reports one warning and ends the loop.
									for (int i = 0; i < orderedDivLogs.size(); i++) {
										LogNode n1 = (LogNode) orderedDivLogs.get(i);
										set.clear();
										// A fresh UniqFlag value is used for each walk so nodes
										// visited by earlier walks are not treated as already
										// seen.
										n1.getAllNexts(set, new LogNode.AcceptNode() {

											@Override
											public boolean accept(LogNode comp) {
												return (comp instanceof LogBloc);
											}

											@Override
											public boolean stop(LogNode comp, boolean accepted) {
												return (comp instanceof LogConnect && orderedConvLogs.contains(comp));
											}

										}, UniqFlag.get());
										// Au lieu d'utiliser le flag "visited"
										// qui a deja change de valeur sur la propagation
										// pour le bloc suivant : pour le n2 de l'iteration i
										// est forcement visité puisqu'il est n1 à l'iteration i+1
										// je vérifie qu'il est bien contenu dans la liste etend
										// que bloc rencontre.
										if (!set.contains(orderedConvLogs.get(i))) {
											GRIFMessageLog.addLogicalMessage(mess, logConnect, ResPetro.getString("DLG_ERROR_DIVPRIO_WITHOUT_ORDER"), Level.WARNING);
											correct = false;
											break;
										}
									}
								}
							}
						}
						// This is reached when the associated convergent is not of PRIORITY type;
						// a PRIORITY convergent with a bad order gets only the order warning.
						if (!withConvPrio) {
							GRIFMessageLog.addLogicalMessage(mess, logConnect, ResPetro.getString("DLG_ERROR_DIVPRIO_WITHOUT_CONVPRIO"), Level.WARNING);
							correct = false;
						}
					}
				}
			}
		}
		return correct;
	}

	/**
	 * TODO VERIFIER le lavoisier.
	 *
	 * On fait un sumTab sur toutes les entrees.
	 * On compte du temps (qu'il s'agisse d'un infini(0), d'une formule de temps ou d'un temps donné à la main).
	 * Pour les variables on compte en cst de temps si possible.
	 * On fait la même choses pour les sortie en prenant soin de mettre les temps des entrees et des sorties au même point.
	 * On calcule les deux courbe resultats et on les soustrait pour avoir l'ecart.
	 * Si elles sont egales (à 1e-6 près) le lavoisier est ok.
	 *
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	private static boolean verifyLavoisier(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		final List<OLogFlow> flows = new ArrayList<OLogFlow>(mng.collect(DataTypes.PETRO_FLOW));
		for (final OLogFlow flow : flows) {
			try {
				double[][] sumInputs = sumProfiles(doc, mng, mess, flow, DataTypes.PETRO_PROCESS_INPUT);
				final double[][] sumOutputs = sumProfiles(doc, mng, mess, flow, DataTypes.PETRO_PROCESS_OUTPUT);
				// Any null sum stops the whole check at the first such flow with a SEVERE message,
				// and the remaining flows are not examined.
				if (sumInputs == null || sumOutputs == null) {
					GRIFMessageLog.addLogicalMessage(mess, flow, ResCvt.msgFormat("DLG_ERROR_LAVOISIER", flow.getExport(), "0", "NaN", "NaN"), Level.SEVERE);
					return false;
				}
				// An empty sum returns false without adding any message.
				if (sumInputs.length == 0 || sumOutputs.length == 0) {
					return false;
				}
				// Each zero table keeps the time column of one side with value 0. Adding it to the
				// other side's sum puts both results on the union of time points without changing
				// their values. For example, inputs at times {0, 10} and outputs at {0, 5} both
				// come out on {0, 5, 10}.
				final double[][] zeroInputs = new double[sumInputs.length][];
				for (int i = 0; i < sumInputs.length; i++) {
					zeroInputs[i] = new double[] { sumInputs[i][0], 0 };
				}
				final double[][] zeroOutputs = new double[sumOutputs.length][];
				for (int i = 0; i < sumOutputs.length; i++) {
					zeroOutputs[i] = new double[] { sumOutputs[i][0], 0 };
				}
				// On ajoute des tableaux nuls pour ramener entrees et sorties aux mêmes temps
				List<double[][]> lstTabs = new ArrayList<double[][]>();
				lstTabs.add(sumInputs);
				lstTabs.add(zeroOutputs);
				final double[][] unifiedTimesInputs = OTabProfilsUtils.computeSum(lstTabs);
				lstTabs = new ArrayList<double[][]>();
				lstTabs.add(sumOutputs);
				lstTabs.add(zeroInputs);
				final double[][] unifiedTimesOutputs = OTabProfilsUtils.computeSum(lstTabs);
				// Both unified tables are built over the same union of times, so their lengths
				// match when computeSum merges equal times.
				assert unifiedTimesInputs.length == unifiedTimesOutputs.length;
				for (int i = 0; i < unifiedTimesInputs.length; i++) {
					final double epsilon = 0.000001;
					double delta = Math.abs(unifiedTimesOutputs[i][1] - unifiedTimesInputs[i][1]);
					// The first time point where inputs and outputs differ by more than 1e-6
					// reports a warning and stops the check for all flows.
					if (delta > epsilon) {
						GRIFMessageLog.addLogicalMessage(mess, flow, ResCvt.msgFormat("DLG_ERROR_LAVOISIER", flow.getExport(), String.valueOf(unifiedTimesInputs[i][0]),
								String.valueOf(unifiedTimesInputs[i][1]), String.valueOf(unifiedTimesOutputs[i][1])), Level.WARNING);
						return false;
					}
				}
			} catch (GrifRuntimeException e) {
				// on passe à l'entree suivante
			}
		}
		return true;
	}

	/**
	 * This is a single shared table for "unbounded" meaning {time 0, +infinity}. It is returned by
	 * reference from sumProfiles, so callers must not change it.
	 */
	private static double[][] _infinity = new double[][] { { 0.0, Double.POSITIVE_INFINITY } };

	/**
	 * On gère les différents mode de profils.
	 *
	 * Si l'on a un mode infini ou un tableau absent ou vide on renvoie infini.
	 * Si l'on a un vars on extrait le formattext et on regarde si l'on peut en déduire un double (getcstvalue).
	 *
	 * @param doc
	 * @param mng
	 * @param mess
	 * @param flow
	 * @param dataType
	 * @return
	 */
	private static double[][] sumProfiles(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess, final OLogFlow flow, final int dataType) {
		// This iterates every component of the given data type, which is 71 for inputs and 72 for
		// outputs in verifyLavoisier. The first component with no table, INFINI mode, an empty TAB
		// or a missing VARS formula makes the whole sum infinite.
		double[][] sumInputs = null;
		double cst = 0;
		boolean withCst = false;
		final List<QLogTabProfils> tabProfils = new ArrayList<QLogTabProfils>();
		Iterator iter = mng.iterator(dataType);
		while (iter.hasNext()) {
			final Logical logInput = (Logical) iter.next();
			final OTabProfile tabProf = ((OComponentWithProfile) logInput).getTabProfils();
			if (tabProf == null) {
				// The cast assumes every component of dataType is an OComponentWithProfile; any
				// other kind throws ClassCastException.
				return _infinity;
			}
			final OTabProfile.ProfilesMode mode = (OTabProfile.ProfilesMode) tabProf.getProperty("ProfilesMode");
			if (mode == OTabProfile.ProfilesMode.TAB) {
				final QLogTabProfils qLogTabProf = tabProf.getTabProfils();
				if (qLogTabProf == null || qLogTabProf.isEmpty()) {
					return _infinity;
				}
				tabProfils.add(qLogTabProf);
			} else if (mode == OTabProfile.ProfilesMode.INFINI) {
				return _infinity;
			} else if (mode == OTabProfile.ProfilesMode.AUTO) {
				// impossible on ne peut avoir de auto
				throw new GrifRuntimeException();
			} else if (mode == OTabProfile.ProfilesMode.VARS) {
				final FormatLogicals fl = (FormatLogicals) tabProf.getAttValue(flow);
				if (fl == null) {
					return _infinity;
				}

				final Double value = OComponentUtils.getCstValueIfPossible(mng, fl.getFormatedText());
				if (value == null || Double.isNaN(value)) {
					throw new GrifRuntimeException();
				}
				// A VARS component adds its constant to the sum of the other components.
				cst += value;
				withCst = true;
			}
		}
		// This point is reached only when every component is in TAB or VARS mode, or when there
		// are no components, in which case the list is empty.
		try {
			final List<OLogFlow> flows = new ArrayList<OLogFlow>();
			flows.add(flow);
			if (withCst && tabProfils.isEmpty()) {
				return new double[][] { { 0, cst } };
			}
			sumInputs = OTabProfilsUtils.computeSumTab(mng, flows, tabProfils);
			if (withCst) {
				final List<double[][]> lstTabs = new ArrayList<double[][]>();
				lstTabs.add(sumInputs);
				lstTabs.add(new double[][] { { 0, cst } });
				sumInputs = OTabProfilsUtils.computeSum(lstTabs);
			}
			return sumInputs;
		} catch (GrifException e) {
			Loggeur.log(Loggeur.WARNING, e);
		}

		// When the TAB sum fails, the failure is logged and treated as unbounded rather than as an
		// error.
		return _infinity;
	}

	/**
	 * On vérifie que deux composants ne portent pas le même nom.
	 * Si c'est le cas on affiche une erreur.
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	private static boolean verifyNames(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;
		Mediator med = doc.getMediator();
		Iterator iter = mng.iterator(mng.getComponentTypes());
		while (iter.hasNext()) {
			final Logical log = (Logical) iter.next();
			final ToolGraph tg = med.getGraph(log);
			final String name = log.getProperty("Name").toString();
			// findAvailableGroupName returns a different name when the name is already taken on
			// the component's page, so the check is per page. tg must not be null for any listed
			// component.
			final String newName = tg.getParentPage().findAvailableGroupName(name);
			if (!newName.equals(name)) {
				GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
				isCorrect = false;
			}
		}
		isCorrect &= verifyOutputNames(doc, mng, mess);
		return isCorrect;
	}

	/**
	 * Vérifie qu'aucun bloc en sortie n'ait de nom qui se termine par un suffixe de flux.
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	public static boolean verifyOutputNames(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;
		Iterator iter = mng.iterator(DataTypes.PETRO_FLOW);
		// This builds a regex of the form ^.*_(A|B)$ from the quoted export of each flow (type
		// 89), so an output name ending with "_" and a flow export is rejected. With no flows it
		// becomes ^.*_()$, which matches any name ending in "_".
		StringBuilder suffix = new StringBuilder("^.*_(");
		while (iter.hasNext()) {
			final Logical log = (Logical) iter.next();
			suffix.append(Pattern.quote(String.valueOf(log.getExport())));
			if (iter.hasNext()) {
				suffix.append("|");
			}
		}
		suffix.append(")$");
		Pattern pat = Pattern.compile(suffix.toString());
		iter = mng.iterator(DataTypes.PETRO_PROCESS_OUTPUT);
		while (iter.hasNext()) {
			final Logical log = (Logical) iter.next();
			String name = log.getProperty("Name").toString();
			Matcher m = pat.matcher(name);
			if (m.matches()) {
				GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("VERIFY_NAME_INVALID_SUFFIX_FLOW"));
				isCorrect = false;
			}
		}
		return isCorrect;
	}

	/**
	 * On vérifie que deux composants ne portent pas le même identifiant.
	 * Si c'est le cas on affiche une erreur.
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	private static boolean verifyIds(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;
		// Each map entry is reported once on its key, naming the export of the logical it
		// conflicts with.
		Map<Logical, Logical> logsConflicts = CmdUniqNameAndID.getLogsWithConflictsID(mng);
		Iterator<Map.Entry<Logical, Logical>> entries = logsConflicts.entrySet().iterator();
		while (entries.hasNext()) {
			final Map.Entry<Logical, Logical> entry = entries.next();
			StringBuffer sb = new StringBuffer();
			sb.append(ResPetro.getString("VERIFY_DATA_ID_ALREADY_EXISTS"));
			sb.append(" : ");
			sb.append(entry.getValue().getExport());
			GRIFMessageLog.addLogicalError(mess, entry.getKey(), sb.toString());
			isCorrect = false;
		}
		return isCorrect;
	}

	/**
	 * On vérifie que chaque composant à flux est alimenté depuis une entrée
	 * et qu'il mène à une sortie.
	 *
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	private static boolean verifyInputsOutputs(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;
		// Flags propagate downstream from types 71 and 75; any flow component of type 20 left
		// unflagged is unreachable from an input unless it is marked "Src".
		Iterator iter = mng.iterator(DataTypes.PETRO_PROCESS_INPUT, DataTypes.PETRO_UTILITY_INPUT);
		long flag = UniqFlag.get();
		while (iter.hasNext()) {
			final LogNode log = (LogNode) iter.next();
			log.propageFlag(flag, false, true);
		}
		iter = mng.iterator(DataTypes.BLOCS);
		while (iter.hasNext()) {
			final LogNode log = (LogNode) iter.next();
			if (log instanceof OComponentWithFlow && log.getFlag() != flag && !log.getBoolProperty("Src")) {
				GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("DLG_ERROR_BLOC_WITHOUT_INPUT"));
				isCorrect = false;
			}
		}
		// The same check runs upstream from types 72, 76 and 85 to find components that reach no
		// output, unless they are marked "Tgt". A new UniqFlag value keeps the two passes apart.
		iter = mng.iterator(DataTypes.PETRO_PROCESS_OUTPUT, DataTypes.PETRO_UTILITY_OUTPUT, DataTypes.PETRO_BLOC_TORCH);
		flag = UniqFlag.get();
		while (iter.hasNext()) {
			final LogNode log = (LogNode) iter.next();
			log.propageFlag(flag, true, false);
		}
		iter = mng.iterator(DataTypes.BLOCS);
		while (iter.hasNext()) {
			final LogNode log = (LogNode) iter.next();
			if (log instanceof OComponentWithFlow && log.getFlag() != flag && !log.getBoolProperty("Tgt")) {
				GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("DLG_ERROR_BLOC_WITHOUT_OUTPUT"));
				isCorrect = false;
			}
		}
		return isCorrect;
	}

	/**
	 * Verification des profils si l'option manuelle est cochée.
	 * @param doc
	 * @param mng
	 * @param options
	 * @param mess
	 * @return
	 */
	private static boolean verifyContribToLoss_ExistProfil(final PetroDoc doc, final PetroManager mng, final OptionsToolsInterface options, final GRIFMessages mess) {
		boolean isCorrect = true;
		// The check runs only when the Moca ContribToLossEnable option is on, and only for enabled
		// contributions whose output carries profiles.
		if (options.isProperty("Moca", "ContribToLossEnable")) {
			final Iterator it = mng.iterator(DataTypes.PETRO_CONTRIB);
			while (it.hasNext()) {
				final OLogContrib contrib = (OLogContrib) it.next();
				if (contrib.isBoolProperty("Enable")) {
					final Logical output = contrib.getFLProperty("Output").getFirstLogical();
					if (output instanceof OComponentWithProfile) {
						// The Profiles property is assumed non-null for any OComponentWithProfile
						// output.
						final OTabProfile profile = (OTabProfile) output.getProperty("Profiles");
						isCorrect &= profile.isCorrect(mess, options, output, ResPetro.getString("DLG_ERROR_CONTRIBUTION_WITHOUT_PROFILS"));
					}
				}
			}
		}
		return isCorrect;
	}

	/**
	 * Verifications relatives à l'activation du tableau de suivi de production.
	 * Si l'une de ces vérifications est fausse on renvoie une erreur.
	 * 1- Doit y avoir au moins un OLogBlocProcessOutput pour lequel des
	 *
	 * profils sont définis.
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	private static boolean verifyProductionLevels_ExistProfil(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;
		boolean withProdHisto = doc.getDocOptions().isProperty("Moca", "ProductionLevelsEnable");
		if (withProdHisto) {
			boolean withProfils = false;
			Iterator iter = mng.iterator(DataTypes.PETRO_PROCESS_OUTPUT);
			while (iter.hasNext()) {
				OLogBlocProcessOutput output = (OLogBlocProcessOutput) iter.next();
				// The loop stops at the first output that has profiles; with no outputs at all,
				// the error is reported.
				withProfils = withProfils(output);
				if (withProfils) {
					break;
				}
			}
			if (!withProfils) {
				mess.addError(ResPetro.getString("DLG_ERROR_PRODUCTION_LEVELS_WITHOUT_PROFILS"));
				isCorrect = false;
			}
		}
		return isCorrect;
	}

	/**
	 * Vérification de la saisie de la capacité relative des évoluteurs.
	 * <p>Deux rotatives pointant vers une même unité doivent avoir la même représentation du débit servant à calculer leur capacité relative.
	 * </p>
	 * @param doc
	 * @param mng
	 * @param mess
	 */
	private static boolean verifySousSystemes(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;

		final Iterator iter = mng.iterator(DataTypes.PETRO_ROTATINGMACHINE);
		final Map<Page, Object[]> properties = new HashMap<Page, Object[]>();
		final Set<Page> pagesWithErros = new HashSet<Page>();
		while (iter.hasNext()) {
			final OLogRotatingMachine log = (OLogRotatingMachine) iter.next();
			if (log.getBoolProperty("WithNkRel")) {
				int parentLvl = log.getLongProperty("NkRelTo").intValue();
				// The levels -1, -2 and -3 are not resolved to a subsystem page and are skipped.
				if (parentLvl == -1 || parentLvl == -3 || parentLvl == -2) {
					continue;
				}
				final ToolGraph tg = doc.getMediator().getGraph(log);
				final Page subsys = (Page) CapacityRelativeToUtils.getGroupForLvl(tg, parentLvl);
				if (pagesWithErros.contains(subsys)) {
					continue;
				}
				// The first rotating machine seen for a subsystem sets its reference: whether it
				// uses a capacity flow, and either the flow formula text or the flow type name.
				// Later machines must match it. Once a page has a mismatch it is reported once and
				// not checked again.
				Object[] props = properties.get(subsys);
				if (props == null) {
					props = new Object[2];
					Boolean withCapaFlow = log.getBoolProperty("WithCapacityFlow");
					props[0] = withCapaFlow;
					if (withCapaFlow) {
						props[1] = log.getFLProperty("CapacityFlow").getFormatedText();
					} else {
						// This assumes CapacityFlowType is always set when WithCapacityFlow is
						// false; a null value would throw here.
						props[1] = ((OComponentWithFlow.ComponentFlowType) log.getProperty("CapacityFlowType")).name();
					}
					properties.put(subsys, props);
				} else {
					final Boolean withCapaFlow = log.getBoolProperty("WithCapacityFlow");
					if (!withCapaFlow.equals(props[0])) {
						final GRIFMessagePage msgPage = new GRIFMessagePage(subsys, "");
						msgPage.append(subsys.getDisplayedName());
						msgPage.append(" : ");
						msgPage.append(ResPetro.getString("DLG_ERROR_INCORRECT_SUBSYS"));
						mess.addMessage(msgPage);
						isCorrect = false;
						pagesWithErros.add(subsys);
						continue;
					}
					if (withCapaFlow) {
						final String flow = log.getFLProperty("CapacityFlow").getFormatedText();
						if (!flow.equals(props[1])) {
							final GRIFMessagePage msgPage = new GRIFMessagePage(subsys, "");
							msgPage.append(subsys.getDisplayedName());
							msgPage.append(" : ");
							msgPage.append(ResPetro.getString("DLG_ERROR_INCORRECT_SUBSYS"));
							mess.addMessage(msgPage);
							isCorrect = false;
							pagesWithErros.add(subsys);
							continue;
						}
					} else {
						final String flowType = ((OComponentWithFlow.ComponentFlowType) log.getProperty("CapacityFlowType")).name();
						if (!flowType.equals(props[1])) {
							final GRIFMessagePage msgPage = new GRIFMessagePage(subsys, "");
							msgPage.append(subsys.getDisplayedName());
							msgPage.append(" : ");
							msgPage.append(ResPetro.getString("DLG_ERROR_INCORRECT_SUBSYS"));
							mess.addMessage(msgPage);
							isCorrect = false;
							pagesWithErros.add(subsys);
						}
					}
				}
			}
		}
		return isCorrect;
	}

	/**
	 * Vérifications relatives au mode B-Stock.
	 * Si l'une de ces vérifications est fausse on renvoie une erreur.
	 * 1- Il doit n'y avoir qu'un seul flux.
	 * 2- Il doit n'y avoir aucun composant d'un type incompatible.
	 * 3- Il doit n'y avoir que des divergents équirépartis et des convergents classiques.
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return
	 */
	private static boolean verifyBStockMode(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;
		boolean bStockMode = doc.isBStockMode();
		if (bStockMode) {
			// Règles 1 et 2
			if (mng.size(DataTypes.PETRO_FLOW) > 1) {
				mess.addError(ResPetro.getString("DLG_ERROR_BSTOCK_MONOFLUX"));
				isCorrect = false;
			}
			if (mng.size(DataTypes.PETRO_CONNECTOR_TORCH) > 0) {
				mess.addError(ResCvt.msgFormat("DLG_ERROR_BSTOCK_INCOMPATIBLE_TYPE", mng.getTypeName(DataTypes.PETRO_CONNECTOR_TORCH)));
				isCorrect = false;
			}
			if (mng.size(DataTypes.PETRO_BLOC_TANK) > 0) {
				mess.addError(ResCvt.msgFormat("DLG_ERROR_BSTOCK_INCOMPATIBLE_TYPE", mng.getTypeName(DataTypes.PETRO_BLOC_TANK)));
				isCorrect = false;
			}
			if (mng.size(DataTypes.PETRO_BLOC_TORCH) > 0) {
				mess.addError(ResCvt.msgFormat("DLG_ERROR_BSTOCK_INCOMPATIBLE_TYPE", mng.getTypeName(DataTypes.PETRO_BLOC_TORCH)));
				isCorrect = false;
			}
			if (mng.size(DataTypes.PETRO_PROCESS_SOURCE) > 0) {
				mess.addError(ResCvt.msgFormat("DLG_ERROR_BSTOCK_INCOMPATIBLE_TYPE", mng.getTypeName(DataTypes.PETRO_PROCESS_SOURCE)));
				isCorrect = false;
			}
			// Règle 3
			Iterator it = mng.iterator(DataTypes.PETRO_CONNECTOR);
			while (it.hasNext()) {
				OLogConnectConvDiv log = (OLogConnectConvDiv) it.next();
				int convergence = log.getConvergence();
				if (convergence == 0) {
					// convergence
					OLogConnectConvDiv.ConnectorConvType type = (OLogConnectConvDiv.ConnectorConvType) log.getProperty("ConnectConvType");
					if (type != OLogConnectConvDiv.ConnectorConvType.CLASSIC) {
						GRIFMessageLog.addLogicalWarning(mess, log, ResCvt.msgFormat("DLG_ERROR_BSTOCK_INCOMPATIBLE_TYPE", mng.getTypeName(DataTypes.PETRO_CONNECTOR) + " " + type.getDesc()));
						isCorrect = false;
					}
					boolean optimAuto = log.getBoolProperty("OptimAuto");
					// OptimAuto only adds a warning here and does not make the result false.
					if (optimAuto) {
						GRIFMessageLog.addLogicalWarning(mess, log, ResCvt.msgFormat("DLG_ERROR_BSTOCK_INCOMPATIBLE_TYPE", mng.getTypeName(DataTypes.PETRO_CONNECTOR) + " " + ResPetro.getString("DLG_EDIT_CONNECTOR_OPTIM_AUTO")));
					}
				} else if (convergence == 1) {
					// divergence
					OLogConnectConvDiv.ConnectorDivType type = (OLogConnectConvDiv.ConnectorDivType) log.getProperty("ConnectDivType");
					if (type != OLogConnectConvDiv.ConnectorDivType.EQUI) {
						GRIFMessageLog.addLogicalWarning(mess, log, ResCvt.msgFormat("DLG_ERROR_BSTOCK_INCOMPATIBLE_TYPE", mng.getTypeName(DataTypes.PETRO_CONNECTOR) + " " + type.getDesc()));
						isCorrect = false;
					}
				}
			}
		}
		return isCorrect;
	}

	/**
	 * Vérifie qu'aucun tank ne reçoit plus d'un flux.
	 * @param mng
	 * @param mess
	 */
	private static boolean verifyTankMonoFlux(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;
		if (mng.size(DataTypes.PETRO_BLOC_TANK) > 0) {
			try {
				// propage0ConnectorSep is expected to set, on each tank, flag bit i for every flow
				// i reaching it. A tank with more than one bit set receives several flows. Because
				// of the 2^i mask, flow indices must stay below 63.
				OExportOptimFlowPropagation.propage0ConnectorSep(mng);
				Iterator iter = mng.iterator(DataTypes.PETRO_BLOC_TANK);
				while (iter.hasNext()) {
					final OLogBlocTank log = (OLogBlocTank) iter.next();
					final int flowSize = log.getFlowSize();
					final List<OLogFlow> flows = new ArrayList<OLogFlow>();
					for (int i = 0; i < flowSize; i++) {
						long flag = (long) Math.pow(2, i);
						if (log.matchFlag(flag)) {
							flows.add(log.getFlow(i));
						}
					}
					if (flows.size() > 1) {
						final StringBuffer sbFlows = new StringBuffer();
						boolean coma = false;
						for (OLogFlow flow : flows) {
							if (coma) {
								sbFlows.append(", ");
							}
							sbFlows.append(flow.getProperty("Name"));
							coma = true;
						}
						GRIFMessageLog.addLogicalMessage(mess, log, ResCvt.msgFormat("DLG_ERROR_TANK_MULTIFLOW", sbFlows.toString()), Level.WARNING);
						isCorrect = false;
					}
				}
			} catch (GrifException e) {
				mess.addError(e.getMessage());
				isCorrect = false;
			}
		}
		return isCorrect;
	}

	/**
	 * This accepts a node only if it is the TorchOutput of a torch connector directly before it,
	 * and the walk stops at accepted nodes. It is public and shared, so it must stay stateless.
	 */
	public static LogNode.AcceptNode afterConnectorTorch = new LogNode.AcceptNode() {

		@Override
		public boolean stop(LogNode comp, boolean accepted) {
			return accepted;
		}

		@Override
		public boolean accept(LogNode node) {
			List<LogNode> prevNodes = node.getPreviousNodes();
			for (LogNode prev : prevNodes) {
				if (prev instanceof OLogConnectTorch) {
					OLogConnectTorch ct = (OLogConnectTorch) prev;
					if (ct.getFLProperty("TorchOutput").getFirstLogical() == node) {
						return true;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Dans le cas où l'on a ou le cas QM ou le cas TM il faut vérifier que
	 * l'on ait un connecteur en amont du blocFlARE.
	 * @param doc
	 * @param mng
	 * @param mess
	 */
	private static boolean verifyConnectorFlare(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		boolean isCorrect = true;
		Iterator iter = mng.iterator(DataTypes.PETRO_BLOC_TORCH);
		while (iter.hasNext()) {
			final OLogBlocTorch flare = (OLogBlocTorch) iter.next();
			boolean withRules = flare.getBoolProperty("ModeQm");
			withRules |= flare.getBoolProperty("ModeTm");
			boolean withCondToFlare = flare.getBoolProperty("WithCondToInit");
			// A connector is needed upstream only when QM or TM rules are active and no initial
			// condition is given to the flare.
			if (withRules && !withCondToFlare) {
				final Set<LogNode> afterConnectors = new HashSet<LogNode>();
				long flag = UniqFlag.get();
				flare.getAllPrevious(afterConnectors, afterConnectorTorch, flag);
				if (afterConnectors.isEmpty()) {
					GRIFMessageLog.addLogicalMessage(mess, flare, ResPetro.getString("DLG_ERROR_FLARE_NO_CONNECTOR"), Level.WARNING);
					isCorrect = false;
				}
			}
		}
		return isCorrect;
	}

	/**
	 * Renvoie vrai si le bloc possède des profils en standard ou en mode affectation de débit.
	 * @param output
	 * @return
	 */
	private static boolean withProfils(final OLogBlocProcessOutput output) {
		final boolean withProf = (output.getTabProfils() != null);
		// The reference profiles count only when WithProfilesRef is set.
		final boolean withProfRef = output.getBoolProperty("WithProfilesRef") && output.getTabProfils("ProfilesRef") != null;
		return (withProf || withProfRef);
	}

	/**
	 * Vérifie que l'ensemble des zones géographiques soit cohérent.
	 * <p>Le fichier peut être considéré comme incorrect si plusieurs zones géographiques sont déclarées par défaut ou si aucune n'est déclarée par défaut alors que des
	 * zones géographiques ont bien été définies.
	 * </p>
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return <code>true</code> si le fichier est considéré comme correct sinon <code>false</code>
	 */
	private static boolean verifyZonesGeo(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		final Iterator<LogZoneGeo> it = (Iterator<LogZoneGeo>) mng.iterator(DataTypes.ZONEGEO);
		LogZoneGeo ref = null;
		while (it.hasNext()) {
			final LogZoneGeo zg = it.next();

			if (zg.getBoolProperty("Default")) {
				// The first second default found fails the check at once; later zones are not
				// examined.
				if (ref != null) {
					mess.addError(ResPetro.getString("VERIFY_ZONEGEO_MULTIPLE_DEFAULT"));
					return false;
				}
				ref = zg;
			}
		}
		if (mng.size(DataTypes.ZONEGEO) > 0 && ref == null) {
			mess.addError(ResPetro.getString("VERIFY_ZONEGEO_NO_DEFAULT"));
			return false;
		}
		return true;
	}

	/**
	 * Vérifie qu'il existe au moins un évoluteur si la contribution
	 * aux pertes est activée.
	 * @param mng
	 * @param caOpts
	 * @param mess
	 * @return
	 */
	private static boolean verifyOneRotatingMachine(final PetroManager mng, final OptionsToolsInterface caOpts, final GRIFMessages mess) {
		final boolean prop = caOpts.isProperty("Moca", "ContribToLossEnable");
		if (mng.size(DataTypes.PETRO_ROTATINGMACHINE) == 0 && prop) {
			mess.addError(ResPetro.getString("DLG_COMPUTE_CONTRIBUTION_ERROR"));
			return false;
		}
		return true;
	}

	/**
	 * Renvoie vrai si les sous-systèmes saisies possèdent correctement une valeur pour Nk.
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return <code>true</code> si le fichier est considéré comme correct sinon <code>false</code>
	 */
	private static boolean verifyConfigWithSubsys(final PetroDoc doc, final PetroManager mng, final GRIFMessages mess) {
		Iterator<Page> pageIt = doc.getGraphicManager().pageIterator();
		boolean isCorrect = true;
		while (pageIt.hasNext()) {
			final Page page = pageIt.next();
			if (page instanceof Group && ((Group) page).isSubSystem()) {
				final OBlocToolGroup tg = (OBlocToolGroup) ((Group) page).getToolGroup();
				Set<OLogRotatingMachine> logs = tg.getNkLogicalReferences();
				if (logs == null || logs.isEmpty()) {
					continue;
				}
				try {
					final String define = tg.getNk(logs);
					// Nk is treated as missing when it is null or exactly the string "1.0E9"; any
					// other value passes.
					if (define != null && !"1.0E9".equals(define)) {
						continue;
					}
					final GRIFMessagePage msgPage = new GRIFMessagePage(page, Level.WARNING, "");
					msgPage.append(page.getDisplayedName());
					msgPage.append(" : ");
					msgPage.append(ResPetro.getString("DLG_ERROR_INCORRECT_SUBSYS_NK_NULL"));
					mess.addMessage(msgPage);
					isCorrect = false;
				} catch (GrifException e) {
					mess.addError(e.getMessage());
					isCorrect = false;
				}
			}
		}
		return isCorrect;
	}

	/**
	 * Vérifie qu'aucun rampup n'est placé sur une branche à priorité : ni en aval d'un divergent
	 * à priorité, ni en amont d'un convergent non classique.
	 * On renvoie faux dès qu'un rampup est mal placé.
	 * @param doc
	 * @param mng
	 * @param mess
	 * @return <code>true</code> si le fichier est considéré comme correct sinon <code>false</code>
	 */
	private static boolean verifyRampup(PetroDoc doc, PetroManager mng, GRIFMessages mess, AssocConnectorsUtils utils) {
		// Returns early when there are no rampups (type 87).
		if (mng.size(DataTypes.PETRO_BLOC_RAMPUP) <= 0) {
			return true;
		}
		final GRIFMessages recommandations = new GRIFMessages();
		boolean correct = true;
		final Iterator iter = mng.iterator(DataTypes.PETRO_BLOC_RAMPUP);
		while (iter.hasNext()) {
			final OLogBlocRampUp rampUp = (OLogBlocRampUp) iter.next();
			SerialSet set = utils.getSerialSetOfNode(rampUp);
			if (set == null) {
				Loggeur.log(Level.FINEST, "Aucune association de connecteur trouvée autour du rampup " + rampUp.getUserUnderstandableName());
				continue;
			}
			// The convergent side is checked only if the divergent side passed, so each rampup
			// gets at most one warning.
			if (verifyRampupCheckDiv(doc, mng, mess, rampUp, set)) {
				correct &= verifyRampupCheckConv(doc, mng, mess, rampUp, set);
			} else {
				correct = false;
			}
		}
		// The result depends only on the rampups checked here.
		return correct;
	}

	private static boolean verifyRampupCheckDiv(PetroDoc doc, PetroManager mng, GRIFMessages mess, OLogBlocRampUp rampUp, SerialSet set) {
		if (set.getInNode() == null) {
			Loggeur.log(Level.FINEST, "Association de connecteur trouvée sans in-node autour du rampup " + rampUp.getUserUnderstandableName());
			return true;
		}
		if (!(set.getInNode() instanceof LogConnect)) {
			Loggeur.log(Level.FINEST, "Association trouvée sans connecteur autour du rampup " + rampUp.getUserUnderstandableName());
			return true;
		}
		final LogConnect logConnect = (LogConnect) set.getInNode();
		// Convergence 1 means a divergent and 0 a convergent, as in the other checks. A rampup
		// that does not sit right after a divergent passes this side.
		if (logConnect.getConvergence() != 1) {
			Loggeur.log(Level.FINEST, "Association trouvée sans connecteur divergent autour du rampup " + rampUp.getUserUnderstandableName());
			return true;
		}
		final OLogConnectConvDiv.ConnectorDivType divType = (OLogConnectConvDiv.ConnectorDivType) logConnect.getProperty("ConnectDivType");
		if (divType == OLogConnectConvDiv.ConnectorDivType.PRIORITY_NOT_ORDERED || divType == OLogConnectConvDiv.ConnectorDivType.PRIORITY_ORDERED) {
			mess.addMessage(new GRIFMessageLog(rampUp, Level.WARNING, ResPetro.getString("VERIFY_RAMPUP_NOT_IN_PRIO_BRANCH"))); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	private static boolean verifyRampupCheckConv(PetroDoc doc, PetroManager mng, GRIFMessages mess, OLogBlocRampUp rampUp, final SerialSet set) {
		if (set.getOutNode() == null) {
			Loggeur.log(Level.FINEST, "Association de connecteur trouvée sans out-node autour du rampup " + rampUp.getUserUnderstandableName());
			return true;
		}
		if (!(set.getOutNode() instanceof LogConnect)) {
			Loggeur.log(Level.FINEST, "Association trouvée sans connecteur autour du rampup " + rampUp.getUserUnderstandableName());
			return true;
		}
		final LogConnect logConnect = (LogConnect) set.getOutNode();
		// A rampup fails on this side only when the connector right after it is a convergent that
		// is not CLASSIC.
		if (logConnect.getConvergence() != 0) {
			Loggeur.log(Level.FINEST, "Association trouvée sans connecteur convergent autour du rampup " + rampUp.getUserUnderstandableName());
			return true;
		}
		final OLogConnectConvDiv.ConnectorConvType convType = (OLogConnectConvDiv.ConnectorConvType) logConnect.getProperty("ConnectConvType");
		if (convType != OLogConnectConvDiv.ConnectorConvType.CLASSIC) {
			mess.addMessage(new GRIFMessageLog(rampUp, Level.WARNING, ResPetro.getString("VERIFY_RAMPUP_NOT_IN_PRIO_BRANCH")));
			return false;
		}
		return true;
	}
}

/*
 * Imports SIL documents from XML. It reads SIL element types as logicals, registers each under a
 * numeric code when its element closes, and moves solver components from their older law
 * attributes to the developed parameter scheme. After parsing, adjustModelBeforeEndDocument and
 * then adjustModel run a set of static fixes in a fixed order. Each fix is gated on the base DTD
 * version or the application version, and rewrites properties, IDs, SRS links, beta factors and
 * tool positions. The static methods take the handler as an argument and reach the document, the
 * versions and the shared message list through it.
 */
package SIL.Import;

import Bool.Doc.FailureMode;
import Bool.Doc.FailureModeType;
import Bool.Doc.LogCCF;
import Bool.Import.BooleanXMLDocConnectHandler;
import Bool.Law.ArlLawManager;
import Bool.LogProp.Requirement;
import Bool.SRS.LogSRS;
import Bool.SRS.PropSRS;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.GRIFVersions;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Res.ResCvt;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.Enum.BetaFailureType;

import SIL.Cmd.SCmdCompute;
import SIL.Cmd.SCmdLogModifierInstrumentParameter;
import SIL.Cmd.SCmdUpdateFailureMode;
import SIL.Doc.LawType;
import SIL.Doc.ParamsMode;
import SIL.Doc.RequestModeType;
import SIL.Doc.SComponentCode;
import SIL.Doc.SLawUtils;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.SolverFailureType;
import SIL.Doc.ToolSIF;
import SIL.Res.ResSIL;
import SIL.SDocVerifier;
import SIL.Util.StandardIEC;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXException;

public class SXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	public SXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		// The six SIL element names, and SIF in its own branch, all go through readLogical; any
		// other name is left to the Boolean-module parent.
		if ("sifcomp".equals(realName) || "GROUP".equals(realName) || "CHANEL".equals(realName) || "PART".equals(realName) || "sifsys".equals(realName) || "fm".equals(realName)) {
			readLogical(attribMap);
		} else if (realName.equals("SIF")) {
			readLogical(attribMap);
		} else {
			super.startLogical(realName, attribMap);
		}
	}

	/**
	 * Evaluates the solver's SolverPFDSafe and SolverPFHSafe expressions. It returns null when
	 * evaluation throws (after logging), when either result is NaN, or when both are exactly zero.
	 * Otherwise it returns {pfd, pfh}; for example pfd 0 and pfh 1e-7 still yields an array,
	 * because only the pair of zeros is rejected.
	 */
	private static double[] withSafeSimpleDefined(EvaluateHelper evaluator, SLogComponentSolver comp) {
		FormatLogicals pfdFL = comp.getFLProperty("SolverPFDSafe");
		FormatLogicals pfhFL = comp.getFLProperty("SolverPFHSafe");

		double pfd = Double.NaN;
		double pfh = Double.NaN;
		try {
			pfd = evaluator.evaluate(pfdFL);
			pfh = evaluator.evaluate(pfhFL);
		} catch (GrifException error) {
			Loggeur.log(Level.SEVERE, error.getMessage());
			return null;
		}

		if (Double.isNaN(pfd) || Double.isNaN(pfh))
			return null;
		else if (Double.compare(pfd, .0d) == 0 && Double.compare(pfh, .0d) == 0)
			return null;
		else
			return new double[] { pfd, pfh };
	}

	/**
	 * Traite la fin d'un composant logique
	 * 
	 * @param handler
	 * @param realName
	 * @param attribMap
	 * @param evaluator
	 * @throws SAXException
	 */
	public static void endLogicalComponent(XMLDocConnectHandler handler, String realName, Map attribMap, EvaluateHelper evaluator) throws SAXException {
		SLogComponent comp = (SLogComponent) handler.getLogical(attribMap);
		// Files older than DTD 12 have their actuator/sensor components rebuilt from factorised
		// mode before any solver handling.
		if (handler.getBaseDtdVersion() < 12) {
			if (comp instanceof SLogComponentActuSensor)
				((SLogComponentActuSensor) comp).updateFromFactorisedMode(true);
		}
		boolean reversUpdateFrom = false;
		// Law attributes in files up to DTD 10 are parsed with lawWithId set to true.
		boolean lawWithId = (handler.getBaseDtdVersion() <= 10);

		// Up to DTD 16 the safe law attribute is ignored, and the safe law type below is left
		// null.
		boolean safeIsNull = handler.getBaseDtdVersion() <= 16;
		boolean postFFT3635 = GRIFVersions.compareTo(handler.getApplVersion(), "17.0.0.5") < 0;
		if (comp instanceof SLogComponentSolver && postFFT3635) {
			// Attribute keys are looked up in lower case, as "lawtype" and "safemodelaw".
			String oldLawNumDangerousRaw = (String) attribMap.get("LawType".toLowerCase());
			String oldLawNumSafeRaw = (String) attribMap.get("SafeModeLaw".toLowerCase());
			LawType oldLawNumDangerous;
			LawType oldLawNumSafe;
			if (safeIsNull) {
				// Pas de loi dans le SafeModeLaw ancienne forme
				oldLawNumDangerous = LawType.getTypeFromRawData(oldLawNumDangerousRaw, false, lawWithId);
				oldLawNumSafe = null;
			} else {
				oldLawNumDangerous = LawType.getTypeFromRawData(oldLawNumDangerousRaw, false, lawWithId);
				oldLawNumSafe = LawType.getTypeFromRawData(oldLawNumSafeRaw, false, lawWithId);
			}

			// Merges the two old law types into one. LAW_SPEC on either side wins, then
			// TESTUNITWORK, otherwise CST. For example, dangerous TESTUNITWORK with safe LAW_SPEC
			// gives LAW_SPEC. A null safe type never matches.
			LawType newLawNum = LawType.CST;
			if (LawType.LAW_SPEC.equals(oldLawNumDangerous) || LawType.LAW_SPEC.equals(oldLawNumSafe)) {
				newLawNum = LawType.LAW_SPEC;
			} else if (LawType.TESTUNITWORK.equals(oldLawNumDangerous) || LawType.TESTUNITWORK.equals(oldLawNumSafe)) {
				newLawNum = LawType.TESTUNITWORK;
			}
			comp.setProperty("LawType", newLawNum);

			// Only the TESTUNITWORK branch can set reversUpdateFrom, and that helper always
			// returns true.
			switch (newLawNum) {
				case TESTUNITWORK:
					reversUpdateFrom = setHoldFailureModeIntoTestUnitWork((SLogComponentSolver) comp, evaluator, oldLawNumSafe);
					break;
				case CST:
					setHoldFailureModeIntoCST(evaluator, (SLogComponentSolver) comp, oldLawNumSafe);
					break;
				case LAW_SPEC:
					setHoldFailureModeIntoSpecLaw((SLogComponentSolver) comp, evaluator, oldLawNumSafe, oldLawNumDangerous);
					break;
				default:
					assert false;
					break;
			}

			// A true flag rebuilds the solver from developed mode (the TESTUNITWORK case); a false
			// flag, as for CST, rebuilds it from factorised mode.
			if (newLawNum.isTPC() || newLawNum.equals(LawType.CST)) {
				if (reversUpdateFrom) {
					((SLogComponentSolver) comp).updateFromDeveloppedMode(true);
				} else {
					((SLogComponentSolver) comp).updateFromFactorisedMode(true);
				}
			}

			// Whatever branch ran, the converted solver ends in developed parameter mode.
			comp.setProperty("ParamsMode", ParamsMode.DEVELOPED);
		}
	}

	/**
	 *
	 * @param comp
	 * @param evaluator
	 * @param oldLawNumSafe
	 */
	private static boolean setHoldFailureModeIntoTestUnitWork(SLogComponentSolver comp, EvaluateHelper evaluator, LawType oldLawNumSafe) {
		DigitsFormater digitsFormater = new DigitsFormater(0.01, 1000.0);
		// Attention c'est le mode developpé pas encore ouvert donc je le force !!!!
		comp.setProperty("LambdaDU", new FormatLogicals(comp.getLambda()));
		comp.setProperty("ParamsMode", ParamsMode.DEVELOPED);
		// Always returned as true, which makes the caller rebuild the solver from developed mode.
		boolean reversUpdateFrom = true;

		// The SU and DD rates are zeroed through the formatter. LambdaSD is zeroed only when there
		// was no safe law, is recomputed for a CST safe law, and is left unchanged for any other
		// safe law type.
		comp.setProperty("LambdaSU", new FormatLogicals(digitsFormater.format(0L)));
		comp.setProperty("LambdaDD", new FormatLogicals(digitsFormater.format(0L)));
		// ICI je considère que oldLawNumSafe == null si SOLVER2000
		if (oldLawNumSafe == null) {
			comp.setProperty("LambdaSD", new FormatLogicals(digitsFormater.format(0L)));
		} else if (oldLawNumSafe == LawType.CST) {
			// Problème d'arrondi : il faut réactualiser.
			String lambdaString = comp.getLambda(SolverFailureType.SD, LawType.CST, false, false);
			// If the CST lambda fails to evaluate, the exception is discarded and LambdaSD keeps
			// its earlier value.
			try {
				comp.setProperty("LambdaSD", new FormatLogicals(digitsFormater.format(evaluator.evaluate(lambdaString))));
			} catch (Exception e) {
			}
		}
		return reversUpdateFrom;
	}

	/**
	 *
	 * @param evaluator
	 * @param comp
	 * @param oldLawNumSafe
	 */
	private static void setHoldFailureModeIntoCST(EvaluateHelper evaluator, SLogComponentSolver comp, LawType oldLawNumSafe) {
		// SD simple mode is enabled only when a safe law existed and both safe values evaluate to
		// numbers that are not both zero; MTTR is set to "0" in every case.
		if (oldLawNumSafe != null) {
			double[] pfdPfh = withSafeSimpleDefined(evaluator, comp);
			if (pfdPfh != null)
				comp.setProperty(SolverFailureType.SD.getEnableSimpleKeyProp(), new CvtBool(true));
		}
		comp.setProperty("MTTR", new FormatLogicals("0"));

	}

	/**
	 * Builds the specific law for a solver whose merged type is LAW_SPEC. The law's source comes
	 * from whichever side was CST, or otherwise from a TESTUNITWORK dangerous side.
	 */
	private static void setHoldFailureModeIntoSpecLaw(SLogComponentSolver comp, EvaluateHelper evaluator, LawType oldLawNumSafe, LawType oldLawNumDangerous) {
		Law lawCst;
		SolverFailureType sftCstToSpec = null;
		// A CST safe law takes precedence over a CST dangerous law. Only one failure type is
		// converted to a specific law here; oldLawNumDangerous may be null on this path.
		if (LawType.CST.equals(oldLawNumSafe))
			sftCstToSpec = SolverFailureType.SD;
		else if (LawType.CST.equals(oldLawNumDangerous))
			sftCstToSpec = SolverFailureType.DU;
		// The chosen failure type gets a CST law built from the component's PFD and PFH when its
		// PFH evaluates above zero. Otherwise it gets a zero-rate CST law and, if the type allows,
		// its spec mode is turned back off.
		if (sftCstToSpec != null) {
			ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");

			try {
				// Spec mode is switched on before the PFH expression is read.
				if (sftCstToSpec.isAllowDisable())
					comp.setProperty(sftCstToSpec.getEnableSpecKeyProp(), new CvtBool(true));

				double sdPfh = evaluator.evaluate(comp.getTrueExpr(sftCstToSpec.getPFHKeyProp(), false));
				if (sdPfh > 0)
					lawCst = SLawUtils.createCST(comp.getPFD(sftCstToSpec), comp.getPFH(sftCstToSpec));
				else {
					if (sftCstToSpec.isAllowDisable())
						comp.setProperty(sftCstToSpec.getEnableSpecKeyProp(), new CvtBool(false));
					lawCst = lawMng.createCstLaw(.0);
				}
			} catch (GrifException error) {
				Loggeur.log(Level.SEVERE, error.getMessage());
				lawCst = lawMng.createCstLaw(.0);
			}

			// The resulting law is stored under the law key of the chosen failure type, either SD
			// or DU.
			comp.setProperty(sftCstToSpec.getLawKeyProp(), lawCst);
		} else if (LawType.TESTUNITWORK.equals(oldLawNumDangerous)) {
			// MAJ de la loi normalement Tau n'est pas défini.
			Law lawTPC = SLawUtils.createTPC(evaluator, comp.getLambda(LawType.TESTUNITWORK), Double.toString(comp.getLambdaStarVal()),
					comp.getMu(), comp.getTau(), comp.getTeta(), Double.toString(comp.getGammaVal()), comp.getPi(), comp.getX(),
					comp.getSigma(), comp.getOmegaTest(), comp.getOmegaReparation());
			comp.setProperty(SolverFailureType.DU.getLawKeyProp(), lawTPC);
		} else {
			// Mode solver 2000
			// MAJ eviter les cas perturbés sur l inport uniquement si SOLVER2000
			comp.setProperty(SolverFailureType.SD.getEnableSpecKeyProp(), new CvtBool(true));
		}

	}

	/**
	 * Traite un élément de document qui se termine.
	 * <p>
	 * Les lectures des Logicals se déclenchent soit à partir d'un requęte (au sein d'une propriété) soit à partir d'un endElement
	 * du doc.
	 *
	 * @param realName
	 *            qualifie le type d'élément terminé
	 * @param attribMap
	 *            les attributs du type d'élément terminé
	 * @throws SAXException
	 *             en cas d'erreur de Parsing
	 */
	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {
		// Each SIL element is registered through addDataToManager under its own numeric code. A
		// component first goes through endLogicalComponent, while its attribute map is still
		// available. SIF, although read in startLogical, falls through to the parent's endLogical
		// here.
		if ("sifcomp".equals(realName)) {
			EvaluateHelper evaluator = _doc.getLogicalManager().getEvaluateHelper();
			endLogicalComponent(this, realName, attribMap, evaluator);
			addDataToManager(500, getLogical(attribMap));
		} else if ("GROUP".equals(realName)) {
			addDataToManager(504, getLogical(attribMap));
		} else if ("CHANEL".equals(realName)) {
			addDataToManager(503, getLogical(attribMap));
		} else if ("PART".equals(realName)) {
			addDataToManager(502, getLogical(attribMap));
		} else if ("sifsys".equals(realName)) {
			addDataToManager(505, getLogical(attribMap));
		} else if ("fm".equals(realName)) {
			addDataToManager(53, getLogical(attribMap));
		} else
			super.endLogical(realName, attribMap);
	}

	/**
	 * For files before DTD 12, each component's temporary IdenticalTo_TMP code is resolved to a
	 * component of the same SIF. It is set as the IdenticalTo property through a command run with
	 * firstdo, and the temporary property is then cleared.
	 */
	public static void endDocumentIdenticalTo(XMLDocConnectHandler handler) {
		if (handler.getBaseDtdVersion() < 12) {
			Document doc = handler.getDoc();
			Iterator<? extends Logical> itComps = doc.getLogicalManager().iterator(DataTypes.SIF_COMP);
			while (itComps.hasNext()) {
				SLogComponent comp = (SLogComponent) itComps.next();
				String oldProp = (String) comp.getProperty("IdenticalTo_TMP");
				if (oldProp != null) {
					// The assert is checked only when assertions are enabled; a missing component
					// otherwise reaches createUnAttachedFormatLogicals as null.
					SLogComponent identicalTo = comp.getSif().getComponent(new SComponentCode(oldProp));
					assert identicalTo != null;
					FormatLogicals newProp = FormatLogicals.createUnAttachedFormatLogicals(identicalTo, comp);
					CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, comp, "IdenticalTo", newProp);
					cmd.firstdo();
					comp.setProperty("IdenticalTo_TMP", null);
				}
			}
		}
	}

	/**
	 * Applies only to files of DTD 12 whose general information matches the listed 8.0.x versions.
	 * Every actuator/sensor component gets an instrument-parameter command for "PROP_NON_PROP"
	 * with a null value, run with firstdo.
	 */
	public static void endDocumentFixFFT1501(XMLDocConnectHandler handler) {
		// Bug dans l'enregistrement de l'instrument type
		if (handler.getBaseDtdVersion() == 12) {
			Document doc = handler.getDoc();
			if (doc.getGenInfo().modifiedWith(true, "8.0.0") || doc.getGenInfo().modifiedWith(false, "8.0.1", "8.0.2", "8.0.3", "8.0.4")) {
				Iterator<? extends Logical> itComps = doc.getLogicalManager().iterator(DataTypes.SIF_COMP);
				while (itComps.hasNext()) {
					SLogComponent comp = (SLogComponent) itComps.next();
					if (!(comp instanceof SLogComponentActuSensor))
						continue;

					SCmdLogModifierInstrumentParameter update = new SCmdLogModifierInstrumentParameter(doc, comp,
							"PROP_NON_PROP", null);
					update.firstdo();
				}
			}
		}
	}

	/**
	 * For files up to DTD 13, checks that each container (SIF, part, channel, group) has a single
	 * parent, and checks and corrects SIF names. All findings are gathered in one local message
	 * list.
	 */
	public static void endDocumentFixFFT1856(XMLDocConnectHandler handler) {
		if (handler.getBaseDtdVersion() <= 13) {
			Document doc = handler.getDoc();

			GRIFMessages msgs = new GRIFMessages();
			Iterator<? extends Logical> it = doc.getLogicalManager().iterator(DataTypes.SSIFS, DataTypes.SIF_PART, DataTypes.SIF_CHANEL, DataTypes.SIF_GROUP);
			while (it.hasNext()) {
				SLogWithSons container = (SLogWithSons) it.next();
				SDocVerifier.verifyParentUnique(msgs, container, false);
			}

			Iterator<? extends Logical> it1 = doc.getLogicalManager().iterator(DataTypes.SSIFS);
			while (it1.hasNext()) {
				SSIF sif = (SSIF) it1.next();
				SDocVerifier.verifyAndCorrectSIFNames(msgs, sif, true);
			}

			// Errors are logged and shown in an error dialog, and are not added to the handler.
			// Non-error messages are appended to the handler's messages.
			if (msgs.containsErrors()) {
				msgs.log();
				CvtOptionPane.showErrorDialog(null, ResCvt.msgFormat("ERROR_CORRUPTED_MODEL", "41"));
			} else if (!msgs.isEmpty())
				handler.getMessages().addMessages(msgs);
		}
	}


	/**
	 * <p><b> Ajuste quelques propriétés avant la fermeture du document.</b></p>
	 * <p>Parmis Les ajustements effectués figurent la norme IEC, le détachement des SIF de leur parent et les composants
	 * identiques.</p>
	 */
	@Override
	public void adjustModelBeforeEndDocument() {
		// The IEC standard is fixed and SIF parents are cleared before the IdenticalTo and
		// instrument fixes run.
		super.adjustModelBeforeEndDocument();
		endDocumentFixFFT0002131(this);

		// Every SIF is detached from its parent, with false passed as the second argument.
		Iterator<? extends Logical> itSIF = _doc.getLogicalManager().iterator(DataTypes.SSIFS);
		while (itSIF.hasNext()) {
			SSIF ssif = (SSIF) itSIF.next();
			ssif.setParent(null, false);
		}

		endDocumentIdenticalTo(this);
		endDocumentFixFFT1501(this);
	}

	/**
	 * Reads the StandardIEC option under "Aralia". IEC_61511 is replaced by IEC_61511_2016 with a
	 * warning. Any name that valueOf rejects throws IllegalArgumentException, which is caught,
	 * logged, and also replaced by IEC_61511_2016.
	 */
	public static void endDocumentFixFFT0002131(XMLDocConnectHandler handler) {
		Document doc = handler.getDoc();

		String normKey = doc.getDocOptions().getProperty("Aralia", "StandardIEC").toString();

		try {
			StandardIEC.IEC norme = StandardIEC.IEC.valueOf(normKey);
			if (norme.equals(StandardIEC.IEC.IEC_61511)) {
				handler
						.getMessages()
						.addWarning(ResSIL.msgFormat("DLG_SIF_SIL4_OLD_STANDARD_CHANGED", StandardIEC.IEC.IEC_61511, StandardIEC.IEC.IEC_61511_2016));
				doc.getDocOptions().setProperty("Aralia", "StandardIEC", StandardIEC.IEC.IEC_61511_2016.name());
			}
		} catch (Exception e) {
			Loggeur.log(Loggeur.WARNING, "Unavailable standard : " + normKey);
			doc.getDocOptions().setProperty("Aralia", "StandardIEC", StandardIEC.IEC.IEC_61511_2016.name());
		}

	}


	/**
	 * Pour les documents créés avant la version 13.0.0.1, active l'utilisation du formateur de chiffres (hors mode TU) et la
	 * limitation du nombre de points dans les résultats.
	 *
	 * @param applVersion
	 *            la version appelante
	 * @param doc
	 *            le documento
	 */
	public static void endDocumentFixFFT0002758(String applVersion, Document doc) {
		final String version = "13.0.0.1";
		if (GRIFVersions.compareTo(applVersion, version) < 0) {
			// UseDigitsFormater is set to the opposite of TU mode, so it stays off while TU mode
			// is active.
			doc.getDocOptions().setProperty("Bool", "UseDigitsFormater", !CvtDesktop.isTUMode());
			doc.getDocOptions().setProperty("Bool", "LimitNumberPointsInResult", true);
		}
	}

	// On génère les DCC et les modes de ruptures après l'importation
	public static void endDocumentGenerateDCCAndFailureModes(XMLDocConnectHandler handler) {
		// Runs GenerateDCCAndFailureModes over the SIL sub-manager and document options with the
		// last flag true. Its messages stay in the local list.
		Document doc = handler.getDoc();
		SManager mng = (SManager) doc.getLogicalManager().getSubManager(DataManagerTypes.SIL);

		final GRIFMessages msgs = new GRIFMessages();
		GenerateDCCAndFailureModes.doIt(mng, doc.getDocOptions(), msgs, true);
	}


	/**
	 * Convertit la propriété "request" des SIF et systèmes en {@link RequestModeType} (PFH_HIGH si elle contient "PFH",
	 * PFD_LOW sinon).
	 *
	 * @param handler
	 *            le handler
	 */
	public static void endDocumentFixFFT0002915(XMLDocConnectHandler handler) {
		if (handler.getBaseDtdVersion() < 17) {
			Iterator<? extends Logical> iterator = handler.getDoc().getLogicalManager().iterator(DataTypes.SSIFS, DataTypes.SIF_SYS);
			while (iterator.hasNext()) {
				Logical log = iterator.next();
				Object obj = log.getProperty("request");

				// Values already of the enum type are left as they are. A missing value becomes
				// the string "null" and therefore PFD_LOW.
				if (obj instanceof RequestModeType)
					continue;

				// The test is a substring match: "PFH_HIGH" maps to PFH_HIGH, while "PFD" or any
				// text without PFH maps to PFD_LOW.
				String prop = String.valueOf(obj);
				if (prop.contains("PFH"))

					log.setProperty("request", RequestModeType.PFH_HIGH);
				else
					log.setProperty("request", RequestModeType.PFD_LOW);
			}
		}
	}

	/**
	 * Affecte une ID >0 aux composants des modèles
	 *
	 * @param handler
	 */
	public static void endDocumentFixFFT2904(XMLDocConnectHandler handler) {
		SManager mng = (SManager) handler.getDoc().getLogicalManager().getSubManager(DataManagerTypes.SIL);

		Iterator<? extends Logical> iterator = mng.iterator(DataTypes.SIF_COMP);

		// Collects every component whose ID is -1; the cast assumes each component holds a CvtLong
		// ID.
		Set<SLogComponent> set = new HashSet<SLogComponent>();

		while (iterator.hasNext()) {
			SLogComponent comp = (SLogComponent) iterator.next();

			if (((CvtLong) comp.getProperty("ID")).Long() == -1)
				set.add(comp);
		}

		Iterator<SLogComponent> iter = set.iterator();
		// When no component has an ID, they are numbered from 1 upward in the set's iteration
		// order; for example, three unnumbered components get 1, 2 and 3. Otherwise each
		// unnumbered component is given the manager's last component ID plus one, read again on
		// each pass.
		if (set.size() == mng.size(DataTypes.SIF_COMP)) {
			long i = 1;
			while (iter.hasNext()) {
				SLogComponent component = iter.next();
				component.setProperty("ID", new CvtLong(i++));
			}
		} else
			while (iter.hasNext()) {
				iter.next().setProperty("ID", new CvtLong(mng.getLastID(DataTypes.SIF_COMP) + 1));
			}
	}

	/**
	 * Fixe le ft 2989 - v17 : SRS
	 *
	 * @param handler
	 */
	public static void endDocumentFixFFT2989(XMLDocConnectHandler handler) {
		SManager mng = (SManager) handler.getDoc().getLogicalManager().getSubManager(DataManagerTypes.SIL);
		// The iterator is taken before the DTD check. Files from DTD 17 onward return without
		// change.
		Iterator<? extends Logical> iterator = mng.iterator(DataTypes.SSIFS);

		// cas d'un import version >= 17
		if (handler.getBaseDtdVersion() >= 17)
			return;

		while (iterator.hasNext()) {
			SSIF sif = (SSIF) iterator.next();

			// SIFs that already have an SRS are skipped, so running this twice changes nothing
			// more.
			if (sif.getSRS() != null)
				continue;

			// Récupérer les anciennes propriétés - A afficher lors de l'import
			Map<String, Object> propertiesOnSif = new LinkedHashMap<String, Object>();

			// Each SRS property value is captured in insertion order, even when it is null, before
			// its key is removed from the SIF.
			for (String prop : PropSRS.getProperties()) {
				Object value = sif.getProperty(prop);
				propertiesOnSif.put(prop, value);
				// Il faut tout enlevé pour rétablir l'accès
				sif.getPropertiesKeys().remove(prop);
			}

			// lier le SRS et recuperer les propriétés
			LogSRS.createCmdSRSLinkedSIF(sif, new CmdArray(sif.getDoc()));

			// Injecter les nouvelles valeurs
			LogSRS srs = sif.getSRS();
			// Null values are not copied, so the new SRS keeps its own values for them. The SIF's
			// Desc is copied afterwards.
			for (Map.Entry<String, Object> entry : propertiesOnSif.entrySet()) {
				String prop = entry.getKey();
				Object val = entry.getValue();

				if (val == null)
					continue;

				srs.setProperty(prop, val);
			}

			srs.setProperty("Desc", sif.getProperty("Desc"));

			// Créer le requirement
			Requirement rqr = new Requirement();
			Object val;
			// valueOf throws IllegalArgumentException unless the captured request's string form is
			// a RequestModeType name. adjustModel runs endDocumentFixFFT0002915 before this
			// method, which turns SIF request values into that enum.
			RequestModeType reqModeType = RequestModeType.valueOf(String.valueOf(propertiesOnSif.get("request")));
			switch (reqModeType) {
				case PFD_LOW:
					val = propertiesOnSif.get("exprrf");
					if (val != null) {
						rqr.setProperty("type", Requirement.RequirementType.RRF);
						// A value that is not already a FormatLogicals is wrapped from its string
						// form.
						rqr.setProperty("value", val instanceof FormatLogicals ? val : new FormatLogicals(val.toString()));
						srs.setProperty("requirementUser", rqr);
					}
					break;
				case PFH_HIGH:
					val = propertiesOnSif.get("exppfh");
					if (val != null) {
						rqr.setProperty("type", Requirement.RequirementType.PFHAVG);
						rqr.setProperty("value", val instanceof FormatLogicals ? val : new FormatLogicals(val.toString()));

						srs.setProperty("requirementUser", rqr);
					}
					break;
				default:
					// Any other request mode parses expvalue as an integer SIL level; only the
					// type is set, no value. A non-numeric string throws NumberFormatException.
					val = propertiesOnSif.get("expvalue");
					if (val == null)
						break;

					rqr.setProperty("type", Requirement.RequirementType.getSilType(Integer.parseInt(String.valueOf(val))));
					srs.setProperty("requirementUser", rqr);
					break;
			}

		}
	}

	/**
	 * Ajuste la position de l'outil courbe qui peut se cacher partiellement derri?re l'outil SIF.
	 *
	 * @param handler
	 */
	public static void adjustPosSToolCourbe(XMLDocConnectHandler handler) {
		// cas d'un import version >= 18
		if (handler.getBaseDtdVersion() >= 18)
			return;
		// For files before DTD 18, each SIF's curve tool that overlaps the SIF tool's bounds is
		// moved down, keeping its x.
		Document doc = handler.getDoc();
		Mediator med = doc.getMediator();
		SManager mng = (SManager) doc.getLogicalManager().getSubManager(DataManagerTypes.SIL);
		Iterator<? extends Logical> iterator = mng.iterator(DataTypes.SSIFS);
		while (iterator.hasNext()) {
			SSIF sif = (SSIF) iterator.next();

			ToolSIF toolSIF = (ToolSIF) med.getGraph(sif);
			SToolCourbe toolCourbe = SManager.getSToolCourbe(toolSIF);

			if (toolCourbe == null)
				continue;

			Rectangle2D b1 = toolSIF.getBounds();
			if (b1.intersects(toolCourbe.getBounds())) {
				// The curve tool is placed 10 units below the SIF tool's bottom edge; for example,
				// maxY 200 puts it at y 210.
				toolCourbe.setCoord(toolCourbe.getX(), b1.getMaxY() + 10);
				toolCourbe.updateRessources(null);
			}
		}

	}

	/**
	 * For documents before DTD 19, Dependent Failure values were computed with the former definition of Beta Factor
	 * calculation. With a changes of values, transfer/update DD values to DU factor and change DD values with the new beta
	 * definition.
	 *
	 * @param handler
	 *            the document handler
	 */
	public static void endDocumentFixFFT3119(XMLDocConnectHandler handler) {
		// Runs only for files before DTD 19, when the "beta-61508" plugin is loaded and the
		// Display BetaDD option is set.
		if (handler.getBaseDtdVersion() >= 19)
			return;

		GRIFPlugin betaPlugin = PluginManager.getInstance().getPlugin("beta-61508");
		if (betaPlugin == null)
			return;

		Document doc = handler.getDoc();

		if (!doc.getDocOptions().isProperty("Display", "BetaDD"))
			return;

		SManager mng = (SManager) doc.getLogicalManager().getSubManager(DataManagerTypes.SIL);
		Iterator<? extends Logical> iterator = mng.iterator(DataTypes.SIF_PART, DataTypes.SIF_CHANEL, DataTypes.SIF_GROUP);

		// loop over containers
		while (iterator.hasNext()) {
			SLogWithSons log = (SLogWithSons) iterator.next();

			Map<String, PluginLogProps> map = ((LogicalDefinePlugin) betaPlugin).getAllProps(log);
			for (Map.Entry<String, PluginLogProps> entry : map.entrySet()) {
				String propPlugin = entry.getKey();
				double oldVal = Double.NaN;
				// Plugin keys ending in "beta" read the betaDD value and keys ending in "beta2"
				// read beta2DD; any other key is skipped. A NaN old value is also skipped.
				if (propPlugin.endsWith("beta"))
					oldVal = ((CvtFloat) log.getProperty("betaDD")).Float();
				else if (propPlugin.endsWith("beta2"))
					oldVal = ((CvtFloat) log.getProperty("beta2DD")).Float();
				else
					continue;

				if (Double.isNaN(oldVal))
					continue;

				BetaLogProps logProps = (BetaLogProps) entry.getValue();
				// k is the container's cgfk value and n is its count of true sons. Both feed the
				// new DD beta quoted in the warning and the update command.
				int k = (int) ((CvtLong) log.getProperty("cgfk")).Long();
				int n = log.getTrueSonsCount();

				handler
						.getMessages()
						.addMessage(
								new GRIFMessageLog(log, Level.WARNING, ResSIL.msgFormat("ADJUST_MODEL_BETA_ON_DD", oldVal, logProps
										.getBeta(BetaFailureType.DD, k, n).Float())));

				// set the new 'propPlugin' value
				LogicalDefinePlugin.updateValues(log, handler.getMessages(), k, n).firstdo();
			}
		}
	}

	/**
	 * Change the law of DU_NEVER_DETECTED failure mode of components.
	 *
	 * @param handler
	 */
	public static void endDocumentFixFFT3910(XMLDocConnectHandler handler) {
		// Applies only when the application version is below 15.8.0.0.
		if (GRIFVersions.compareTo(handler.getApplVersion(), "15.8.0.0") >= 0) {
			// uselessness update
			return;
		}

		Collection comps = handler.getDoc().getLogicalManager().logicals(DataTypes.SIF_COMP);
		if (comps != null) {
			for (Object comp : comps) {
				FailureMode fm = ((SLogComponent) comp).getFailureMode(FailureModeType.DU_NEVER_DETECTED);
				if (fm == null)
					continue;

				Law law = fm.getLaw();
				// A DU_NEVER_DETECTED failure mode is rebuilt through SCmdUpdateFailureMode only
				// when its law has the exponential law ID.
				if (law != null && law.getID() == ArlLawManager.IDLAW_EXP)
					SCmdUpdateFailureMode.updateFailureMode(handler.getDoc(), (SLogComponent) comp).firstdo();
			}
		}
	}

	/**
	 * Solvers have a new architecture: renames solvers still carrying the old default name, sets a default manual HFT and
	 * the determinated character of each solver, with a warning for each change.
	 *
	 * @param handler
	 *            import handler of sil document
	 */
	public static void endDocumentFixFFT3395(XMLDocConnectHandler handler) {
		// Applies to files before DTD 21. The info message is added once, before the loop.
		if (handler.getBaseDtdVersion() >= 21)
			return;

		handler.getMessages().addInfo(ResSIL.getString("DLG_INFO_NEW_ARCHITECTURE_SOLVER"));

		DataManager mng = handler.getDoc().getLogicalManager();
		Iterator<? extends Logical> iter = mng.iterator(DataTypes.SIF_COMP);
		String oldName;
		SSIF sif;
		SLogComponentSolver solver;
		while (iter.hasNext()) {
			Logical log = iter.next();

			if (!(log instanceof SLogComponentSolver))
				continue;

			solver = (SLogComponentSolver) log;
			sif = solver.getSif();
			oldName = String.valueOf(log.getProperty("Name"));

			// Solvers with no SIF keep their name, HFT and DetCar unchanged.
			if (sif == null)
				continue;

			// Renames only an exact match; for example, with SIF variable "S1", the name
			// "S1_SOLVER" becomes the solver's variable name.
			if (oldName.equals(sif.getVariableName() + "_SOLVER")) {
				log.setProperty("Name", solver.getVariableName());
				handler.getMessages().addWarning(
						ResSIL.msgFormat("DLG_WARNING_IMPORTED_SOLVER_NAME_MF", oldName, solver.getVariableName()));
			}

			// Each solver in a SIF gets a manual HFT of 2 and DetCar F, with one warning for the
			// HFT change.
			int defaultHFT = 2;
			log.setProperty("ManualHFT", new FormatLogicals(String.valueOf(defaultHFT)));

			handler
					.getMessages()
					.addWarning(
							ResSIL.msgFormat("DLG_WARNING_IMPORTED_SOLVER_HFT_MF", defaultHFT, log.getProperty("Name")));
			log.setProperty("DetCar", SLogComponent.SifComponentDeterminatedChar.F);
		}
	}

	public static void endDocumentFix4219(XMLDocConnectHandler handler) {
		if (GRIFVersions.compareTo(handler.getApplVersion(), "16.7.0.0") <= 0) {
			if (!handler.getDoc().getLogicalManager().isEmpty(DataTypes.SSIFS))
				handler.setRecomputingNeeded();
		} else if (GRIFVersions.compareTo(handler.getApplVersion(), "16.17.0.0") <= 0) {
			//check if the SA have pTC < 100 and don't have DU component associate
			Iterator<? extends Logical> it = handler.getDoc().getLogicalManager().iterator(DataTypes.SIF_COMP);
			// Between those versions, the first actuator/sensor whose test coverage is below 100
			// triggers recomputing and ends the scan. That happens if it has no DU_NEVER_DETECTED
			// failure mode or if no LogCCF uses that mode; an evaluation error triggers it too.
			EvaluateHelper helper = handler.getDoc().getLogicalManager().getEvaluateHelper();
			SLogFailureMode fm;
			while (it.hasNext()) {
				SLogComponent comp = (SLogComponent) it.next();
				if (comp instanceof SLogComponentActuSensor) {
					try {
						double ptc = helper.evaluate(comp.getFLProperty("CoverageTest"));
						if (ptc < 100) {
							fm = comp.getFailureMode(FailureModeType.DU_NEVER_DETECTED);
							if (fm == null) {
								handler.setRecomputingNeeded();
								return;
							}

							if (fm.getParentUsers(LogCCF.class, "Logicals").isEmpty()) {
								handler.setRecomputingNeeded();
								return;
							}
						}
					} catch (GrifException e) {
						// failure mode not filled
						handler.setRecomputingNeeded();
						return;
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc} <br>
	 * Recompute all for SILModule.
	 */
	@Override
	protected void recomputeAll() {
		// The recomputation runs as an SCmdCompute command on the document passed in, with false
		// as its flag.
		askRecomputing(doc -> {
			SCmdCompute compute = new SCmdCompute(doc, false);
			compute.firstdo();
		});
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void adjustModel(final boolean specificToModule) {
		// The parent's adjustments run only when specificToModule is false; the SIL fixes below
		// run in both cases.
		if (!specificToModule)
			super.adjustModel(specificToModule);

		// FFT1856 : cela doit se faire dans chaque module
		endDocumentFixFFT1856(this);
		endDocumentFixFFT0002758(getApplVersion(), getDoc());

		// Order matters: request values are converted to RequestModeType before
		// endDocumentFixFFT2989 builds SRS requirements from them. Endocument Fix4219 only flags
		// recomputing, while DCC generation and orphan removal come after all the property fixes.
		endDocumentFixFFT0002915(this);
		endDocumentFixFFT2904(this);
		endDocumentFixFFT2989(this);
		endDocumentFixFFT3119(this);
		adjustPosSToolCourbe(this);
		endDocumentFixFFT3395(this);
		endDocumentFix4219(this);
		endDocumentGenerateDCCAndFailureModes(this);
		SDocVerifier.removeOrphelins(getDoc());

		// Force le recalcul des graphiques affichant les SIF
		Iterator<? extends Logical> itSIF = _doc.getLogicalManager().iterator(DataTypes.SSIFS);
		// SIF images are refreshed only for SIFs that have a graph in the mediator.
		while (itSIF.hasNext()) {
			SSIF ssif = (SSIF) itSIF.next();
			ToolSIF tgrp = (ToolSIF) _doc.getMediator().getGraph(ssif);

			if (tgrp != null)
				tgrp.refreshSIFImg(ssif);
		}
	}
}

package Bool.Doc;

import Bool.BoolCCFUtils;
import Bool.Computation.BDDComputeTypes;
import Bool.OptionItemResultDisplayForNodes;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.GetInfoUtils.GetInfoParams;
import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResultList;

import Util.DigitsFormater;
import Util.Logging.Loggeur;

import java.util.Collection;

/** Utilities to create getInfo, specific to boolean resources<br>
 *
 */
public abstract class BoolGetInfoUtils {

	/*------------------------------- Gestion Info --------------------------------*/
    /** Positionne les logical et booleanReference dans params<br>
     *  Si logical est un delegate, le remplace par son delegate (s'il existe)
     */
    public static void setLogAndRef(Logical logical, GetInfoParams params) {
    	if (logical == null) return;

        Logical ref = null;
        Logical log;
        if (logical instanceof WithLogDelegate) {
           	log = ((WithLogDelegate)logical).getLogDelegate();
           	// A delegate wrapper without a delegate falls back to itself rather than leaving the
           	// logical null.
           	if (log == null) log = logical;
        } else {
         	log = logical;
        } 

        if (log instanceof WithBooleanReference) {
            // The reference is looked up on the resolved delegate, not on the wrapper that was
            // passed in.
            ref = (Logical)((WithBooleanReference)log).getBooleanReference();
            }
        params.logical = log;
        params.ref = ref;
    }

    /** Retourne le getInfo standart des logical<br>
     * Si le logical est null, renvoi ""
     */
    static public String getInfo(GetInfoParams params) {
        // Resolves the delegate and reference first, so a null logical and a delegate whose own
        // delegate is null are both settled before anything is written.
        setLogAndRef(params.logical, params);
    	if (params.logical == null) return "";

    	StringBuilder sb = new StringBuilder(64);

        GetInfoUtils.appendID(sb, params);

        // on utilise directement la ref si possible
        appendNameOrRef(sb, params);

        // From here on the description and every later section read the reference, not the node
        // itself; the name above was written before the swap.
        if (params.ref != null) params.logical = params.ref;

        GetInfoUtils.appendDesc(sb, params);

        appendLawCCF(sb, params);
        appendScriptItems(sb, params);
        appendTargetValue(sb, params);
        appendAllocationValue(sb, params);

        // Trailing newline is dropped before the report location and again after it, so the result
        // never ends with a line break whichever sections wrote last.
        GetInfoUtils.removeLastCR(sb);

        GetInfoUtils.appendReportLoc(sb, params);

        GetInfoUtils.removeLastCR(sb);

        return sb.toString();
    }

    /** Affiche le comportement, ou la loi et les ccf, puis l'indication initiator<br>
     *  Chaque element ajoute est suivi d'un \n
     */
    public static void appendLawCCF(StringBuilder sb, GetInfoParams params) {
        if (!params.displayLawAndCCF) return;

        Logical log = params.logical;

        // On affiche le comportement s'il n'est pas celui par defaut
        ComputeBehavior behavior = (ComputeBehavior)log.getProperty("Behavior");
        // A behavior other than the default replaces the law and ccf lines entirely; only the
        // initiator line can still follow.
        boolean withBehavior = (behavior != null && behavior != ComputeBehavior.DEFAULT);

        // ccf ou law
        boolean ccfNuclear = false;
        StringBuilder sbCCF = new StringBuilder();
        // on affiche la ccf nuclear ssi Failure mode ET option affichage ccf
        if (withBehavior) {
            sb.append(behavior.getShortDesc());
            sb.append("\n");
        } else {
            if (log instanceof FailureMode) {
                boolean displayCCF = ((ViewOrToolTipOption) params.opts.getProperty(params.optionKey, "ccf")).getValue(params.forToolTip);
                if (displayCCF) {
                    Collection<LogCCF> ccfs = BoolCCFUtils.getCCF(log);
                    if (!ccfs.isEmpty()) {
                        sbCCF.append("ccf : ");
                        for (LogCCF logCCF : ccfs) {
                            CCFType type = (CCFType) logCCF.getProperty("Type");
                            // Any ccf whose type is not BETA_TOTAL suppresses the law line below,
                            // although the ccf list itself is still written.
                            if (type != CCFType.BETA_TOTAL) ccfNuclear = true;
                            sbCCF.append(logCCF.getExport() + " ");
                        }
                        sbCCF.append("\n");
                    }
                }
            }
            // on affiche la law si l'option est ON et qu'elle est non vide et qu'il n'y a pas de ccf nuclear
            ViewOrToolTipOption optionItem = (ViewOrToolTipOption) params.opts.getProperty(params.optionKey, "Law");
            // A missing Law option means the law is not shown, unlike the KofN option in
            // appendGateType where a missing option means shown.
            if (optionItem != null && !ccfNuclear && optionItem.getValue(params.forToolTip)) {
                Law law = (Law) log.getProperty("Law");
                if (law != null) {
                    try {
                        law.writeForUser(sb, log.getDoc().getLogicalManager().getEvaluateHelper(), null, params.opts);
                    } catch (Exception e) { 
                    	// A law that throws while writing is replaced by an error marker so the
                    	// rest of the info is still produced.
                    	sb.append("Law : <error>");
                    	}
                    sb.append("\n");
                }
            }
             // The ccf text is appended after the law even though it was collected first, so the
             // law line comes before the ccf line.
             sb.append(sbCCF.toString());
        }
        // et on indique si c'est un initiator
        if (log.isBoolProperty("Initiator")) {
            sb.append(ResAralia.getString("MENU_TOOLS_INITIATOR"));
            sb.append("\n");
        }
    }
	    
    /** Donne la description du type de gate<br>
     *  Ne s'occuppe pas si la gate appartient au document (doit etre verifie en amont)
     */
	public static void appendGateType(StringBuilder sb, GetInfoParams params) {
		IGate gate = (IGate)params.logical;
		if (gate == null) {
			Loggeur.log(Loggeur.FINEST, "Can not write type of null gate");
			return;
		}
		
        // affichage des type de gate (Kofn OR AND XOR NOT NA) ou nombre de fils
        GateType gateType = gate.getGateType();
        ViewOrToolTipOption opt = (ViewOrToolTipOption) params.opts.getProperty(params.optionKey, "KofN");
        // With no KofN option every gate type is described; with the option present and on, only
        // KOFN and CARD gates are, and with it off nothing is written.
        if (opt == null || opt.getValue(params.forToolTip) && (gateType == GateType.KOFN || gateType == GateType.CARD)) {
            if (gateType == GateType.KOFN || gateType == GateType.CARD) {
                int N = gate.getChildren().size();
                // A KOFN or CARD gate with fewer than two children writes nothing. With k=2 and 3
                // children this gives "2/3"; a CARD gate with atMost 3 gives "2,3/3".
                if (N > 1) {
                    sb.append(gate.getK());
                    if (gateType == GateType.CARD) {
                    	// affichage du atMost
                        sb.append(",");
                        sb.append(gate.getAtMost());
                    }
                    sb.append("/");
                    sb.append(N);
                    sb.append("\n");
                }
            } else if (gateType != GateType.OR) {
                sb.append(gateType.getDesc());
                sb.append("\n");
            }
        }
	}

    /** Evalue les options texte associees<br>
     *  Si displayResult, affiche le resultat associe aux options<br>
     *  Si un resultat a ete ecrit, ajoute un \n
     */
    static public void appendScriptItems(StringBuilder sb, GetInfoParams params) {
        if (!params.displayResult) return;

        ScriptItemResultList scriptsList = (ScriptItemResultList) params.opts.getProperty(params.optionKey, "AddInfoString");
        if (scriptsList == null || scriptsList.size() <= 0) return;
        
        // The cast requires the logical to be a DagVariable whenever script items are configured.
        boolean withInfo = OptionItemResultDisplayForNodes.evaluateResult(params.logical.getDoc(), scriptsList, ((DagVariable)params.logical).getVariableName(), sb);
        if (withInfo) { sb.append("\n"); }
    }

    private final static String TARGET = ResCvt.getString("DLG_TARGET_VALUE");
    /** Affiche la valeur cible si necessaire */
    static public void appendTargetValue(StringBuilder sb, GetInfoParams params) {
        ViewOrToolTipOption targetValue = (ViewOrToolTipOption) params.opts.getProperty(params.optionKey, "TargetValue");
        if (targetValue == null || !targetValue.getValue(params.forToolTip)) return;

        Double objectif = params.logical.getFloatProperty("TgtValue");
        // Only a strictly positive target is shown; zero, negative and NaN are skipped.
        if (!objectif.isNaN() && objectif > 0) {
            sb.append(TARGET);
            sb.append("=");
            DigitsFormater format = (DigitsFormater) params.opts.getProperty("Digits", "Format");
        	sb.append(format.format(objectif));
            sb.append("\n");
        }
    }

    private final static String ALLOC = ResCvt.getString("DLG_ALLOCATION_VALUE");

    /** Affiche la valeur d'allocation si necessaire */
    static public void appendAllocationValue(StringBuilder sb, GetInfoParams params) {
    	Logical log = params.logical;
    	if (! (log instanceof WithAllocation)) return;

        // Options come from the node's own document rather than from params.opts, unlike the
        // target value.
        OptionsTools opts = log.getDoc().getDocOptions();
        ViewOrToolTipOption targetValue = (ViewOrToolTipOption) opts.getProperty(params.optionKey, "AllocValue");
        if (targetValue == null || !targetValue.getValue(params.forToolTip)) return;

        double allocation = ((WithAllocation)log).getAllocation();
        if (!Double.isNaN(allocation) && allocation > 0) {
        	DigitsFormater format = (DigitsFormater) opts.getProperty("Digits", "Format");
            sb.append(ALLOC);
            sb.append("=");
            sb.append(format.format(allocation));
            // on calcule le %
            double trueProba = BooleanManagerUtils.getLastValue(log, BDDComputeTypes.PR);
            sb.append(" (");
            // Ratio of the last computed probability to the allocation. For an allocation of 2e-3
            // and a probability of 1e-3 this gives 50; values under 1 use the higher-precision
            // percent format.
            double percent = trueProba/allocation * 100;
            if (percent >= 1)
                sb.append(DigitsFormater.getPercentDF().format(percent));
            else
                sb.append(DigitsFormater.getPercentDFPrecision().format(percent));
            sb.append("%)");
            sb.append("\n");
        }
    }

     /** Affiche le nom du logical et/ou de sa reference
     *   Si pas afficher le nom, affiche le nom de la ref
     */
    static public void appendNameOrRef(StringBuilder sb, GetInfoParams params) {
        if (ViewOrToolTipOption.isDisplayed(params, "Name")) {
            if (params.forToolTip) {
                appendNameOrRefInToolTip(sb, params.logical, params.ref);
            } else {
            	// In the view only one name is written: the reference when there is one, otherwise
            	// the logical.
            	appendNameOrRefInView(sb, params, params.ref == null?params.logical:params.ref);
            }
        } else if (ViewOrToolTipOption.isDisplayed(params, "DisplayBooleanRef") && params.ref != null) {
            if (params.forToolTip) {
                appendNameOrRefInToolTip(sb, null, params.ref);
            } else {
            	appendNameOrRefInView(sb, params, params.ref);
            }
        } 
    }

    /** Ecrit le nom dans l'info-bulle (suivi de la reference si existe) */
    private static void appendNameOrRefInToolTip(StringBuilder sb, Logical log, Logical ref) {
   		if (log != null) {
			sb.append(log.getExport());
			sb.append("\n");
		}
		if (ref != null) {
			sb.append("Ref = ");
			sb.append(ref.getExport());
			sb.append("\n");
		}
    }

    /** Ecrit le nom du log dans la vue (tronque si necessaire) */
    private static void appendNameOrRefInView(StringBuilder sb, GetInfoParams params, Logical log) {
    	// When writeTruncatedName handles the name, neither the displayer nor the Name property is
    	// written.
    	if (GetInfoUtils.writeTruncatedName(sb, params)) return;

    	if (params.displayerName != null) {
	    	sb.append(params.displayerName.apply(log));
	        sb.append("\n");
    	} else {
	    	sb.append(log.getProperty("Name"));
	        sb.append("\n");
    	}
    }
}

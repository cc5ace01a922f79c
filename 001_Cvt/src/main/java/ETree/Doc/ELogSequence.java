package ETree.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.WithConsequence;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

/**
 * Scenario
 * 
 */

public class ELogSequence extends ELogNode implements DagVariable,BooleanReference, WithConsequence {
    
	public static final String BASE_NAME_V2015 = "Sequence";
	public static final String BASE_NAME = "Scenario";

	public static final String PROP_REF_LINK = "RefLink";

	public static final String PROP_CHARACTER = "Character";

	public final static String ID_XML = "seq";

	public ELogSequence() {
		super();
		FormatLogicals fl = new FormatLogicals("");
		fl.setParent(this);
		setProperty("Consequence",fl);
		setProperty(PROP_CHARACTER,StateCharacter.NONE);
	}

	@Override
	public Logical clone() {
		ELogSequence clone = new ELogSequence();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return DataTypes.ETREE_SEQUENCES;
	}

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}
	
	public Logical getState() {
		return getLogicalUsed(PROP_CHARACTER);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean isCorrect = super.isCorrect(mess,opts);
		
		FormatLogicals lf = getFLProperty("Consequence");
		isCorrect &= FormatLogicals.isCorrect(this,mess,opts,lf,ResETree.getString("VERIFY_SEQUENCE_CONSEQ_NOT_CONNECTED"),true,true);
		
		FormatLogicals fl = getFLProperty(PROP_REF_LINK);
		if(fl!=null && fl.getAttachedCount()>0) {
			ELogLink log =  (ELogLink)fl.getFirstLogical();	
			// A reference link is rejected when it starts at an initial event or ends on a
			// scenario. The inner count check always holds here, because the outer condition
			// already required it.
			if(log.getSrc() instanceof ELogInitEvt || log.getDest() instanceof ELogSequence) {
				if(fl.getAttachedCount()>0) {
					GRIFMessageLog.addLogicalError(mess,this,ResETree.getString("VERIFY_LINK_WITH_SEQUENCE"));
					isCorrect=false;
				}
			} else {
				isCorrect &= FormatLogicals.isCorrect(this,mess,opts,fl,ResETree.getString("MENU_NET_SEQUENCE"),true,false);
				ELogNode node = (ELogNode)log.getSrc();
				// Le noeud source du lien de référence ne doit pas avoir cette seule sortie
			List outLinks = node.getOutLinks();
				// The reference link's source node must also have another outgoing link, otherwise
				// the error names both that node and this scenario.
				if(outLinks.size()==1) {
					GRIFMessageLog.addLogicalError(mess,node,ResCvt.msgFormat("VERIFY_LINK_INTERMEDIATE_SEQUENCE_WITHOUT_EQUIVALENT_MF",node.getUserUnderstandableName(),getUserUnderstandableName()));
					isCorrect=false;
				}
			}
		}
		return isCorrect;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty("Consequence"));
		FormatLogicals ref = getFLProperty(PROP_REF_LINK);
		if(ref!=null)
			lfc.action(ref);
	}

	/** Ecriture XML specifique au type */
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<"+ID_XML);
		writeAttributXML(out);
		out.write(">\n");
		writeFLRessource(out,"Consequence",null);
		writeFLRessource(out,PROP_REF_LINK,null);
		out.write("</"+ID_XML+">");
	}
	
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out,PROP_CHARACTER,StateCharacter.NONE);
	}

	private static final Pattern OLD_NAME_MATCHER=Pattern.compile("Sequence[0-9]*");

	@Override
	public void readExternalXML(Map attMap,XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		
		readEnumPropertyXML(attMap, helper, PROP_CHARACTER, StateCharacter.class,StateCharacter.NONE);
	}

	@Override
	protected void readXMLForNameIDAuto(Map attMap,XMLHelperReader helper)  throws SAXParseException {
		// anciens modèles : les noms "SequenceN" deviennent "ScenarioN"
		if(helper.getBaseDtdVersion() < 12) {
			String nameInXML = helper.getAttribut(attMap,"name");
			// Only names matching "Sequence" plus digits are renamed, and only for DTD versions
			// below 12. For example, Sequence3 becomes Scenario3.
			if(OLD_NAME_MATCHER.matcher(nameInXML).matches()) {
				nameInXML = nameInXML.replaceAll("Sequence", "Scenario");
				attMap.put("name",nameInXML);
			}
		}
		super.readXMLForNameIDAuto(attMap, helper);
	}

	// -------------------------------------------------------------------------
	// get Consequences
	// ---------------------------------------------------
	/**
	 * Retourne une liste de toutes les consequences possedees par la sequence
	 * 
	 * @return la liste de Logical, ou null si elle est vide
	 */
	public List<Logical> getConsequences() {
		// getConsequences returns null rather than an empty list, so callers check for null.
		FormatLogicals lf = getFLProperty("Consequence");
		if(lf==null) {
			return null;
		}
		// Ajoute les consequences possedes par la sequence
		List<Logical> logs=lf.getLogicals();
		if(logs!=null && !logs.isEmpty()) {
			return logs;
		}

		return null;
	}

	/** Parcourt récursivement le DAG a la recherche de possibleParent
	 * Return true des que possibleParent est trouvé
	 */
	@Override
	public boolean isBooleanSonOfRef(DagVariable possibleParent,List<Object> chain) {
		chain.add(this);
		
		if(this == possibleParent){
			return true;
		}
		
		if(BooleanReferenceUtils.isBooleanSonOfRef(this,possibleParent,chain)) 
			return true;
		
		// pour les consequences
		List<Logical> cspq = getConsequences();
		if(cspq!=null) {
			for(Logical log : cspq) {
				DagVariable dag = (DagVariable)log;
				if(dag.isBooleanSonOfRef(possibleParent,chain)) return true;
			}
		}
		chain.remove(this);
		return false;
	}
	
	/** 
	 * Marque la sequence puis :
	 * - le lien de référence s'il existe
	 * - sinon les liens des déclencheurs à plusieurs sorties précédant la sequence
	 *   et l'évènement initial
	 */
	@Override
	public void flagDAGChildren(long flag, boolean incr,OptionsToolsInterface opts) {
		if(!changeFlag(flag,incr)) return;
		// une reference vers une sequence
		FormatLogicals fl = getFLProperty(PROP_REF_LINK);
		if(fl!=null && fl.getAttachedCount()>0) {
			ELogLink log =  (ELogLink)fl.getFirstLogical();
			log.flagDAGChildren(flag,incr,opts);
			return;
		}

		// Calcule l'ensemble des déclencheurs et des séquences précédant
		// la sequence
		ELogLink link = (ELogLink)getInLinks().iterator().next();
		ELogNode node = (ELogNode)link.getSrc();
		ELogNode prevNode=node;
		ELogLink prevLink = link;
		// remonte les liens des déclencheurs jusqu'à l'évènement initial
		while(prevNode!=null && !(prevNode instanceof ELogInitEvt)) { // si init evt fin de liste
			// Only links that leave a node with more than one output are flagged, since
			// single-output links add no condition.
			if(prevNode.getOutLinks().size()>1) {
				// ajoute le lien si il sort les déclencheurs
				prevLink.flagDAGChildren(flag,incr,opts);
			} /* end un deux liens sortants */
			prevLink = (ELogLink)prevNode.getInLinks().iterator().next();
			prevNode = (ELogNode)prevLink.getSrc();

		} // fin while
		// Ajoute la seule initialEvent trouvée
		assert(prevNode!=null);
		if(prevNode!=null) {
			ELogInitEvt initialEvent = (ELogInitEvt)prevNode;
			initialEvent.flagDAGChildren(flag,incr,opts);
		}

	} 
	
	/** Utilise le flag courant */
	@Override
	public void flagDAGParent(long flag,boolean incr,boolean parentOnly) {
		if(!parentOnly) {
			if(!changeFlag(flag,incr)) return;
		}
		// Traduit la boolReférence
		BooleanReferenceUtils.flagReferenceParent(this,flag,incr);
		// Traduit toutes les consequences
		List<Logical> conseqs = getConsequences();
		if(conseqs==null) return;
		for(Logical logical:conseqs) {
			((DagVariable)logical).flagDAGParent(flag,incr,false);
		}
	}

	/** Ecrit l'équation booléenne de la sequence */
	public void printEquation(
			Appendable formulaWriter,
			Appendable lawsAndParamsWriter)
		throws IOException {
				
		// A scenario without consequences is also marked isroot_GRIF. isroot2_GRIF is always
		// written.
		if (getConsequences() == null) {
			BooleanManagerUtils.printAttribut(
				lawsAndParamsWriter,
				getVariableName(),
				"isroot_GRIF",
				"true");
		}
		
		// dans ce cas est reutilisée de part ses conséquences
				BooleanManagerUtils.printAttribut(
					lawsAndParamsWriter,
					getVariableName(),
					"isroot2_GRIF",
					"true");

		// les declenchables/global action sont Observees et pas Calculees
		BooleanManagerUtils.printObservedAttributs(formulaWriter,this);
		
		formulaWriter.append(getVariableName());
		formulaWriter.append(" := (");

		// Si c'est une reference booleene
		// vers une autre sequence
		FormatLogicals fl = getFLProperty(PROP_REF_LINK);
		// A referencing scenario's equation is just the reference link's variable; the walk back
		// to the initial event is skipped.
		if(fl!=null && fl.getAttachedCount()>0) {
			ELogLink log =  (ELogLink)fl.getFirstLogical();
			formulaWriter.append(log.getVariableName());
			formulaWriter.append(");\n");
			return;
		}
    	// cas classique
		ELogLink link = (ELogLink)getInLinks().iterator().next();

		ELogNode node = (ELogNode)link.getSrc();
		ELogNode prevNode=node;
		ELogLink prevLink = link;
		boolean appended = false;
		// remonte les liens des déclencheurs jusqu'à l'évènement initial
		while(!(prevNode instanceof ELogInitEvt)) { // si init evt fin de liste
			// The " & " separator is written lazily before the next term, so no separator dangles.
			// For example, two multi-output links give L1 & L2 & Init.
			if(appended) {
				formulaWriter.append(" & ");
				appended=false;
			}
			if(prevNode.getOutLinks().size()>1) {
				// ajoute le lien si il sort les déclencheurs
				formulaWriter.append(prevLink.getVariableName());
				appended=true;
			} /* end un deux liens sortants */
			prevLink = (ELogLink)prevNode.getInLinks().iterator().next();
			prevNode = (ELogNode)prevLink.getSrc();
		} // fin while
		// ajoute la variable de l'évènement initial
		if(appended) {
			formulaWriter.append(" & ");
			appended = false;
		}
		ELogInitEvt initialEvent = (ELogInitEvt)prevNode;
		formulaWriter.append(initialEvent.getVariableName());
		appended=true;
		formulaWriter.append(");\n");
	}

	// --------------------------------------------------------------
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(43);

	// -------------------------------------------------------
	public static GlobalActionType getGlobalAction() {
		return _globalAction;
	}
}

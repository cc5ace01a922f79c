package ETree.Doc;

import Bool.BooleanReference;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;
import Bool.Indexing.LogIndexingUtils;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import ETree.Res.ResETree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * @role Pour les déclenchements multi-échecs
 */
public class ELogNodeBarrier extends ELogNode implements DagVariable {
	
	public static final String BASE_NAME = "Node";
	public static final String ID_XML = "node";
	
	public static final String PROP_EFFICACITY = "Efficacity";
	
    /**
     * Efficacity defaults to 1.0, which makes the node transparent in the DAG walks and the law
     * output.
     */
    public ELogNodeBarrier() {
        super();
        setProperty(PROP_EFFICACITY,new CvtFloat(1.0));
    }
    
    @Override
    public Logical clone() {
    	ELogNodeBarrier clone = new ELogNodeBarrier();
    	clone.copy(this);
    	return clone;
    }
    
    @Override
    public int getDataType() {
        return DataTypes.ETREE_NODES;
    }
    
    /** le nom de base des noeuds barrieres */
    @Override
    public String getBaseName() {
        return BASE_NAME;
    }
    
    /** 
     * Vérifie que les propriétés sont correctes lorsque plus de deux liens partent du noeud :
     *  chaque lien dont le SuccessType est non nul doit avoir une specificLaw ou une booleanReference
     *  l'efficacité du noeud doit valoir 1
     */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess,opts);
        Collection<LogLink> links = getOutLinks();
        //  s'il y a + de deux liens partant du Node
        if(links!=null && links.size()>2) {
            for(LogLink logLink:links) {
                ELogLink link=(ELogLink)logLink;
                long succesType = link.getLongProperty("SuccessType");
                // seuls les liens dont le SuccessType est non nul sont vérifiés
                if(succesType!=0) {
                    // doit avoir une specificLaw or / booleanReference active
                    boolean specLaw=link.getBoolProperty("SpecificLaw");
                    BooleanReference ref = link.getBooleanReference();
                    if(!specLaw && ref==null) {
                        result = false;
                        StringBuilder error=new StringBuilder();
                        error.append(link.getExport());
                        error.append(" - ");
                        error.append(ResETree.getString("VERIFY_NODE_MULTI_FAILURE_DEF_SPECLAW"));
                        GRIFMessageLog.addLogicalError(mess,this,error.toString());
                    }
                }
            }
           
            // l'efficacité doit valoir 1
            if(getFloatProperty(PROP_EFFICACITY)!=1) {
                result = false;
                GRIFMessageLog.addLogicalError(mess,this,ResETree.getString("VERIFY_NODE_MULTI_FAILURE_EFF"));
            }
        }
        return result;
    }

    /** ne fait que marquer le noeud */
    @Override
    public void flagDAGChildren(long flag, boolean incr,
			OptionsToolsInterface opts) {
		// Only the node itself is flagged; changeFlag returning false stops the walk, and nothing
		// follows in either case.
		if(!changeFlag(flag,incr)) return;
	}

	/** Marque le noeud et, si son efficacité diffère de 1, ses liens sortants */
    @Override
    public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
        if(!parentOnly) {
            if(!changeFlag(flag,incr)) return;
        }
       // Si l'efficacité vaut 1, on n'ajoute pas les liens sortants
       double eff = getFloatProperty(PROP_EFFICACITY);
       // With efficacity 1 the node is transparent: its outgoing links are not flagged as parents,
       // matching isBooleanSonOfRef and setIndexing, which also skip this case.
       if(eff==1) return;
       // traduit les liens sortants
       Collection<LogLink> links = getOutLinks();
       for(LogLink logLink:links) {
           ((ELogLink)logLink).flagDAGParent(flag,incr,false);
       }
    }
    
    /** Parcourt récursivement le DAG a la recherche de possibleParent
     * Return true des que possibleParent est trouvé
     */
    @Override
    public boolean isBooleanSonOfRef(DagVariable possibleParent,List<Object> chain) {
    	// chain records the current path; this node is removed again on failure, so on success
    	// chain holds the full path to possibleParent.
    	chain.add(this);
        if(this==possibleParent) return true;
        // On ne descend que si l'efficacité diffère de 1
        double eff = getFloatProperty(PROP_EFFICACITY);
       // Outgoing links are searched only when efficacity differs from 1, the same condition under
       // which they are flagged in flagDAGParent.
       if(eff!=1) {
	        Collection<LogLink> outGoingLinks=getOutLinks();
	        Iterator<LogLink> itOutLink = outGoingLinks.iterator();
	        while(itOutLink.hasNext()) {
	            ELogLink outLink = (ELogLink)itOutLink.next();
	            boolean isThere = outLink.isBooleanSonOfRef(possibleParent,chain);
	            if(isThere) {
	                return true;
	            }
	        }
       }
       chain.remove(this);
        return false;
    }
 
    /**
     * retourne le nom de la variable GRIF (Efficiency + ID)
     */
    @Override
    public String getVariableName() {
        // The quoted name "Efficiency" plus ID is shared by printLawEquation and setIndexing, so
        // both refer to the same variable.
        return AlbiziaEngineManager.quote("Efficiency"+getProperty("ID"));
    }
    
    /** Imprime la loi avec Efficiency  */
    public void printLawEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter, EvaluateHelper evaluator) throws IOException {
        double eff = getFloatProperty(PROP_EFFICACITY);
        // No law is written for efficacity 1. For example, efficacity 0.9 on ID 5 writes a
        // constant law named by the quoted "Efficiency5" with value 0.9 and 0.
        if(eff == 1) return;
       lawsAndParamsWriter.append("law ");
       lawsAndParamsWriter.append(getVariableName());
       lawsAndParamsWriter.append(" constant ");
       lawsAndParamsWriter.append(String.valueOf(eff));
       lawsAndParamsWriter.append(" 0;\n");
    } 
    // --------------------------
    // INDEXATION
    // ---------------------------
    /** Indexe la variable d'efficacité du noeud */
    @Override
    public double setIndexing(OptionsToolsInterface opts,double startingIdx,boolean overwriteIfExisting) {
        // Cas Efficacite |=1
        if(getFloatProperty(PROP_EFFICACITY)!=1) {
            String variableName = getVariableName();
           
            // startingIdx is post-incremented, so on success the returned value is one past the
            // index used. For example, 7 is assigned and 8 is returned; a failure returns NaN.
            boolean indexingOK = LogIndexingUtils.setIndexing(this,variableName,startingIdx++,overwriteIfExisting);
            return indexingOK ? startingIdx : Double.NaN;
        }
        // With efficacity 1 no index is consumed and startingIdx is returned unchanged.
        return startingIdx;
    }
    // ---------------------------------------------------
    // IO XML
    // ---------------------------------------------------
    /** Ecrit les attributs de l'objet au format .xml */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out,PROP_EFFICACITY,null);
    }
    
    /** Lit les donnees possedees par un noeud Barrier au format XML */
    @Override
    public void readExternalXML(Map attMap,XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap,helper);
        // efficacity
        readFloatPropertyXML(attMap,helper,PROP_EFFICACITY);
    }
}

package Cvt.Evaluator;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.UniqFlag;

import java.util.Iterator;
import java.util.List;

/**
 * Evaluates named data before use, visiting dependencies first and detecting circular definitions.
 */
public class DefaultRecursiveEvaluator implements RecursiveEvaluator {
    
    // Used in doEvaluateNamedVars
    protected EvaluateHelper _evaluateHelper;
    protected DataManager _mng;
    
    // Flags
    private final long _alreadyEvaluatingFlag;
    private final long _evaluatingFlag;
    
    // Constructor
    public DefaultRecursiveEvaluator(EvaluateHelper evaluateHelper, DataManager mng) {
        _evaluateHelper = evaluateHelper;
        _mng = mng;
        
        // Flag, initialisé une fois pour toutes, permettant de marquer les logicals en cours d'évaluation
        _alreadyEvaluatingFlag = UniqFlag.get();
        _evaluatingFlag = UniqFlag.get();
    }
    
    @Override
    public final void evaluateNamedData(Logical data, List<Logical> chain) throws GrifException {
        
        // Already evaluated logicals are skipped; an in-progress one reaching here is caught first
        // as circular by evaluateLogicals.
        if (data.getFlag() == _alreadyEvaluatingFlag) return;
        
        data.setFlag(_evaluatingFlag);
        chain.add(data);
        
        try {
            
            doEvaluateNamedData(data, chain);
            
        } finally {
            
            // Runs even on failure, so a logical that threw is marked done and is not retried, and
            // the chain stays balanced.
            data.setFlag(_alreadyEvaluatingFlag);
            chain.remove(chain.size() - 1);
            
        }
        
    } // evaluateNamedData()
    
    /*
     * Surcharges dans les classes dérivées.
     * La méthode est appelée uniquement pour évaluer une DATA nommée (LogCst, LogVar, LogTrend)
     * Tout ce qui ne concerne pas les DATA (Point, Comment, etc) n'est pas traité
     * Implémentation par défaut : 
     * - gère uniquement les LogVar
     * - et délègue le travail à la méthode doEvaluateNamedVars()
     */
    protected void doEvaluateNamedData(Logical data, List<Logical> chain) throws GrifException {
        
        // Only data type 100 is handled and cast to LogVar; other types are left unchanged.
        if (data.getDataType() == DataTypes.VARS) {
            doEvaluateNamedVars((LogVar) data, chain);
        }
        
    }
    
    /*
     * Only for LogVar
     * - met à jour la propriété "Init" en relisant le calcul définissant la variable
     * - Exception levée si ne peut pas évaluer
     */
    protected void doEvaluateNamedVars(LogVar data, List<Logical> chain) throws GrifException {
        
        FormatLogicals lf = (FormatLogicals)data.getProperty("Define");
        if (lf == null) return;
        List logicals = lf.getLogicals();
        // Referenced data are evaluated first so the formula sees their updated values.
        if (logicals != null) evaluateLogicals(logicals, chain);
        
        CvtNumber init = (CvtNumber)data.getProperty("Init");
        
        // A detached formula sets Init to NaN instead of computing it.
        if (lf.withDetach())
            init.setValue(Double.NaN);
        else {
            
            try {
                double value = _evaluateHelper.evaluate(lf);
                // Init is written only when the value differs.
                if (value != init.Float())
                    init.setValue(value);
            } catch (GrifException e) {
                Loggeur.log(Loggeur.FINEST, "EvaluateVars('" + data.getExport() + "', ...) with lf.getText() = \"" + lf.getText() + "\" =E> " + e.getMessage());
                throw new GrifException("GRIF : Evaluate exception : " + data.getExport(), e);
            }
            
        }
        
    } // doEvaluateNamedVars()
    
    //-------------
    // Méthodes internes :
    //-------------
    
    protected void evaluateLogicals(List<Logical> logicals, List<Logical> chain) throws GrifException {
        
        for (Iterator i = logicals.iterator(); i.hasNext();) {
            Logical log = (Logical)i.next();
            if (log != null && _mng.isData(log)) {
                
                // Reaching a logical still flagged in progress means a cycle; the message lists
                // the chain from the root to the repeated logical.
                if (log.getFlag() == _evaluatingFlag) {
                    // circular definition
                    StringBuilder sbChain = new StringBuilder();
                    for (Logical logDepends : chain) {
                        sbChain.append("\n\t -> ");
                        sbChain.append(logDepends.getExport());
                    }
                    sbChain.append("\n\t -> ");
                    sbChain.append(log.getExport());
                    throw new GrifException("GRIF : Circular definition :\n" + log.getExport() + "\n" + sbChain.toString());
                }
                evaluateNamedData(log, chain);
                
            }
        }
        
    } // evaluateLogicals()
    
}

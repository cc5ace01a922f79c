/*
 * Keeps on each logical a map from DAG variable name to a numeric index, stored as its
 * "indexingMAP" property. It also writes the indexes of a manager's DAG-namespace logicals as "set
 * attribute indexing" lines. setIndexing creates the map when first needed, clearIndexing empties
 * it and the other methods read it.
 */
package Bool.Indexing;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BooleanManager;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLinkedHashMap;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class LogIndexingUtils {
    /**
     * Returns false and keeps the stored value when the name is already present and overwriting is
     * off; otherwise it stores the index and returns true.
     */
    public static boolean setIndexing(Logical log, String variableInDag, double index, boolean overwriteIfExisting) {
        assert variableInDag!=null && !variableInDag.equals("null");
        Map<String,Double> idxMap = getIndexing(log);
        // The first index set on a logical creates its map.
        if(idxMap == null) { // new map
            idxMap = new CvtLinkedHashMap<String,Double>();
            log.setProperty("indexingMAP",idxMap);
        }
        if( !overwriteIfExisting && idxMap.containsKey(variableInDag)) {
            return false;
        }
        idxMap.put(variableInDag,Double.valueOf(index));
        return true;       
    }
    public static void clearIndexing( Logical log ) {
        // Also clears flag 512, which ManagerIndexor's network walk sets to mark visited nodes and
        // links; the map object is kept but emptied.
        log.resetFlagBin(512L);
        Map<String,Double> idxMap = getIndexing(log);
        if(idxMap!=null) {
            idxMap.clear();
        }
    }
    /**
     * True only when a map exists and holds at least one entry.
     */
    public static boolean containsIndex(Logical log) {
        Map<String,Double> idxMap = getIndexing(log);
        return idxMap!=null && idxMap.size()>0;
    }
    @SuppressWarnings("unchecked")
    public static Map<String,Double> getIndexing(Logical log) {
        return (Map<String,Double>)log.getProperty("indexingMAP");
    }
    public static void writeIndexingAttributes(BoolComputeHelper boolManager, Appendable wr) throws IOException {
        BooleanManager mng = boolManager.getDataManager();
        Iterator<? extends Logical> logs = ((DataManager) mng).iterator(mng.getDataTypesInDagVarNameSpace());
        writeIndexingAttributes(logs,wr);
    }
    private static void writeIndexingAttributes( Iterator<? extends Logical> logs, Appendable wr ) throws IOException {
        // Keyed by index so that entries come out in ascending order; when two variables share an
        // index, only the last one read is kept.
        Map<Double,String> fullIndexingMap = new TreeMap<Double,String>();
        while(logs.hasNext()) {
            Logical log = logs.next();
            Map<String,Double> map = getIndexing(log);
            if(map!=null) {
                Set<Map.Entry<String,Double>> entries = map.entrySet();
                for (Map.Entry<String,Double> entry : entries) {
                    fullIndexingMap.put(entry.getValue(), entry.getKey());
                }
            }
        }
        // A variable with several indexes is written once, at its smallest: A→1.0, B→2.0, A→3.0
        // gives lines for A 1.0 and B 2.0.
        Set<String> alreadyPrinted = new HashSet<String>();
        Set<Map.Entry<Double,String>> fullMapEntries = fullIndexingMap.entrySet();
        for (Map.Entry<Double,String> entry : fullMapEntries) {
            String varName = entry.getValue();
            if(alreadyPrinted.contains(varName)) {
                continue;
            }
            alreadyPrinted.add(varName);
            wr.append("set attribute indexing ");
            wr.append(varName);
            wr.append(" ");
            wr.append(getIndex(entry.getKey()));
            wr.append(";\n");            
        }
    }
    /**
     * String.valueOf on a Double always prints a decimal part, so an index of 3 is written as 3.0.
     */
    private static String getIndex(Double idx) {
        return String.valueOf(idx);
    }
    
}

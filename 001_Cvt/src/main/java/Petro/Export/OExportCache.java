/*
 * Caches one computed maximum per set of flows and tab profiles, keyed by a hash of their sorted
 * "$Create" values; callers get null on a miss, compute, then store with setComputeMax.
 */
package Petro.Export;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.OLogFlow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OExportCache {
    /**
     * Keyed by the int from getKey rather than by the collections themselves.
     */
    private final Map<Integer, Double> cacheComputeMax = new HashMap<>();
    
    public void clear(){
        cacheComputeMax.clear();
        // These counters are static, so clearing any instance resets them for all instances.
        countGet = 0;
        countSet = 0;
    }
    
    static private int countGet = 0;
    static private int countSet = 0;
    public Double getComputeMax(List<OLogFlow> flows, Collection<QLogTabProfils> tabProfils){
        countGet++;
        return cacheComputeMax.getOrDefault(getKey(flows, tabProfils), null);
    }

    public void setComputeMax(List<OLogFlow> flows, Collection<QLogTabProfils> tabProfils, Double value){
        countSet++;
        cacheComputeMax.put( getKey(flows, tabProfils), value);
    }

    /**
     * Flows [7, 3] with profile 5, and flow 5 with profiles [3, 7], both sort to [3, 5, 7] and get
     * the same key.
     */
    private int getKey(List<OLogFlow> flows, Collection<QLogTabProfils> tabProfils) {
        // Transformer les flows en   sous forme de liste "Create"
        List<Long> lst = new ArrayList<>();
        flows.stream().sequential().mapToLong(f->f.getLongProperty("$Create")).boxed().collect(Collectors.toCollection(()->lst));
        tabProfils.stream().sequential().mapToLong(f->f.getLongProperty("$Create")).boxed().collect(Collectors.toCollection(()->lst));
        // trier
        Collections.sort(lst);
        // récupérer le hascode
        return lst.hashCode();
    }
}

/*
 * Holds the script resolvers in one shared instance, indexed two ways. One index is by data class,
 * to list which codes apply to an object; the other is by script code, to evaluate a code.
 * addResolveur fills both maps. resolveScript uses only the code map, while the
 * applicable-resolver queries walk the class map.
 */
package Cvt.Script;

import Cvt.Logical.Logical;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Stock les différents strategies,
 *
 */
public class ScriptItemDataResolverMng {

    public static final String SCRIPT_KOON = "koon";
    private static final ScriptItemDataResolverMng __instance  = new ScriptItemDataResolverMng();


    public static ScriptItemDataResolverMng getInstance() {
        return __instance;
    }

    /**
     * One class may carry several resolvers, and the same resolver may appear under several
     * classes.
     */
    private Map<Class, List<ScriptItemDataResolver>> _resolverMap;
    /**
     * Script codes are unique across all classes: each code maps to exactly one resolver.
     */
    private Map<String, ScriptItemDataResolver> _resolverAccessMap;

    private ScriptItemDataResolverMng() {
        _resolverMap = new HashMap<>();
        _resolverAccessMap = new HashMap<>();
    }

    public void addResolveur(Class dataClass, ScriptItemDataResolver resolver) {
        _resolverMap.computeIfAbsent(dataClass, clazz -> new ArrayList<>()).add(resolver);
        String code = resolver.getScriptCode();
        ScriptItemDataResolver existing = _resolverAccessMap.get(code);
        // Registering an equal resolver again under a code is accepted and replaces the entry; a
        // different resolver with the same code throws.
        if (existing != null && !existing.equals(resolver)) {
            throw new InvalidParameterException("Deux resolveurs utilise le m\u00eame code :" + code);
        }
        _resolverAccessMap.put(code, resolver);
    }

    public Collection<ScriptItemDataResolver> getApplicableResolvers(Object obj) {
        List<ScriptItemDataResolver> applicableResolvers = new ArrayList<>();

        for (Map.Entry<Class, List<ScriptItemDataResolver>> entry : _resolverMap.entrySet()) {
            // An object gets the resolvers registered for its own class and for any superclass or
            // interface it has; a null object gets an empty list.
            if (obj != null && entry.getKey().isAssignableFrom(obj.getClass())) {
                applicableResolvers.addAll(entry.getValue());
            }
        }
        return applicableResolvers;
    }

    public SortedSet<ScriptItemDataResolver> getApplicableScript(Object obj) {
        // The set is ordered and deduplicated by script code, so a resolver listed under two
        // matching classes appears once.
        SortedSet<ScriptItemDataResolver> codes = new TreeSet<>(Comparator.comparing(ScriptItemDataResolver::getScriptCode));
        codes.addAll(getApplicableResolvers(obj));
        return codes;
    }

    public SortedSet<String> getApplicableScriptCode(Object obj) {
        return new TreeSet<>(getApplicableScript(obj).stream().map(ScriptItemDataResolver::getScriptCode).collect(Collectors.toSet()));
    }

    public Object resolveScript(Object data, String code) {
        ScriptItemDataResolver resolver = _resolverAccessMap.get(code);
        if (resolver != null) {
            return resolver.resolveScript(data);
        }
        return null;
    }

    public Collection<ScriptItemDataResolver> getResolverAccessValues() {
        return _resolverAccessMap.values();
    }

    public static void main(String[] args) {
        ScriptItemDataResolverMng mng = new ScriptItemDataResolverMng();
        mng.addResolveur(Logical.class, new ScriptItemLogProp("", ""));
    }
}

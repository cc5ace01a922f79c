/*
 * Keeps one shared registry that maps an exporter class and an export mode to the exporter
 * instance to use; register fills it and getExporter reads it.
 */
package Petro.Export.Strategy;

import Petro.Export.OComponentExportPetri12;

import java.util.HashMap;
import java.util.Map;

public class StrategyFactory {
    private static StrategyFactory __instance = new StrategyFactory();
    
    public static StrategyFactory getInstance(){
        return __instance;
    }
    
    private Map<Class<? extends OComponentExportPetri12>, Map<OComponentExportPetri12.ExportMode, OComponentExportPetri12>> _exporters 
            = new HashMap<>();
    
    public void register(Class<? extends OComponentExportPetri12> clazz, 
            OComponentExportPetri12.ExportMode mode,
            OComponentExportPetri12 exporter){
        
        Map<OComponentExportPetri12.ExportMode, OComponentExportPetri12> exporterByClass = _exporters.get(clazz);
        // The per-class map is created on first registration; registering the same class and mode
        // again replaces the earlier exporter.
        if (exporterByClass == null){
            exporterByClass = new HashMap<>();
            _exporters.put(clazz, exporterByClass);
        }
        exporterByClass.put(mode, exporter);
    }
    
    public OComponentExportPetri12 getExporter(OComponentExportPetri12 instance, OComponentExportPetri12.ExportMode mode){
        // Lookup matches the exact runtime class: an unregistered class makes the first get return
        // null and throws NullPointerException, and an unregistered mode returns null.
        return _exporters.get(instance.getClass()).get(mode);
    }
}

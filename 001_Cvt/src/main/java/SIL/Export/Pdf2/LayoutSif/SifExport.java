/*
 * Writes one SIF's section of the PDF report and serves as the shared context the layout builders
 * read through its getters. The constructor finds the SIF's graphic tool and the first curve tool
 * on the same page. export() appends the layouts in a fixed order: optional header, description,
 * tools, conclusion, comments and contributions, then optional sojourn-time and spurious sections,
 * a new page with the configuration, and finally the beta plugin's output.
 */
package SIL.Export.Pdf2.LayoutSif;

import Cvt.Graphic.ToolGraph;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Plugins.Beta61508.Export.ExportBeta;

import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Doc.WithReportProp;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheetWithReportProp;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;

import java.util.Locale;

public class SifExport implements SDocPDFSheetWithReportProp {
    private SDocExport _exporter;
    private SSIF _sif;
    private ToolSIF _toolSif;
    private SToolCourbe _courbe;

    public SifExport(SDocExport exporter, SSIF sif) {
        _exporter = exporter;
        _sif = sif;
        _toolSif = (ToolSIF)_exporter.getCvtDoc().getMediator().getGraph(sif);
                
        // Only the first SToolCourbe on the page is kept; if there is none, _courbe stays null and
        // the tools layout leaves the curve cell empty.
        for (ToolGraph tg : _toolSif.getParentPage()) {
            if(tg instanceof SToolCourbe){
                _courbe = (SToolCourbe)tg;
                break;
            }
        }        
    }
    
    @Override
    public WithReportProp getWithReportProp() {
        return getSif();
    }

    @Override
    public void export() throws DocumentException {

        com.lowagie.text.Document doc = _exporter.getItextDoc();

        if(_exporter.exportSifHeader())doc.add(LayoutHeader.createLayout(this));
        doc.add(LayoutDesc.createLayout(this));
        doc.add(LayoutTools.createLayout(this));
        doc.add(LayoutConclusion.createLayout(this));
        doc.add(LayoutComments.createLayout(this));
        doc.add(LayoutContributions.createLayout(this));
        
        // Set only when the sojourn-time layout produced an element, so the spurious section
        // starts a new page only when it follows that section.
        boolean newPageForOpt = false;
        if(_exporter.getOptions().isProperty("Export", "SojournTime")){
            Element elt = LayoutSojournTime.createLayout(this);
            if(elt != null){
                doc.add(elt);
                newPageForOpt = true;
            }
        }
        
        // The spurious section needs both its export option and the spurious computation option.
        if (_exporter.getOptions().isProperty("Export", "Spurious") && _exporter.getOptions().isProperty("Bool", "SpuriousComp")) {
            if(newPageForOpt)doc.newPage();
            doc.add(LayoutSpurious.createLayout(this));
        }

        // The configuration always starts on a fresh page.
        doc.newPage();

        doc.add(LayoutConfiguration.createLayout(this, _exporter.getOptions()));

        exportBetas(_exporter.getLocale());
    }

    public SSIF getSif() {
        return _sif;
    }
    
    public ToolSIF getToolSif() {
        return _toolSif;
    }
    
    public SToolCourbe getToolCourbe(){
        return _courbe;
    }

    @Override
    public SDocExport getExporter() {
        return _exporter;
    }
    
    /**
     * Does nothing if the "beta-61508" plugin is absent. Otherwise the default locale and the
     * plugin resources are switched to the export locale for the plugin's layout, and the finally
     * block switches both back, even if the export throws.
     */
    private void exportBetas(Locale locale) throws DocumentException {
                
        GRIFPlugin plugin = PluginManager.getInstance().getPlugin("beta-61508");
        if(plugin == null)return;
        ResPlugin res = plugin.getResources();
        Locale oldLocale = res.getCurrentLocale();
        
        // Locales are compared by reference, so an equal but distinct Locale object still triggers
        // the switch.
        if(oldLocale != locale){
            Locale.setDefault(locale);
            res.updateLocale(locale, true);
            
        }       
        try{
            ExportBeta.exportPDFLayout(this);
        }finally{
            if(oldLocale != res.getCurrentLocale()){
                Locale.setDefault(oldLocale);
                res.updateLocale(oldLocale, true);
            }
        }
    }
}

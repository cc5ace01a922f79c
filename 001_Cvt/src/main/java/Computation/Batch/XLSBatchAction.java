/*
 * Builds a toolbar button whose popup offers spreadsheet import and export of batch cases. The
 * subclass supplies the case list through three abstract methods. The button is created only when
 * the "grif-importer-xls" plugin is registered. The two menu actions are anonymous subclasses that
 * forward their own abstract hooks back to this object, so one subclass of this class serves both
 * directions.
 */
package Computation.Batch;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.UserInterruptException;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public abstract class XLSBatchAction
{
    private JComponent          _parent;

    private Document            _doc;


    public XLSBatchAction(JComponent parent, Document doc)
    {
        _parent = parent;
        _doc = doc;
    }

    public JButton        createButtonXLs()
    {
        // Callers must handle a null result, because no button is built without the plugin.
        GRIFPlugin plugin=PluginManager.getInstance().getPlugin("grif-importer-xls");
        if(plugin==null)return null;

        JButton btn = new JButton(ResIcon.getIcon("EXPORT_XLS"));
        btn.setBorder(BorderFactory.createEtchedBorder());

        btn.setToolTipText(ResCvt.getString("BATCH_FROM_XLSX_TOOLTIP"));
        
        JPopupMenu xlsMenu=new JPopupMenu();

        // Import replaces the current cases: it calls clearCases first, then addCase once for each
        // imported sheet.
        xlsMenu.add(new XLSBatchActionImport(_parent,_doc) {
            @Override public void clearCases() {XLSBatchAction.this.clearCases();}
            @Override public void addCase(CaseAnalysis ca) {XLSBatchAction.this.addCase(ca);}
        });
        xlsMenu.add(new XLSBatchActionExport(_parent,_doc) {
            @Override public List<CaseAnalysis> getCases() throws UserInterruptException{return XLSBatchAction.this.getCases();}
        });

        // Opens the menu beside the button's right edge (x equals the button width, y equals 0),
        // not below it.
        btn.addActionListener(l->xlsMenu.show( btn, btn.getWidth(), 0 ));        
        
        return btn;
    }
    
    public abstract void clearCases();
    public abstract void addCase(CaseAnalysis ca);

    /**
     * Export reads cases through this method, and an interrupt thrown here cancels the export.
     */
    public abstract List<CaseAnalysis> getCases() throws UserInterruptException;
}

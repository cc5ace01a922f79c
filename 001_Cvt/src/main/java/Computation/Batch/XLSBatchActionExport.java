/*
 * Exports the model modifiers of every batch case to an xlsx workbook, with one sheet per case and
 * columns Type, Name, Property and Value. The action first collects the rows (exportModifiers),
 * then wraps each sheet's rows in a JTable (createTables, createModel). Only after that does it
 * ask for a destination file and pass the tables to XlsWriter. The column codes and the
 * script-code property names match what the import action reads back.
 */
package Computation.Batch;

import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Exception.UserInterruptException;
import Util.Export.Excel.XlsWriter;
import Util.File.FileChooserUtility;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public abstract class XLSBatchActionExport extends GrifAbstractAction
{
    private JComponent          _parent;
    
    private Document            _doc;
    
    
    public XLSBatchActionExport(JComponent parent, Document doc)
    {
        super("EXPORT_BATCH_FROM_XLSX");
        
        _parent = parent;
        _doc = doc;
    }

    public abstract List<CaseAnalysis> getCases() throws UserInterruptException;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A UserInterruptException from getCases ends the action quietly, and no file is written.
        try
        {
            actionExportXLs(_parent);
        }
        catch (UserInterruptException ex)
        {
        }
    }


    private void actionExportXLs(JComponent parent)  throws UserInterruptException
    {
        // The rows are gathered before the save dialog opens, so cancelling the dialog discards
        // work that is already done.
        Map<String, List<Map<String, ?>>> rowsBySheets = exportModifiers();

        Map<String,JTable> tables=createTables(rowsBySheets);

        File destFile=FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), "xlsx",null);
        if(destFile==null)return;
        
        XlsWriter.exportTables(tables, parent, 0, 0, destFile);
    }

    /**
     * Créer une structure comportant toutes les colonnes du fichier Excel
     * 
     * @return les lignes de chaque feuille, par nom de cas
     * @throws UserInterruptException 
     */
    private Map<String, List<Map<String, ?>>> exportModifiers() throws UserInterruptException
    {
        DataManager mng = _doc.getLogicalManager();
        // LinkedHashMap keeps the sheets in the order the cases are returned. A case name that
        // repeats replaces the earlier sheet.
        Map<String, List<Map<String, ?>>> rowsBySheets=new LinkedHashMap<>();
        
        List<CaseAnalysis> cas = getCases();
        cas.forEach(ca->
        {            
            List<DefaultModelModifier> lstModif = ca.getParams().getModelModifiers().getModifiers();

            List<Map<String, ?>> rows=new ArrayList<>();
            
            lstModif.forEach(mod -> 
            {
                CmdLogModifier cmd = mod.getCommand();
                // Inside the lambda, return skips only this modifier, the way continue would in a
                // loop. Modifiers with no command, or with no logical, produce no row.
                if (cmd == null)
                {
                    return;
                }
                
                Logical logical = cmd.getLogical();
                if (logical != null)
                {
                    LogTypeDefine typeDef = mng.getLogTypeDefine(logical.getDataType());
                    String userType=typeDef.getShortName();
                    String userLog=(String) logical.getProperty("Name");
                    String prop = cmd.getPropertyKey();
                    LogPropDefine propDefine = typeDef.getProperty(prop);

                    // The property is written as its script code, the same code the import matches
                    // without regard to case.
                    String userProp=propDefine.getScriptCode();
                    
                    // The property's own converter turns the new value into the text placed in the
                    // Value cell.
                    String userValue = propDefine.getLogToStringConverter().apply(cmd.getNewProperty());

                    // Insertion order fixes the column order Type, Name, Property, Value, because
                    // createModel takes its headers from the keys of the first row.
                    Map<String, Object> map1=new LinkedHashMap<>();
                    
                    map1.put("Type", userType);
                    map1.put("Name", userLog);
                    map1.put("Property", userProp);
                    map1.put("Value", userValue);                    
                    
                    rows.add(map1);
                }
            });
            
            // A case with no exportable modifier still gets one all-null row, so its sheet keeps
            // the four column headers.
            if(rows.isEmpty())
            {
                Map<String, Object> map=new LinkedHashMap<>();
                
                map.put("Type", null);
                map.put("Name", null);
                map.put("Property", null);
                map.put("Value", null);
                
                rows.add(map);
            }
            rowsBySheets.put(ca.getName(), rows);
        });
        
        return rowsBySheets;
    }
    
    /**
     * Création de tableaux Swing avec les données récupérées.
     */
    private Map<String, JTable> createTables(Map<String, List<Map<String, ?>>> modifiers)
    {
        Map<String, JTable> map=new LinkedHashMap<>();
        // Keeps the sheet order of the input map, because the result is also a LinkedHashMap.
        modifiers.forEach((sheet, mods)->
        {
            map.put(sheet, createTable(mods));
        });
        return map;
    }

    /**
     * Création d'un tableau avec les données d'une feuille
     */
    private JTable createTable(List<Map<String, ?>> modifiers)
    {
        return new JTable(createModel(modifiers));
    }

    /**
     * Colonnes prises des clés de la première ligne.
     */
    private TableModel createModel(List<Map<String, ?>> modifiers)
    {
        CvtDefaultTableModel model=new CvtDefaultTableModel();
        
        modifiers.forEach(row->
        {
            // Columns are added only once, from the first row. Every later row is read in its own
            // key order, which matches here because all rows are built with the same four keys.
            if(model.getColumnCount()==0)
            {
                row.keySet().forEach(col -> model.addColumn(col, null));
            }
                
            List<Object> rowData=new ArrayList<>();
            row.keySet().forEach(col->rowData.add(row.get(col)));
            model.addRow(rowData);
        });
        
        return model;
    }

}

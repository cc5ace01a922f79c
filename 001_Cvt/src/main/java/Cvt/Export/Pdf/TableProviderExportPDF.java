package Cvt.Export.Pdf;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Logical.DataManager;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.RowSorter;
import javax.swing.table.TableModel;

/**
 * Ce provider de tables est dedie a l'export PDF.
 * Il cree tous les tables en fonction du doc
 * Les types de tables et leurs id sont internes au provider.
 * Si un type de table est supprime, il faut enlever la table afferente.
 */
public class TableProviderExportPDF {
    /** liste des tables */
    protected Map<ExportableTableType, CvtJXTable> _tables;
    /** doc associe */
    protected Document _doc;
    /*-------------------------------------------------------------
    -------------------------- METHODS ------------------------------
    -------------------------------------------------------------*/
    /**
     * Init du provider, doit etre appele pour creer les tables
     * @param doc doc ou recuperer les donnees
     */
    public void init(Document doc){
        // Switching to another document disposes the old tables first; calling init again with the
        // same document keeps them, though the map itself is still replaced.
        if(_doc != doc){
            trash();
        }
        _doc = doc;
        // With a null document the provider stays empty; _tables may then be null, or cleared by
        // trash.
        if(_doc == null){
            return;
        }
        _tables = new HashMap<ExportableTableType, CvtJXTable>();
        List<Integer> dataTypes = getExportableDataTypes(doc);
        // tables ...
        for(int i = 0; i < dataTypes.size(); i++){
            ExportableTableType type =
                new ExportableTableType(dataTypes.get(i).intValue(),
                    getDefaultTitle(doc, dataTypes.get(i).intValue()));
            // Types with no table created are left out, so they never show up in getExportables.
            CvtJXTable table = createTable(doc, type.getDataType());
            if(table != null){
                _tables.put(type, table);
            }
        }
        EnumWithDesc[] specTypes = getSpecTables();
        if(specTypes != null){
            for(int i = 0; i < specTypes.length; i++){
                ExportableTableType type = new ExportableTableType(specTypes[i],
                    specTypes[i].getDesc());
                CvtJXTable table = createTable(doc, type.getSpecTable());
                if(table != null){
                    _tables.put(type, table);
                }
            }
        }
    }
    /**
     * Supprime le doc et tous les tables associes
     */
    public void trash(){
        if(_tables != null){
            for(CvtJXTable table : _tables.values()){
                table.trash();
            }
            _tables.clear();
        }
        _doc = null;
    }
    /**
     * @return liste triee des types de tables exportables
     */
    public List<ExportableTableType> getExportables(){
        // Must not be called before init with a non-null document, because _tables would still be
        // null.
        List<ExportableTableType> typesModels =
            new ArrayList<ExportableTableType>(_tables.keySet());
        // tri
        Collections.sort(typesModels, new Comparator<ExportableTableType>(){
            public int compare(ExportableTableType o1, ExportableTableType o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
        return typesModels;
    }
    /**
     * Genenre un table exportable a partir d'un printOptionTable.
     * Si optionTable contient des info de tri (sortKey et/ou filterRow), les infos
     * sont utilisees.
     * @param optionTable identifiant du table
     * @return table exportable, peu etre trie et/ou filtre.
     * Modele est non duplique! c'est une reference.
     */
    public final CvtJXTable getTable(PrintOptionDataTable optionTable){
        ExportableTableType type = null;
        // A special table type takes priority over the data type. The key equality depends on the
        // title given here matching the one used in init.
        if(optionTable.getSpecTable() != null){
            type =
                new ExportableTableType(optionTable.getSpecTable(),
                                        optionTable.getTitle());
        } else {
            type =
                new ExportableTableType(optionTable.getDataType(),
                                        optionTable.getTitle());
        }
        // The table is null when the type is unknown, and the filters below would then throw.
        CvtJXTable table = getTable(type); // table
        if(optionTable.getFilterRow() != null){ // filtre ligne
            table.setUserRowFilter(optionTable.getFilterRow());
        }
        if(optionTable.getFilterCol() != null){ // filtre colonne
            table.setColumnFilter(optionTable.getFilterCol());
        }
        if(optionTable.getSortKey() != null){ // tri
            RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
            if(rowSorter != null){
                rowSorter.setSortKeys(optionTable.getSortKeys());
                // The sorter is set back so the table takes the new sort keys into account.
                table.setRowSorter(rowSorter);
            }
        }
        return table;
    }
    /**
     * @param optionTable type du table
     * @return table exportable
     */
    protected final CvtJXTable getTable(ExportableTableType optionTable){
        assert _tables != null;
        return _tables.get(optionTable);
    }
    /**
     * Cree un table en fonction du type optionTable
     * @param doc doc ou recuperer les donnees
     * @param optionTable identifiant du table
     * @return table exportable
     */
    public final CvtJXTable createTable(Document doc,
                                        ExportableTableType optionTable){
        CvtJXTable table = null;
        if(optionTable.getSpecTable() != null){
            table = createTable(doc, optionTable.getSpecTable());
        } else {
            table = createTable(doc, optionTable.getDataType());
        }
        return table;
    }
    /**
     * Cree un table en fonction du type dataType
     * @param doc doc ou recuperer les donnees
     * @param dataType id du type de donnee
     * @return table exportable, ou null
     */
    protected CvtJXTable createTable(Document doc, int dataType){
        PanelEditLog panelEditLog = Appl.getAppl().getTabbedPanelEdit(dataType);
        // When an edit panel already exists for the type, its model is reused, so the export shows
        // the same rows and columns as the screen.
        if(panelEditLog != null){ // garantit que les tables sont les memes
            return getTableFromPanel(doc, panelEditLog);
        }
        // creation
        ModelTableLogDocListener model = doc.getLogicalManager().createTableModel(dataType);
        if(model != null){
            // The model is initialised before the table is built over it, and refreshed with the
            // document only after that.
            model.init();
            CvtJXTableLog newTable = new CvtJXTableLog(model);
            model.refreshDoc(doc);
            return newTable;
        }
        return null;
    }
    /**
     * Methode a surchargee pour creer les tables speciaux
     * @param specTable identifiant du table
     * @return table exportable
     */
    protected CvtJXTable createTable(Document doc, EnumWithDesc specTable){
        return null;
    }
    /**
     * @return les tables specs par default
     */
    protected EnumWithDesc[] getSpecTables(){
        return null;
    }
    /**
     * @return une liste de tous les dataTypes exportables 
     */
    private List<Integer> getExportableDataTypes(Document doc){
        DataManager mng = doc.getLogicalManager();
        int[] not = mng.getTypesForNotPrint();
        List<Integer> notList = new ArrayList<Integer>();
        for(int dataType : not){
            notList.add(dataType);
        }
        int[] dataTypes = mng.getTypesLogical();
        List<Integer> types = new ArrayList<Integer>(); 
        for(int dataType : dataTypes){
            if(!notList.contains(dataType)){
                // Only types that are printable and currently hold at least one element are
                // exported.
                if(mng.size(dataType) > 0){
                    types.add(dataType);
                }
            }
        }
        return types;
    }
    /**
     * @param dataType id data type list
     * @return titre par defaut
     */
    private String getDefaultTitle(Document doc, int dataType){
        return doc.getLogicalManager().getTypeName(dataType);
    }
    /**
     * @param panelEditLog panel existant
     * @return model de table si le panel d'edition existe pour ce data type
     */
    protected final CvtJXTable getTableFromPanel(Document doc,
                                                 PanelEditLog panelEditLog){
        CvtJXTable table = panelEditLog.getTable();
        ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
        // The clone shares the panel's model instead of copying it, so refreshing it here also
        // refreshes the on-screen table.
        CvtJXTable newTable = table.clone();
        newTable.setModel(model);
        model.refreshDoc(doc);
        return newTable;
    }
}

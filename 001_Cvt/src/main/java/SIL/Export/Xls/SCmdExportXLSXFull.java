/*
 * Collects every table to export as an ordered map from sheet title to JTable, then writes the
 * whole map to one xlsx file. The inherited firstdo() calls prepareAction() first, on the calling
 * thread, then runs doAction() in a thread behind a wait box, so the map must be complete before
 * doAction() reads it. Sheets come out in insertion order: four application panels, boolean
 * constants, parts, action chains, actuator groups, one SRS sheet per SIF, then whatever the
 * per-SIF layout export puts in the same map.
 */
package SIL.Export.Xls;

import Bool.SRS.TableModel.SRSExportTableModel;
import Bool.Tables.BoolPanelEditCst;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;

import Plugins.Beta61508.Export.ExportBeta;

import SIL.Doc.SSIF;
import SIL.Res.ResSIL;
import SIL.SAppl;
import SIL.Tables.modelWithSons.SModelTableChanel;
import SIL.Tables.modelWithSons.SModelTableGroup;
import SIL.Tables.modelWithSons.SModelTablePart;

import Util.Collection.TreeRank;
import Util.Export.Excel.XlsWriter;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

/**
 * Export au format XLSX du doc SIL.
 */
public class SCmdExportXLSXFull extends SCmdExportXLSX {

    /**
     * Ordered map from sheet title to table, so sheet order follows the order of the put() calls.
     * A repeated title replaces the earlier table but keeps its first position.
     */
    Map<String, JTable> _mapTitleToTable = new LinkedHashMap<>();

    /**
     * Constructeur.
     *
     * @param doc document
     */
    public SCmdExportXLSXFull(Document doc) {
        super(doc);
    }

    /**
     * Constructeur.
     *
     * @param doc document
     * @param destXLSXFile fichier de sortie
     */
    public SCmdExportXLSXFull(Document doc, File destXLSXFile) {
        super(doc, destXLSXFile);
    }

    /**
     * {@inheritDoc}
     *
     * Construction des tables à exporter, associées au titre de leur feuille.
     *
     */
    @Override
    public void prepareAction() {

        // Starts from an empty map so that calling prepareAction() again does not carry over
        // sheets from an earlier run.
        _mapTitleToTable = new LinkedHashMap<>();
        Appl appl = Appl.getAppl();

        // SIF, capteurs, solveur et actionneurs
        List<String> panelInfos = Arrays.asList("DLG_SIL_SIFS",
                "DLG_SIL_SENSORS",
                "DLG_SIL_SOLVER",
                "DLG_SIL_ACTUATORS");

        for (String info : panelInfos) {
            PanelEditLog editPanel = (PanelEditLog) SAppl.createSApplSpecifPanelInfo(info, appl);
            editPanel.init();
            String ressource = null;
            // Sensors and actuators take their sheet title from a GLOBAL_ resource key, while the
            // SIF and solver panels use their panel id directly as the resource key.
            switch (info) {
                case "DLG_SIL_SENSORS":
                    ressource = ResSIL.getString("GLOBAL_SENSORS");
                    break;
                case "DLG_SIL_ACTUATORS":
                    ressource = ResSIL.getString("GLOBAL_ACTUATORS");
                    break;
                default:
                    ressource = ResSIL.getString(info);
                    break;
            }
            _mapTitleToTable.put(ressource, editPanel.getTable());
        }

        // Constantes booléennes
        PanelEditLog editPanel = new BoolPanelEditCst(appl);
        editPanel.init();
        _mapTitleToTable.put(ResCvt.getString("DLG_EDIT_CST"), editPanel.getTable());

        // Parties
        SModelTablePart partModel = new SModelTablePart(appl);
        // Each of the three models gets the document's logical manager before init(), and each is
        // wrapped in a new JTable only to carry the model to the writer.
        partModel.setDataManager(appl.getDocument().getLogicalManager());
        partModel.init();
        _mapTitleToTable.put(ResSIL.getString("GLOBAL_PARTS"), new JTable(partModel));

        // Chaines d'action
        SModelTableChanel chanelModel = new SModelTableChanel(appl);
        chanelModel.setDataManager(appl.getDocument().getLogicalManager());
        chanelModel.init();
        _mapTitleToTable.put(ResSIL.getString("GLOBAL_CHANNELS"), new JTable(chanelModel));

        // Composants actionneurs
        SModelTableGroup groupModel = new SModelTableGroup(appl);
        groupModel.setDataManager(appl.getDocument().getLogicalManager());
        groupModel.init();
        _mapTitleToTable.put(ResSIL.getString("GLOBAL_GROUPS_ACTUATORS"), new JTable(groupModel));

        // The SIFs are collected once and walked twice, so every SRS sheet comes before any layout
        // sheet. For example, two SIFs A and B give "A SRS", "B SRS", then the layout entries for
        // A and then for B.
        TreeRank ssifs = appl.getDocument().getLogicalManager().collect(DataTypes.SSIFS);

        //Export du SRS de chaque fonction de sécurité
        for (Object obj : ssifs) {
            SSIF sif = (SSIF) obj;
            StringBuilder sheetName = new StringBuilder();
            // A SIF named "S1" gives the sheet "S1 SRS". Two SIFs with the same name would leave a
            // single entry holding the later table.
            sheetName.append(sif.getProperty("Name").toString());
            sheetName.append(" SRS");
            SRSExportTableModel model = new SRSExportTableModel(sif.getSRS());
            _mapTitleToTable.put(sheetName.toString(), new JTable(model));
        }

        //Export des couches de chaque fonction de sécurité
        for (Object obj : ssifs) {
            SSIF sif = (SSIF) obj;
            ExportBeta.exportXLSXLayout(sif, _mapTitleToTable);
        }

    }

    /**
     * {@inheritDoc}
     *
     * Ecriture des tables dans le fichier de sortie.
     */
    @Override
    public void doAction() {
        // Hands the finished map, the view and the destination chosen in firstdo() to the writer.
        XlsWriter.exportTables(this._mapTitleToTable, getView(), 1, 1, _destFile);
    }

}

/*
 * Exports one SSIF into an Excel workbook as up to three sheets: a summary sheet named after the
 * SIF's Name property, a "<Name> Config" sheet and, when the SIF has an SRS, a "<Name> SRS" sheet.
 * The constructor finds the SIF's graphic tool and the first curve tool on its page. The table and
 * image helpers are given this object and read the SIF, tools and parent exporter back through its
 * getters. Within a sheet, most tables start two rows below the current last row, so call order
 * sets their vertical order. Images are anchored at fixed cells to the right of the tables.
 */
package SIL.Export.Xls.Sif;

import Bool.SRS.LogSRS;
import Bool.SRS.TableModel.SRSExportTableModel;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Option.OptionsTools;

import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Export.Xls.SDocWorkbook;
import SIL.Export.Xls.Sif.Conf.SifTableCompActuator2;
import SIL.Export.Xls.Sif.Conf.SifTableCompAttributes;
import SIL.Export.Xls.Sif.Conf.SifTableCompSensor2;
import SIL.Export.Xls.Sif.Conf.SifTableCompSolver2;
import SIL.Export.Xls.Sif.Conf.SifTableConfActuatorChanel;
import SIL.Export.Xls.Sif.Conf.SifTableConfActuatorGroup;
import SIL.Export.Xls.Sif.Conf.SifTableConfPartComp;
import SIL.Export.Xls.Sif.Conf.SifTableConfSensorChanel;
import SIL.Export.Xls.Sif.Conf.SifTableConfSolverChanel;
import SIL.Export.Xls.Sif.Desc.SifTableComments;
import SIL.Export.Xls.Sif.Desc.SifTableConclusion;
import SIL.Export.Xls.Sif.Desc.SifTableDesc1;
import SIL.Export.Xls.Sif.Desc.SifTableDesc2;
import SIL.Export.Xls.Sif.Desc.SifTableResults;
import SIL.Export.Xls.Sif.Desc.SifTableSojournTime;
import SIL.Export.Xls.Sif.Desc.SifTableSpurious;

import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsxSheet;
import Util.Swing.Table.CvtDefaultTableModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifSheets implements XlsxSheet {
    private SSIF _sif;
    private ToolSIF _toolSif;
    /**
     * First SToolCourbe met on the SIF tool's parent page; stays null when the page holds none, so
     * getToolCourbe can return null.
     */
    private SToolCourbe _courbe;
    private SDocWorkbook _exporter;

    public SifSheets(SDocWorkbook exporter, SSIF sif) {
        _exporter = exporter;
        _sif = sif;
        // The cast expects the mediator to map this SIF to a ToolSIF; any other graphic type
        // throws ClassCastException here.
        _toolSif = (ToolSIF) _exporter.getCvtDoc().getMediator().getGraph(sif);
        // Stops at the first match, so when a page has several curves only the first one in the
        // page's iteration order is used.
        for (ToolGraph tg : _toolSif.getParentPage()) {
            if (tg instanceof SToolCourbe) {
                _courbe = (SToolCourbe) tg;
                break;
            }
        }
    }

    public ToolSIF getToolSif() {return _toolSif;}

    public SToolCourbe getToolCourbe() {
        return _courbe;
    }

    public SSIF getSif() {
        return _sif;
    }

    public SDocWorkbook getExporter() {
        return _exporter;
    }

    @Override
    public void export(Workbook wb,XlsWriter.XLSSheetGenerator sheetGenerator){

        final int COL_IDT;
        final int COL_PARAM;
        final int COL_TEST;
        OptionsTools opts = _sif.getDoc().getDocOptions();


        // The SIF's Name property becomes the sheet title; the Config and SRS sheets below reuse
        // it with a suffix.
        Sheet sheet = sheetGenerator.generateNewSheet(_sif.getProperty("Name").toString());


        // POI widths are in 1/256 of a character: 510 is about 2 characters for the narrow margin
        // column 0, 5865 about 23 for column 1, and 3060 about 12 for columns 4 to 7.
        sheet.setColumnWidth(0, 510);
        sheet.setColumnWidth(1, 5865);
        sheet.setColumnWidth(2, 3570);
        sheet.setColumnWidth(3, 3825);
        sheet.setColumnWidth(4, 3060);
        sheet.setColumnWidth(5, 3060);
        sheet.setColumnWidth(6, 3060);
        sheet.setColumnWidth(7, 3060);


        SifTableDesc1 desc1 = new SifTableDesc1(this);
        // The first table is placed by its top left corner at column 1, row 1; the later tables
        // span columns 1 to 6 and start at a computed row.
        desc1.export(wb, sheet, 1, 1);

        SifTableDesc2 desc2 = new SifTableDesc2(this);
        // The +2 leaves one blank row between tables: if the last used row is 7, the next table
        // starts at row 9.
        desc2.export(wb, sheet, 1, 6, sheet.getLastRowNum()+2);

        SifTableConclusion tableConclusion = new SifTableConclusion(this);
        tableConclusion.export(wb, sheet, 1, 6, sheet.getLastRowNum() + 2);

        SifTableComments tableComments = new SifTableComments(this);
        tableComments.export(wb, sheet, 1, 6, sheet.getLastRowNum() + 2);

        SifTableResults tableResults = new SifTableResults(this);
        tableResults.export(wb, sheet, 1, 6, sheet.getLastRowNum() + 2);


        if (opts.isProperty("Export", "SojournTime")) {
            SifTableSojournTime tableSojourn = new SifTableSojournTime(this);
            tableSojourn.export(wb, sheet, 1, 6, sheet.getLastRowNum() + 2);
        }


        // The spurious table needs two options set, Export/Spurious and Bool/SpuriousComp; either
        // one alone writes nothing.
        if (opts.isProperty("Export", "Spurious") && opts.isProperty("Bool", "SpuriousComp")) {
            SifTableSpurious tableSpurious = new SifTableSpurious(this);
            tableSpurious.export(wb, sheet, 1, 6, sheet.getLastRowNum()+2);
        }

        /********************************************
         *      Images
         *******************************************/


        SifImgTool tool = new SifImgTool(this);
        try {
            // Images go in column 8, past the table columns, at fixed rows 1, 11, 26 and 36,
            // whatever height the tables take.
            tool.export(wb, sheet, 8, 1);
        }
        catch (IOException e) {
            e.printStackTrace();
            // removeSheetAt needs an index, so the sheet is looked up first; the return also skips
            // the Config and SRS sheets.
            int idx = wb.getSheetIndex(sheet);
            wb.removeSheetAt(idx);
            return;
        }

        SifImgToolCourbe toolCourbe = new SifImgToolCourbe(this);
        try {
            toolCourbe.export(wb, sheet, 8, 11);
        }
        catch (IOException e) {
            e.printStackTrace();
            int idx = wb.getSheetIndex(sheet);
            wb.removeSheetAt(idx);
            return;
        }

        // The contribution pie is drawn only when isPFD is true, so row 26 stays empty otherwise.
        if (_sif.isPFD()) {
            SifImgContributionPie contribPie = new SifImgContributionPie(this);
            try {
                contribPie.export(wb, sheet, 8, 26);

            }
            catch (IOException e) {
                e.printStackTrace();
                int idx = wb.getSheetIndex(sheet);
                wb.removeSheetAt(idx);
                return;
            }
        }

        // Gated by the same option as the sojourn table above, so the table and its chart appear
        // together.
        if (_sif.getDoc().getDocOptions().isProperty("Export", "SojournTime")) {
            SifImgSojournTime sojourn = new SifImgSojournTime(this);
            try {
                sojourn.export(wb, sheet, 8, 36);
            }
            catch (IOException e) {
                e.printStackTrace();
                int idx = wb.getSheetIndex(sheet);
                wb.removeSheetAt(idx);
                return;
            }
        }


        /********************************************
        *       Configuration
        *********************************************/

        Sheet sheet2 = sheetGenerator.generateNewSheet(_sif.getProperty("Name").toString() + " Config");


        SifTableConfPartComp tableConf1 = new SifTableConfPartComp(this);
        tableConf1.export(wb, sheet2, 1, 6, sheet2.getLastRowNum()+2);

        SifTableConfSensorChanel tableConf2 = new SifTableConfSensorChanel(this);
        tableConf2.export(wb, sheet2, 1, 6, sheet2.getLastRowNum() + 2);

        SifTableConfSolverChanel tableConf3 = new SifTableConfSolverChanel(this);
        tableConf3.export(wb, sheet2, 1, 6, sheet2.getLastRowNum() + 2);

        SifTableConfActuatorChanel tableConf4 = new SifTableConfActuatorChanel(this);
        // The actuator channel table spans to column 7, one column wider than the other
        // configuration tables.
        tableConf4.export(wb, sheet2, 1, 7, sheet2.getLastRowNum() + 2);

        SifTableConfActuatorGroup tableConf5 = new SifTableConfActuatorGroup(this);
        tableConf5.export(wb, sheet2, 1, 6, sheet2.getLastRowNum() + 2);


        SifTableCompSensor2 tableComp1 = new SifTableCompSensor2(this);
        // The component tables take only a first column and first row, so their width comes from
        // their own content.
        tableComp1.export(wb, sheet2, 1, sheet2.getLastRowNum() + 2);

        SifTableCompSolver2 tableComp2 = new SifTableCompSolver2(this);
        tableComp2.export(wb, sheet2, 1, sheet2.getLastRowNum() + 2);

        SifTableCompActuator2 tableComp3 = new SifTableCompActuator2(this);
        tableComp3.export(wb, sheet2, 1, sheet2.getLastRowNum()+2);


        if (opts.isProperty("Export", "ExportAtt")) {
            SifTableCompAttributes tableAttr = new SifTableCompAttributes(this);
            tableAttr.export(wb, sheet2, 1, sheet2.getLastRowNum() + 2);
        }


        SifImgTool tool1 = new SifImgTool(this);
        try {
            // On the Config sheet the tool image sits at column 10, row 3; a failure here removes
            // only the Config sheet and skips the SRS sheet.
            tool1.export(wb, sheet2, 10, 3);
        }
        catch (IOException e) {
            e.printStackTrace();
            int idx = wb.getSheetIndex(sheet2);
            wb.removeSheetAt(idx);
            return;
        }


        // The Config sheet's layout is set after its content: column 0 is a margin, columns 1 to 4
        // hold identification, 5 to 9 parameters and 15 to 16 tests.
        COL_IDT = 1;
        COL_PARAM = 5;
        COL_TEST = 15;


        sheet2.setColumnWidth(0, 510);
        sheet2.setColumnWidth(COL_IDT, 6375);
        sheet2.setColumnWidth(COL_IDT + 1, 3315);
        sheet2.setColumnWidth(COL_IDT + 2, 5865);
        sheet2.setColumnWidth(COL_IDT + 3, 5100);

        sheet2.setColumnWidth(COL_PARAM, 3060);
        sheet2.setColumnWidth(COL_PARAM +1, 3060);
        sheet2.setColumnWidth(COL_PARAM +2, 3060);
        sheet2.setColumnWidth(COL_PARAM +3, 3060);
        sheet2.setColumnWidth(COL_PARAM + 4, 3060);

        sheet2.setColumnWidth(COL_TEST, 5100);
        sheet2.setColumnWidth(COL_TEST+1, 3060);



        // SRS sheet, followed by its attribute values
       LogSRS srs = _sif.getSRS();

        // The SRS sheet is written only when the SIF has an SRS; otherwise the export ends with
        // two sheets.
        if (srs!=null) {
            StringBuilder sheetName = new StringBuilder();
            sheetName.append(_sif.getProperty("Name").toString());
            sheetName.append(" SRS");
            SRSExportTableModel model = new SRSExportTableModel(srs);
            CvtDefaultTableModel attributValues = new CvtDefaultTableModel();
            // Attribute values are read from the SRS's Atts property; when it is null, the
            // attribute table stays empty but is still appended.
            AssocValues attValues = (AssocValues)srs.getProperty("Atts");

            if (attValues!=null){
                Collection<AssocValue> values = attValues.getAttValues();
                for (AssocValue assValue: values){
                    List<String> attRow= new ArrayList<>();
                    // String.valueOf writes a null attribute or value as the text "null" rather
                    // than throwing.
                    attRow.add(String.valueOf(assValue.getAssociable()));
                    attRow.add(String.valueOf(assValue.getValue()));
                    attributValues.addRow(attRow);
                }
            }

            XlsWriter writer = new XlsWriter(wb);
            try {
                writer.writeTable(sheetName.toString(), model, true);
                // Attribute rows are appended at column 1 from the row after the SRS table's last
                // row, with no blank row between them.
                writer.addTableModel(attributValues,1,writer.getCurrentSheet().getLastRowNum()+1);
            } catch (Exception e){
                // Any exception removes the sheet the writer reports as current, if there is one,
                // so a partly written SRS sheet is not left; the summary and Config sheets stay.
                e.printStackTrace();
                Sheet srsSheet = writer.getCurrentSheet();
                if (srsSheet != null) {
                    wb.removeSheetAt(wb.getSheetIndex(srsSheet));
                }
            }
        }
        }

    }

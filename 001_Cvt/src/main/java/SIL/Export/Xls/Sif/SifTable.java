package SIL.Export.Xls.Sif;

import SIL.Doc.SSIF;

import Util.DigitsFormater;

import java.text.NumberFormat;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Base class for the tables on a SIF sheet: it holds the SIF and the number formats of the
 * document exporter.
 */
public abstract class SifTable {

    /**
     * The thick style is meant for outer table borders and the thin style for inner cell borders.
     */
    protected BorderStyle borderStyleExt = BorderStyle.THICK;
    protected BorderStyle borderStyleIn = BorderStyle.THIN;

    protected SifSheets _exporter;
    protected SSIF _sif;
    protected final DigitsFormater _dformat;
    protected final NumberFormat _pformat;

    public SifTable(SifSheets exporter) {
        _exporter = exporter;
        _sif = _exporter.getSif();
        _dformat = exporter.getExporter().getFormatDigits();
        _pformat = exporter.getExporter().getFormatPrct();
    }

    /**
     * Writes a table that spans the columns firstCol to lastCol, from the row firstRow. Tables
     * placed by their top left corner only have their own export instead, so this one writes
     * nothing.
     */
    public void export(Workbook wb, Sheet sheet, int firstCol, int lastCol, int firstRow) {
    }

}

/*
 * Builds a PDF table showing, for each attribute collected for SIF components, the value that each
 * component of the SIF holds for it. When there are no attributes it returns null. Attributes are
 * split into chunks of at most NUMBER_MAX_PER_ROW. Each chunk gives a header row of attribute
 * names followed by one row per component, so the component rows repeat for every chunk. The first
 * column holds component names, and blank padding cells keep every row as wide as the table.
 */
package SIL.Export.Pdf2.LayoutSif;

import Cvt.Att.Attribut;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;

import Util.Bean.CloneableLogProperty;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutConfigurationAttributes {
    /**
     * Cap on attribute columns per band; the table always has one more column, for component
     * names.
     */
    public static final int NUMBER_MAX_PER_ROW = 6;
    
    /**
     * Create the layout that represents Attributs configurations
     */
    public static Element createLayout(SifExport exporter) throws DocumentException {
        
        SSIF sif = exporter.getSif();
        List<Attribut> attributes = new ArrayList<>(sif.getDoc().getLogicalManager().collectAttributs(DataTypes.SIF_COMP));
        
        // An empty collection yields null instead of a table, so callers must handle a missing
        // element.
        if(attributes == null || attributes.size() == 0)
            return null;

        int sizeAttributes = attributes.size();
        boolean onlyOnOneLine = sizeAttributes < NUMBER_MAX_PER_ROW;
        
        // With 4 attributes the table has 5 columns; with 6 or more it is fixed at 7, and extra
        // attributes wrap into further bands.
        PdfPTable table = new PdfPTable(onlyOnOneLine ? sizeAttributes+1 : NUMBER_MAX_PER_ROW+1);
        int[] size = new int[onlyOnOneLine ? sizeAttributes+1 : NUMBER_MAX_PER_ROW+1];
        Arrays.fill(size, 300);
        // Widths are relative: the name column gets 180 against 300 for each attribute column.
        size[0] = 180;
        table.setWidths(size);
        table.setWidthPercentage(100);
        
        PdfPCell cell;
        Paragraph conf;
        
        
        List<Attribut[]> listArraysAttributs = new ArrayList<>();
        int idx = 0;
        Attribut[] attrArray;
        // Each pass fills one chunk, and idx carries over, so chunk i holds attributes (i-1)*6 to
        // i*6-1. With 14 attributes the chunks hold 6 and 6, then, since 3*6 > 14, a last chunk of
        // 14 % 6 = 2.
        for(int i = 1 ; ; i++) {
            
            // For an exact multiple such as 12, 2*6 > 12 is false, so the last chunk is full
            // rather than zero-sized.
            if(i*NUMBER_MAX_PER_ROW > sizeAttributes) {
                attrArray = new Attribut[sizeAttributes % NUMBER_MAX_PER_ROW];
            }
            else
                attrArray = new Attribut[NUMBER_MAX_PER_ROW];
            
            int idxTab = 0;
            while(idx < i*NUMBER_MAX_PER_ROW) {
                attrArray[idxTab++] = attributes.get(idx);
                // Stops as soon as the last attribute is copied, so a short final chunk is never
                // overrun.
                if(++idx >= sizeAttributes)
                    break;
            }
            
            listArraysAttributs.add(attrArray);
            
            if(idx >= sizeAttributes)
                break;
        }
        
        // Blank corner cell above the name column, with only its right side showing the blue
        // border.
        cell = new PdfPCell(new Phrase(""));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.disableBorderSide(PdfPCell.LEFT);
        cell.disableBorderSide(PdfPCell.TOP);
        cell.disableBorderSide(PdfPCell.BOTTOM);
        table.addCell(cell);

        cell = LayoutConfiguration.formatCellTitleBlue(ResCvt.getString("GLOBAL_ATTRIBUTS"));
        // The title spans only the attribute columns, matching the column count chosen above.
        cell.setColspan(sizeAttributes > 6 ? 6 : sizeAttributes);
        table.addCell(cell);
        
        for(int j = 0 ; j < listArraysAttributs.size() ; j++) {
        
            Attribut[] arrayAttribute = listArraysAttributs.get(j);

            // Blank name-column cell that opens each band's header row of attribute names.
            cell = new PdfPCell(new Phrase(""));
            
            cell.disableBorderSide(PdfPCell.LEFT);
            cell.disableBorderSide(PdfPCell.TOP);
            table.addCell(cell);
            
            for(Attribut attr : arrayAttribute) {

                conf = new Paragraph();

                LayoutConfiguration.append(conf, attr.getUserUnderstandableName(), Fonts.getFontTitle1());
                cell = LayoutConfiguration.formatCellValue(conf, false);
                table.addCell(cell);
            }
            
            // In a multi-band table a short last chunk leaves columns unfilled. One borderless
            // cell spanning the remainder completes the row, so the next cells start a new row.
            if(arrayAttribute.length < NUMBER_MAX_PER_ROW && onlyOnOneLine == false) {
                
                cell = new PdfPCell(new Phrase(""));
                cell.disableBorderSide(PdfPCell.LEFT);
                cell.disableBorderSide(PdfPCell.RIGHT);
                cell.disableBorderSide(PdfPCell.TOP);
                cell.disableBorderSide(PdfPCell.BOTTOM);
                cell.setColspan(NUMBER_MAX_PER_ROW-arrayAttribute.length);
                table.addCell(cell);
            }
            
            // Components are listed again under every band, one row each.
            for (SLogComponent component : sif.getAllComponentsRec()) {
                
                conf = new Paragraph();

                LayoutConfiguration.append(conf, component.getUserUnderstandableName(), Fonts.getFontTitle1());
                cell = LayoutConfiguration.formatCellValue(conf, false);
                table.addCell(cell);

                for(Attribut attr : arrayAttribute) {

                    // A component with no value for the attribute gets an empty cell, which keeps
                    // the columns aligned.
                    CloneableLogProperty logProp = component.getAssocValue("Atts", attr);

                    conf = new Paragraph();

                    LayoutConfiguration.append(conf, logProp == null ? "" : logProp.toString(), Fonts.getFontCell());
                    cell = LayoutConfiguration.formatCellValue(conf, false);
                    table.addCell(cell);
                }
                
                if(arrayAttribute.length < NUMBER_MAX_PER_ROW && onlyOnOneLine == false) {
                    
                    cell = new PdfPCell(new Phrase(""));
                    cell.disableBorderSide(PdfPCell.LEFT);
                    cell.disableBorderSide(PdfPCell.RIGHT);
                    cell.disableBorderSide(PdfPCell.TOP);
                    cell.disableBorderSide(PdfPCell.BOTTOM);
                    cell.setColspan(NUMBER_MAX_PER_ROW-arrayAttribute.length);
                    table.addCell(cell);
                }
            }
        }
        
        return table;
    }
}

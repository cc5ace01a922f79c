/*
 * Writes a grid of the user-defined attributes of every component of the SIF: a merged title row,
 * a header row with one column per attribute, then one row per component with its attribute
 * values. Each style is cloned before its borders change, so cells styled earlier keep their
 * borders. The outer edge of the grid gets the external border style and inner edges get the
 * internal one.
 */
package SIL.Export.Xls.Sif.Conf;

import Cvt.Att.Attribut;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import SIL.Doc.SLogComponent;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;

import Util.Bean.CloneableLogProperty;
import Util.Export.Excel.XlsUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableCompAttributes extends SifTable {

	public SifTableCompAttributes(SifSheets exporter) {
		super(exporter);
	}

	public void export(Workbook wb, Sheet sheet, int i0, int j0) {
		List<? extends SLogComponent> listComps = _sif.getAllComponentsRec();
		// The LinkedHashSet drops duplicate attributes while keeping the collected order, which
		// becomes the column order for both the header and the data rows.
		Set<Attribut> attributes = new LinkedHashSet<>(_sif.getDoc().getLogicalManager().collectAttributs(DataTypes.SIF_COMP));

		// With no attributes nothing is written, not even the title.
		if (attributes == null || attributes.isEmpty() == true)
			return;
		int sizeAttributes = attributes.size();

		Row r = null;
		Cell c = null;

		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short)10);
		fTitle.setBold(true);
		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);
		csTitle.setWrapText(true);

		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short)9);
		CellStyle csData = wb.createCellStyle();
		csData.setFont(fData);

		int i = i0;
		int j = j0;
		// Row j0 holds the title at column i0; after this, i and j point one past it.
		r = sheet.createRow(j++);
		c = r.createCell(i++);
		c.setCellValue(ResCvt.getString("GLOBAL_ATTRIBUTS"));
		csTitle.setBorderTop(borderStyleExt);
		csTitle.setBorderLeft(borderStyleExt);
		csTitle.setBorderRight(borderStyleExt);
		csTitle.setBorderBottom(borderStyleIn);
		c.setCellStyle(csTitle);
		
		

		// The title spans from column i0 to i0 + sizeAttributes, which is the label column plus
		// one column per attribute; e.g. i0 = 0 with 3 attributes merges columns 0 to 3.
		XlsUtils.addMergeRegion(wb, sheet, j0, j0, i-1, (i+sizeAttributes)-1);

		// print header attributes
		i = i0;
		r = sheet.createRow(j++);
		c = r.createCell(i++);
		// The cloned style goes on the empty corner cell above the component-name column.
		csTitle = XlsUtils.clone(wb, csTitle);


		csTitle.setBorderTop(borderStyleIn);
		csTitle.setBorderLeft(borderStyleExt);
		csTitle.setBorderRight(borderStyleIn);
		csTitle.setBorderBottom(borderStyleIn);	
		c.setCellStyle(csTitle);

		for (Attribut attr : attributes) {
			int indexCell = i++;
			c = r.createCell(indexCell);
			c.setCellValue(attr.getUserUnderstandableName());


			// apply style
			csTitle = XlsUtils.clone(wb, csTitle);
			csTitle.setBorderTop(borderStyleIn);
			csTitle.setBorderLeft(borderStyleIn);
			// The right-edge test compares the absolute column with sizeAttributes + 1; with i0 =
			// 1 and 3 attributes, the attributes sit in columns 2 to 4 and column 4 gets the
			// external border.
			csTitle.setBorderRight(indexCell == sizeAttributes + 1 ? borderStyleExt : borderStyleIn);
			csTitle.setBorderBottom(borderStyleIn);
			c.setCellStyle(csTitle);
		}
		// end header titles
		
		
		// print attributes
		for (int idxComp = 0; idxComp < listComps.size(); idxComp++ ) {
			SLogComponent  component = listComps.get(idxComp);
			i = i0;
			r = sheet.createRow(j++);
			c = r.createCell(i++);
			c.setCellValue(component.getUserUnderstandableName());
			csTitle = XlsUtils.clone(wb, csTitle);
			csTitle.setBorderTop(borderStyleIn);
			csTitle.setBorderLeft(borderStyleExt);
			csTitle.setBorderRight(borderStyleIn);
			csTitle.setBorderBottom(idxComp == listComps.size() -1 ? borderStyleExt : borderStyleIn);	
			c.setCellStyle(csTitle);
			
			for (Attribut attr : attributes) {
				int indexCell = i++;
				c = r.createCell(indexCell);
				// The value comes from the component's "Atts" association for this attribute and
				// is written as text through toString.
				CloneableLogProperty valAttr = component.getAssocValue("Atts", attr);
				c.setCellValue(valAttr.toString());
				
				// apply style
				csData = XlsUtils.clone(wb, csData);
				csData.setBorderTop(borderStyleIn);
				csData.setBorderLeft(borderStyleIn);
				csData.setBorderRight(indexCell == sizeAttributes + 1 ? borderStyleExt : borderStyleIn);
				csData.setBorderBottom(idxComp == listComps.size() -1 ? borderStyleExt : borderStyleIn);
				c.setCellStyle(csData);
			}
		}


	}

}

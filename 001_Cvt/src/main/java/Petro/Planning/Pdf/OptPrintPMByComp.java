/*
 * When the option value is Boolean true, writes a section title followed by one labelled table per
 * component that has planning. Components are gathered from the document's component types, those
 * with empty planning are dropped, and the rest are sorted by name. Each table is filled from the
 * component's getAllPeriodsInOne set, using the OModelTablePM from the PM box package. One page
 * break closes the section.
 */
package Petro.Planning.Pdf;

import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;

import Petro.Box.PM.OModelTablePM;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroManager;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Res.ResPetro;

import Util.Export.Pdf.PdfTableWriter;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OptPrintPMByComp implements PrintableOptions.PrintableOption
{
	@Override
	public int printOrder()
	{
		return 2;
	}

	@Override
	public void export(PdfWriter writer, Document pdfDoc, Cvt.Document cvtDoc, Object optionValue) throws DocumentException
	{
		// Same gate as OptPrintPM: anything but Boolean true writes nothing.
		if (optionValue == null || !(optionValue instanceof Boolean) || !((Boolean) optionValue)) return;
		
		Phrase f = new Phrase(ResPetro.getString("DLG_PRINT_OPTIONS_PM_BY_COMP_TITLE"), new Font(
				CellStyleProvider.FONT_DEFAULT, 12, Font.NORMAL));
		LineSeparator sep = new LineSeparator();
		sep.setOffset( - 5);
		Paragraph p1 = new Paragraph();
		p1.add(f);
		p1.add(sep);
		p1.add(Chunk.NEWLINE);
		p1.add(Chunk.NEWLINE);
		p1.add(Chunk.NEWLINE);
		// The title is written before components are gathered, so it appears even when no
		// component has planning.
		pdfDoc.add(p1);

		List<OComponentWithPM> componentPM = new ArrayList<OComponentWithPM>();
		PetroManager petroManager = (PetroManager) cvtDoc.getLogicalManager();
		Iterator<? extends Logical> it = petroManager.iterator(petroManager.getComponentTypes());
		while (it.hasNext())
		{
			Logical log = (Logical) it.next();
			// Skipping empty planning means no component gets an empty table.
			if (!(log instanceof OComponentWithPM) || ((OComponentWithPM)log).isEmptyPlanning()) continue;
			componentPM.add((OComponentWithPM)log);
		}
		// Sorted with the shared LogComparatorName instance so tables follow that comparator's
		// order.
		componentPM.sort((o1, o2) -> LogComparatorName.getInstance().compare((Logical) o1, (Logical) o2));
		for(OComponentWithPM comp : componentPM)
		{
			// A fresh model per component, filled in the order getPeriods returns.
			OModelTablePM model = new OModelTablePM();
			CvtPeriodSet periodSet = comp.getAllPeriodsInOne();
			List<CvtPeriod> periods = periodSet.getPeriods();
			Iterator itPeriods = periods.iterator();
			while (itPeriods.hasNext())
			{
				CvtPeriod  period = (CvtPeriod)itPeriods.next();
				model.addPeriods(period);
			}
			PdfPTable table = PdfTableWriter.exportTable(writer, null, model,
					CellStyleProvider.DEFAULT_STYLE_PROVIDER);
			// Reuses f and p1 for each component's bold, underlined label.
			f = new Phrase(comp.getExport()+" :", new Font(
					CellStyleProvider.FONT_DEFAULT, 10, Font.BOLD | Font.UNDERLINE));
			p1 = new Paragraph();
			p1.add(f);
			p1.add(table);
			p1.add(Chunk.NEWLINE);
			p1.add(Chunk.NEWLINE);
			pdfDoc.add(p1);
		}


		// A single page break follows all components, not one per table.
		pdfDoc.newPage();
	}
}

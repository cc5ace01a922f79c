/*
 * When the option value is Boolean true, collects every period of each component with planning
 * (its detailed set plus each periodic set), sorts them into one chronological list and writes it
 * as a five-column PDF table under a title. Each row is a CvtPeriodWithProvider that keeps the
 * period with the set and component it came from. The sort needs the component's evaluate helper
 * and the set's operational-time flag, while OModelTablePM only reads the sorted list to fill
 * cells. A page break follows the table.
 */
package Petro.Planning.Pdf;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroManager;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class OptPrintPM implements PrintableOptions.PrintableOption
{
	/**
	 * Ranks this option against the others; OptPrintPMByComp returns 2.
	 */
	@Override
	public int printOrder()
	{
		return 1;
	}

	@Override
	public void export(PdfWriter writer, Document pdfDoc, Cvt.Document cvtDoc, Object optionValue) throws DocumentException
	{
		// Null, non-Boolean or false values write nothing at all: no title, no table, no page
		// break.
		if (optionValue == null || !(optionValue instanceof Boolean) || !((Boolean) optionValue)) return;

		ArrayList<CvtPeriodWithProvider> planning = new ArrayList<CvtPeriodWithProvider>();
		PetroManager mng = (PetroManager) cvtDoc.getLogicalManager();
		Iterator<? extends Logical> it = mng.iterator(mng.getComponentTypes());
		while (it.hasNext())
		{
			Logical log = (Logical) it.next();
			// Logicals that are not OComponentWithPM carry no planning and are skipped.
			if (!(log instanceof OComponentWithPM)) continue;
			OComponentWithPM comp = (OComponentWithPM) log;
			CvtPeriodSet set = comp.getPlanningDetailed();
			// Empty sets are skipped; create adds one row per period, so a component may give rows
			// from several sets.
			if (!set.isEmpty())
				planning.addAll(create(comp, set));
			List<CvtPeriodSet> sets = comp.getPlanningPeriodic();
			for (CvtPeriodSet seti : sets)
				if (!seti.isEmpty())
					planning.addAll(create(comp, seti));
		}

		Collections.sort(planning, new Comparator<CvtPeriodWithProvider>()
		{
			public int compare(CvtPeriodWithProvider o1, CvtPeriodWithProvider o2)
			{
				// The helper from o1's component evaluates both periods, so both sides are
				// measured with the same helper.
				EvaluateHelper helper = o1._provider.getEvaluateHelper();
				// Earlier start sorts first; equal starts fall through to the shorter length.
				int delta = (int) (o1._period.getT0(helper) - o2._period.getT0(helper));
				if (delta != 0) return delta;
				delta = (int) (o1._period.getLength(helper) - o2._period.getLength(helper));
				if (delta != 0) return delta;
				// Rows whose set is not in operational time come before rows whose set is.
				delta = o1._set.isOperationalTime() == o2._set.isOperationalTime() ? 0
						: (o1._set.isOperationalTime() ? 1 : - 1);
				if (delta != 0) return delta;
				// Then by component export name, case ignored.
				delta = o1._provider.getExport().compareToIgnoreCase(o2._provider.getExport());
				if (delta != 0) return delta;
				// Last tie-break uses Object hash codes, as the row class doesn't override
				// hashCode.
				return o1.hashCode() - o2.hashCode();
			}
		});
		OModelTablePM model = new OModelTablePM(planning);
		PdfPTable table = PdfTableWriter.exportTable(writer, null, model,
				CellStyleProvider.DEFAULT_STYLE_PROVIDER);
		Phrase f = new Phrase(ResPetro.getString("DLG_PRINT_OPTIONS_PM_TITLE"), new Font(
				CellStyleProvider.FONT_DEFAULT, 12, Font.NORMAL));
		LineSeparator sep = new LineSeparator();
		// Shifts the rule 5 units below the baseline so it sits under the title text.
		sep.setOffset( - 5);
		Paragraph p1 = new Paragraph();
		p1.add(f);
		p1.add(sep);
		p1.add(Chunk.NEWLINE);
		p1.add(table);
		pdfDoc.add(p1);
		// Ends the page so the next option's output starts on a new page.
		pdfDoc.newPage();
	}

	/**
	 * One table row: the set is kept for the operational-time sort key and the component for its
	 * export name and evaluate helper.
	 */
	private class CvtPeriodWithProvider
	{
		CvtPeriod _period;
		CvtPeriodSet _set;
		OComponentWithPM _provider;

		protected CvtPeriodWithProvider(OComponentWithPM provider, CvtPeriodSet set, CvtPeriod period)
		{
			_provider = provider;
			_set = set;
			_period = period;
		}
	}

	/**
	 * Returns one row per period, in the set's own order; an empty set gives an empty list.
	 */
	private List<CvtPeriodWithProvider> create(OComponentWithPM provider, CvtPeriodSet set)
	{
		List<CvtPeriodWithProvider> periodsWithProvider = new ArrayList<OptPrintPM.CvtPeriodWithProvider>();
		for (CvtPeriod p : set.getPeriods())
		{
			periodsWithProvider.add(new CvtPeriodWithProvider(provider, set, p));
		}
		return periodsWithProvider;
	}

	/**
	 * Read-only table model over the sorted rows; each IDX constant keeps column name, class and
	 * value in step.
	 */
	private class OModelTablePM extends AbstractTableModel
	{

		// *************************************
		// *************************************
		// Attributes
		// *************************************
		// *************************************
		private final static int IDX_T0 = 0;
		private final static int IDX_LENGTH = 1;
		private final static int IDX_COMPONENT = 2;
		private final static int IDX_TYPE = 3;
		private final static int IDX_NAME = 4;

		private ArrayList<CvtPeriodWithProvider> _datas;

		public OModelTablePM(ArrayList<CvtPeriodWithProvider> datas)
		{
			 _datas = datas;
		}
		
		public int getColumnCount()
		{
			return 5;
		}

		public int getRowCount()
		{
			return _datas.size();
		}

		public String getColumnName(int column)
		{
			switch (column)
			{
				case IDX_T0:
					return ResCvt.getString("DLG_TABLE_PERIOD_MAINTENANCE_T0");
				case IDX_LENGTH:
					return ResCvt.getString("DLG_TABLE_PERIOD_MAINTENANCE_LENGTH");
				case IDX_TYPE:
					return ResCvt.getString("DLG_TABLE_PERIOD_MAINTENANCE_TYPE");
				case IDX_COMPONENT:
					return ResCvt.getString("MENU_NET_COMPONENT");
				case IDX_NAME:
					return ResCvt.getString("GLOBAL_NAME");
				default :
					// Unknown columns fall back to AbstractTableModel's letter names such as "A".
					return super.getColumnName(column);
			}
		}

		public Class<?> getColumnClass(int columnIndex)
		{
			switch (columnIndex)
			{
				case IDX_T0:
					return String.class;
				case IDX_LENGTH:
					return String.class;
				case IDX_COMPONENT:
					return String.class;
				case IDX_TYPE:
					return OPeriodMaintenance.MaintenanceType.class;
				case IDX_NAME:
					return String.class;
			}
			return null;
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			CvtPeriodWithProvider periodWithProvider =  _datas.get(rowIndex);
			switch (columnIndex)
			{
				case IDX_T0:
					// Cells show the formatted "t0" and "length" property text, while sorting uses
					// the values evaluated through the helper.
					return periodWithProvider._period.getFLProperty("t0").getFormatedText();
				case IDX_LENGTH:
					return periodWithProvider._period.getFLProperty("length").getFormatedText();
				case IDX_COMPONENT:
					return periodWithProvider._provider.getExport();
				case IDX_TYPE:
					// Only maintenance periods have a type; other periods leave this cell null.
					if (periodWithProvider._period instanceof OPeriodMaintenance)
						return ((OPeriodMaintenance)periodWithProvider._period).getType();
					else
						return null;
				case IDX_NAME:
					return periodWithProvider._period.getName();
			}
			return null;
		}
	}
}

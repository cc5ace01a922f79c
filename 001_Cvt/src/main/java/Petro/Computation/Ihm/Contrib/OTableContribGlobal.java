/*
 * Displays contribution rows as a numeric table. The contribution column is formatted as a
 * percentage, or one column per year when the model carries an evolution. The table starts sorted
 * by contribution in descending order, and it sorts component and system cells by their export and
 * full names instead of their text. It passes the case's parameters and keyOpt to
 * activateColumnWidthSaved when a case is given. Renderers from the model take precedence over the
 * default ones, NaN values print as a dash, and callers may lock columns in the column filter.
 */
package Petro.Computation.Ihm.Contrib;

import Computation.Case.CaseAnalysis;

import Cvt.Graphic.Page;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Petro.Doc.OLogBloc;

import Util.DigitsFormater;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Classe de visualisation des bases contributions globales pour les sommations.
 *
 *
 */

public class OTableContribGlobal extends CvtJXTableDigits
	{

	private final CaseAnalysis _ca;

	public OTableContribGlobal(OModelContribAbstract model, DigitsFormater df, CaseAnalysis ca, String keyOpt)
		{
		super(model,df);
		_ca=ca;

		if(!model.isWithEvolution())
			{
			setPercentColumn(new int[] { model.MODEL_CONTRIB_COL_CONTRIB_IDX() });
			}
		else
			{
			// attention évolution par année avec le même format
			List<Integer> list=new ArrayList<>();
			// With evolution the year columns are contiguous from MODEL_CONTRIB_COL_YEARS_IDX; for
			// example, index 5 and three years make columns 5, 6 and 7 percent columns.
			int nbr=model.getNumberOfYears();
			for(int i=0;i<nbr;i++)
				list.add(model.MODEL_CONTRIB_COL_YEARS_IDX()+i);
			setPercentColumn((list.stream().mapToInt(i->i).toArray()));
			}
		TableColumn col=getColumnModel().getColumn(model.MODEL_CONTRIB_COL_LOSS_IDX());
		col.setPreferredWidth(80);
		col=getColumnModel().getColumn(model.MODEL_CONTRIB_COL_CONTRIB_IDX());
		col.setPreferredWidth(90);

		TableRowSorter<TableModel> sorter=(TableRowSorter<TableModel>)getRowSorter();

		List<RowSorter.SortKey> sortKeys=new ArrayList<RowSorter.SortKey>();
		// A single sort key puts the largest contribution first, and sort applies it right away
		// instead of waiting for a model change.
		sortKeys.add(new RowSorter.SortKey(model.MODEL_CONTRIB_COL_CONTRIB_IDX(),SortOrder.DESCENDING));
		sorter.setSortKeys(sortKeys);
		sorter.sort();

		// Without a case analysis no parameter supplier is passed.
		activateColumnWidthSaved(_ca!=null?ca::getParams:null,keyOpt);
		}
	
	
	@Override
	public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model)
		{
		return new CvtJXTable.CvtJXTableRowSorter<TableModel>(model)
			{
			@Override
			protected boolean useToString(int column)
				{
				OModelContribAbstract modelComp=(OModelContribAbstract)getModel();
				// System cells are compared as objects rather than as text, so the Page comparator
				// below applies to them.
				if(column==modelComp.MODEL_CONTRIB_COL_SYSTEM_IDX())
					return false;
				return super.useToString(column);
				}

			@Override
			public Comparator<?> getComparator(int column)
				{
				OModelContribAbstract modelComp=(OModelContribAbstract)getModel();
				if(column==modelComp.MODEL_CONTRIB_COL_COMPONENT_IDX())
					{
					return new Comparator<OLogBloc>()
						{
						@Override
						public int compare(OLogBloc o1, OLogBloc o2)
							{
							// Component cells are OLogBloc values ordered by getExport.
							return o1.getExport().compareTo(o2.getExport());
							}
						};
					}
				if(column==modelComp.MODEL_CONTRIB_COL_SYSTEM_IDX())
					{
					return new Comparator<Page>()
						{
						@Override
						public int compare(Page o1, Page o2)
							{
							return o1.getFullName().compareTo(o2.getFullName());
							}
						};
					}
				
				return super.getComparator(column);
				}
			};
		}
	

	@Override
	public TableCellRenderer getColumnCellRenderer(int col)
		{
		OModelContribAbstract model=(OModelContribAbstract)getModel();
		// The model is queried with the model column index, so a moved column keeps its renderer;
		// a null result falls back to the base renderer.
		TableCellRenderer renderer=model.getColumnCellRenderer(convertColumnIndexToModel(col));
		if(renderer!=null)
			return renderer;
		return super.getColumnCellRenderer(col);
		}
	

	@Override
	public String formatValue(double val, int column)
		{
		// NaN prints as a dash instead of going through the digit formatter.
		if(Double.isNaN(val))
			return "-";
		return super.formatValue(val,column);
		}
	
	private Integer[] _unmodifiableCols=null;
	
	/** colonnes non modifiables dans le filtre de colonnes */
	public void setUnmodifiablesCols(Integer... unmodifiableCols)
		{
		// The array is kept as given until getInitialTableColumnFilter runs.
		_unmodifiableCols=unmodifiableCols;
		}
	
	@Override
	public CvtJXTableColumnFilter getInitialTableColumnFilter()
		{
		CvtJXTableColumnFilter defaultFilter=getColumnFilter();
		if(_unmodifiableCols!=null)
			defaultFilter.setUnmodifiableColumns(Set.of(_unmodifiableCols));
		return defaultFilter;
		}
	
	}

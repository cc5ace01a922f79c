package Petro.Computation.Ihm.Table;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Res.ResCvt;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;
import Moca.MocaOptions;

import Petro.Computation.CATargetOutput;
import Petro.Res.ResPetro;

import Util.Math.CvtUnit;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Model de table de disponibilité de la production. <br/>
 * Le model contient ces colonnes
 * <ul>
 * <li>temps (unité interactive ou date)</li>
 *   <li>production, quantité et production cumulée des sorties produit</li>
 *   <li>si nominal : valeurs de référence et disponibilités correspondantes</li>
 * </ul>
 *
 */
public class DispoTableModel extends CvtDefaultTableModel
{

	/**
	 * index de colonne, dans le model de table, du temps
	 */
	public final static int TABLE_DISPO_COL_TIME = 0;

	/**
	 * index de colonne, dans le model de table, de la production des sorties produit
	 */
	public final static int TABLE_DISPO_COL_PROD = 1;

	/**
	 * index de colonne, dans le model de table, de la quantité calculée, en sortie des flux produits.
	 */
	public final static int TABLE_DISPO_COL_QUANT = 2;
	
	/**
	 * index de colonne, dans le model de table, du cumul.
	 */
	public final static int TABLE_DISPO_COL_CUMUL = 3;
	
	
	/**
	 * index de colonne, dans le model de table, de la production des sorties produit nominale, si elle existe (définie).
	 */
	public final static int TABLE_DISPO_COL_PROD_REF = 4;
	
	/**
	 * index de colonne, dans le model de table, de la disponibilité.
	 */
	public final static int TABLE_DISPO_COL_PROD_DISPO = 5;
	
	/**
	 * index de colonne, dans le model de table, de la quantité nominale, si elle existe (définie).
	 */
	public final static int TABLE_DISPO_COL_QUANT_REF = 6;

	/**
	 * index de colonne, dans le model de table, de la disponibilité en quantité
	 */
	public final static int TABLE_DISPO_COL_QUANT_DISPO = 7;
	
	/**
	 * index de colonne, dans le model de table, du cumul nominal
	 */
	public final static int TABLE_DISPO_COL_CUMUL_REF = 8;
	
	/**
	 * index de colonne, dans le model de table, de la disponibilité en cumul
	 */
	public final static int TABLE_DISPO_COL_CUMUL_DISPO = 9;

	/**
	 * constructeur
	 *
	 * @param ca simulation
	 * @param withNominal disponibilité par rapport au nominal
	 * @param unit unité interactive
	 * @param tgtProd Cible production
	 * @param tgtProdN Cible production nominale
	 */
	public DispoTableModel(MocaCaseAnalysisForVars ca, boolean withNominal, CvtUnit unit, CATargetOutput tgtProd, CATargetOutput tgtProdN)
	{
		// Calendar mode switches the time column header to dates instead of the interactive unit.
		boolean withDates = MocaOptions.isCalendarMode(ca.getParams());
		createColumns(withNominal, unit, tgtProd, withDates);
		populate(ca, withNominal, unit, tgtProd, tgtProdN);
	}

	/**
	 * création des colonnes de la table
	 *
	 * @param withNominal disponibilité par rapport au nominal.
	 * @param unit unité interactive.
	 * @param tgtProd Cible production.
	 * @param withDates dates réelles ?
	 */
	private void createColumns(boolean withNominal, CvtUnit unit, CATargetOutput tgtProd, boolean withDates)
	{
		// The headers are HTML with a second line (unit or blank space) so that every header has
		// the same height.
		setColumn(TABLE_DISPO_COL_TIME, "<html><center>" + (withDates ? ResCvt.getString("GLOBAL_DATE") : unit.getDesc()) + "<br/>&nbsp;</center></html>", null);
		setColumn(TABLE_DISPO_COL_PROD, "<html><center>" + ResPetro.getString("DLG_COMPUTATION_FLOW_PRODUCTION") + "<br/>(" + tgtProd.getFlow().formatUnits() + ")</center></html>",
				null);
		setColumn(TABLE_DISPO_COL_QUANT, "<html><center>" + ResPetro.getString("DLG_COMPUTATION_PRODUCTION") + "<br/>(" + tgtProd.getFlow().getProperty("VolUnit") + ")</center></html>", null);
		setColumn(TABLE_DISPO_COL_CUMUL, "<html><center>" + ResPetro.getString("DLG_COMPUTATION_CUMUL_PROD") + "<br/>(" + tgtProd.getFlow().getProperty("VolUnit") + ")</center></html>",
				null);
		// The six reference and availability columns exist only when there is a nominal target; in
		// that case each row holds 10 values, otherwise 4.
		if (withNominal)
		{
			setColumn(TABLE_DISPO_COL_PROD_REF,
					"<html><center>" + ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_REF") + "<br/>(" + tgtProd.getFlow().formatUnits() + ")</center></html>", null);
			setColumn(TABLE_DISPO_COL_PROD_DISPO, "<html><center>" + ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_DISPO") + "<br/>&nbsp;</center></html>", null);
			setColumn(TABLE_DISPO_COL_QUANT_REF,
					"<html><center>" + ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_REF") + "<br/>(" + tgtProd.getFlow().getProperty("VolUnit") + ")</center></html>", null);
			setColumn(TABLE_DISPO_COL_QUANT_DISPO, "<html><center>" + ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_DISPO") + "<br/>&nbsp;</center></html>", null);
			setColumn(TABLE_DISPO_COL_CUMUL_REF,
					"<html><center>" + ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_REF") + "<br/>(" + tgtProd.getFlow().getProperty("VolUnit") + ")</center></html>", null);
			setColumn(TABLE_DISPO_COL_CUMUL_DISPO, "<html><center>" + ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_DISPO") + "<br/>&nbsp;</center></html>", null);
		}
	}


	/**
	 * remplissage des données
	 *
	 * @param ca simulation
	 * @param withNominal disponibilité par rapport au nominal.
	 * @param unit unité interactive
	 * @param tgtProd Cible production
	 * @param tgtProdN Cible production nominale
	 */
	private void populate(MocaCaseAnalysisForVars ca, boolean withNominal, CvtUnit unit, CATargetOutput tgtProd, CATargetOutput tgtProdN)
	{
		// The rows come from the STAT_TYPE7 time series of the production target.
		CAResult stat7Prod = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgtProd);
		CAResult stat7ProdN = null;
		if (withNominal)
			stat7ProdN = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgtProdN);

		addRows(tgtProd, stat7Prod, stat7ProdN, unit, withNominal);
	}


	/**
	 * ajout des lignes
	 *
	 * @param tgtProd target de calcul en production
	 * @param stat7Prod statistique pour la production de l'output
	 * @param stat7ProdN statistique de référence pour la production de l'output
	 * @param unit unité interactive
	 * @param withNominal disponibilité par rapport au nominal

	 */
	private final void addRows(CATargetOutput tgtProd, CAResult stat7Prod, CAResult stat7ProdN, CvtUnit unit, boolean withNominal)
	{
		// prevTimeH starts at 0, so the first step covers the time from 0 to the first point.
		double prevTimeH = 0;
		double cumul = 0;
		double cumulRef = 0;
		CvtUnit flowTimeUnit = (CvtUnit) tgtProd.getFlow().getProperty("TimeUnit");
		for (int i = 0; i < stat7Prod.size(); i++)
		{
			CAPointTimeValue pt = (CAPointTimeValue) stat7Prod.get(i);
			List<Object> newRow = new ArrayList<Object>();

			double timeH = pt.getTimeInDouble();
			double time = unit.fromStandardValue(timeH);
			double mean = pt.getValue();
			// Each point's mean holds over the interval since the previous point; for example, a
			// mean of 5 per flow unit over 2 converted units gives a quantity of 10.
			double deltaH = timeH - prevTimeH;
			prevTimeH = timeH;
			// The step is converted from standard hours into the flow's own time unit, so
			// mean*deltaU comes out in volume units.
			double deltaU = flowTimeUnit.fromStandardValue(deltaH);
			double quantity = mean * deltaU;
			cumul += quantity;

			newRow.add(time);
			newRow.add(mean);
			newRow.add(quantity);
			newRow.add(cumul);

			// The nominal series is read at the same index, so it must have at least as many
			// points as stat7Prod.
			if (withNominal && stat7ProdN != null)
			{
				CAPointTimeValue ptn = (CAPointTimeValue) stat7ProdN.get(i);
				double ref = ptn.getValue();
				double dispoRef;

				// If the reference is 0, availability is 1 when the actual value is also 0 and 0
				// otherwise, which avoids dividing by zero; for example, mean 3 and ref 4 give
				// 0.75.
				dispoRef = ref == 0 ? mean == 0 ? 1 : 0 : mean / ref;
				newRow.add(ref);
				newRow.add(dispoRef);

				double quantityRef = ref * deltaU;
				dispoRef = quantityRef == 0 ? quantity == 0 ? 1 : 0 : quantity / quantityRef;
				newRow.add(quantityRef);
				newRow.add(dispoRef);

				cumulRef += quantityRef;
				// Cumulative availability compares running totals; for example, cumul 30 against
				// cumulRef 40 gives 0.75.
				dispoRef = cumulRef == 0? cumul == 0 ? 1 :0 : cumul/cumulRef;
				newRow.add(cumulRef);
				newRow.add(dispoRef);
			}
			addRow(newRow);
		}
	}
	
	/**
	 * Enumération pour le choix du type de dispo à afficher sur le bilan matière.
	 *
	 */
	public enum ResultDispl
	{
		/**
		 * Production des sorties produit.
		 */
		OUTPUT("DLG_COMPUTATION_FLOW_PRODUCTION",TABLE_DISPO_COL_PROD),
		/**
		 * quantité des sorties produit.
		 */
		QUANTITY("DLG_COMPUTATION_PRODUCTION",TABLE_DISPO_COL_QUANT),
		/**
		 * cumul des productions des sorties produit.
		 */
		CUMUL("DLG_COMPUTATION_CUMUL_PROD",TABLE_DISPO_COL_CUMUL);

		private final int _indexColumn;
		private final String _ress;
		ResultDispl(String ressource, int indexColumn)
		{
			_indexColumn = indexColumn;
			_ress = ressource;
		}

		/**
		 * 
		 * @return l'index de la colonne.
		 */
		public final int getIdxCol()
		{
			return _indexColumn;
		}
		
		/**
		 * 
		 * @return l'index de la colonne de référence pour obtenir la disponibilité..
		 */
		public final int getIdxColReference()
		{
			// This mapping relies on the column layout: PROD(1) gives 4, QUANT(2) gives 6 and
			// CUMUL(3) gives 8. Renumbering the columns breaks it.
			return (getIdxCol()-1)*2+4 ;
		}
		
		/**
		 * 
		 * @return l'index de la colonne indiquant la disponibilité.
		 */
		public final int getIdxColAvailability()
		{
			// The availability column always follows directly after its reference column.
			return getIdxColReference()+1 ;
		}

		/**
		 * @return l'intitulé de l'enum.
		 */
		public final String getIdentifiant()
		{
			return ResPetro.getString(_ress);
		}

		@Override
		public String toString()
		{
			return getIdentifiant();
		}

			
	}

	
	/**
	 * Disponibilité moyenne sur l'ensemble de la simulation, déterminée à partir des pas de temps instantané.
	 * 
	 * @return la disponibilité moyenne si la référence existe.
	 */
	public double getDispoMean()
	{
		double sumDispo = 0;
		int nbValues = 0;
		for (int i = 0; i < getRowCount(); i++)
		{
			double time = (Double) getValueAt(i,TABLE_DISPO_COL_TIME);
			// Rows at time 0 are skipped, since they hold no elapsed interval; the column read
			// here only exists when the model was built with nominal values.
			if(time != 0)
			{
				double dispo = (Double) getValueAt(i,TABLE_DISPO_COL_PROD_DISPO);
				sumDispo += dispo;
				++nbValues;
			}
		}
		// With no row past time 0, the result is 0 rather than NaN.
		return nbValues==0 ? 0 :sumDispo/nbValues;
	}
	
	/**
	 * @return Production totale, ie. cumul de la production sur la simulation.
	 */
	public double getProdTotal()
	{
		int r = getRowCount();
		if (r <= 0)
			return 0;
		// The last row's cumulative value is the total over the whole run.
		return (Double) getValueAt(r - 1, TABLE_DISPO_COL_CUMUL);
	}
	
	/**
	 * @return Quantité moyenne d'Output par pas de temps.
	 */
	public double getQuantityMean()
	{
		double meanQuantity = 0;
		int sizePoints = getRowCount();
		for(int i = 0; i<sizePoints; i++)
			meanQuantity += (Double) getValueAt(i, TABLE_DISPO_COL_QUANT);
		
		// An empty table gives 0/0, which is NaN.
		return meanQuantity/sizePoints;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return Double.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	@Override
	public String getHeaderToolTip(int column)
	{
		switch(column)
		{
		case TABLE_DISPO_COL_PROD :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_TOOLTIP");
		case TABLE_DISPO_COL_QUANT :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_TOOLTIP");
		case TABLE_DISPO_COL_CUMUL :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_TOOLTIP");
		case TABLE_DISPO_COL_PROD_REF  :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_REF_TOOLTIP");
		case TABLE_DISPO_COL_PROD_DISPO :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_DISPO_TOOLTIP");
		case TABLE_DISPO_COL_QUANT_REF :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_REF_TOOLTIP");
		case TABLE_DISPO_COL_QUANT_DISPO :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_DISPO_TOOLTIP");
		case TABLE_DISPO_COL_CUMUL_REF :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_REF_TOOLTIP");
		case TABLE_DISPO_COL_CUMUL_DISPO :
			return ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_DISPO_TOOLTIP");
		}
		return super.getHeaderToolTip(column);
	}

}

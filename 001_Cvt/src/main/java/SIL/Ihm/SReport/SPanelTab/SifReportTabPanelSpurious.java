/*
 * Shows a one-table summary of a SIF's spurious analysis, whose rows and values come from a
 * SpuriousTableModel bound to the current SIF. initFromSif passes the SIF to the model and takes
 * the number formatter from the document options. A bank node change or a change of the displayed
 * case makes the model refire its data so the table redraws its cells. Refreshing the UI refires
 * the table structure so the column headers are reread.
 */
package SIL.Ihm.SReport.SPanelTab;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import SIL.Doc.SSIF;
import SIL.Ihm.SReport.SpuriousTableModel;
import SIL.Res.ResSIL;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panneau de synthese de l'analyse du spurious d'une SIF.
 *
 */
public class SifReportTabPanelSpurious extends SifReportTabPanel implements BankListenner, ICvtTabbedablePanel
{
	/** La table des de synthese de l'analyse du spurious. */
	private SpuriousTableModel _synthesisModel;

	/** Table de synthese de l'analyse du spurious. */
	private CvtJXTableDigits _synthesisTable;

	/** Panel contenant la table de synthese de l'analyse du spurious. */
	public SifReportTabPanelSpurious()
	{
		this.add(createLayout(), new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(0, 0, 0, 0));
	}

	@Override
	public String getKeyTitle()
	{
		return "DLG_SIF_SPURIOUS";
	}

	@Override
	public boolean containsData()
	{
		return _doc != null && _sif != null;
	}

	@Override
	protected void initMap()
	{
	}

	@Override
	protected JComponent createLayout()
	{
		JPanel mainPanel = new JPanel(new GridBagLayout()); // Panel principale
		int y = 0;

		// RESULTATS DE LA SYNTHESE
		_synthesisModel = new SpuriousTableModel(null);
		_synthesisTable = new CvtJXTableDigits(_synthesisModel)
			{
				@Override
				public String getColumnToolTipHeader(int col)
				{
					// Tooltips are chosen by model index so they stay with their columns when the
					// user reorders them; column 0 and any other index get an empty tooltip.
					int colModel = convertColumnIndexToModel(col);
					switch (colModel)
					{
						case 0:
							return "";
						case 1:
							return ResSIL.getString("DLG_REPORT_SPURIOUS_TOTAL_TOOLTIP");
						case 2:
							return ResSIL.getString("DLG_REPORT_SPURIOUS_PER_YEAR_TOOLTIP");
					}
					return "";
				}
			};
		_synthesisTable.setModel(_synthesisModel);

		JPanel tableAndheader = new CvtJPanel();
		// The header is added by hand because a JTable shows its header automatically only when it
		// is the view of its own scroll pane.
		tableAndheader.add(_synthesisTable.getTableHeader(), new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.SOUTH));
		tableAndheader.add(_synthesisTable, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		tableAndheader.setPreferredSize(new Dimension(190, 100));
		tableAndheader.setMinimumSize(new Dimension(190, 100));

		// Row 0 of the main grid is left empty, so the table block sits in row 1.
		y++;
		mainPanel.add(tableAndheader, new GBC(0, y++).setAnchor(GBC.NORTH).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(100, 200));

		// MISE A JOUR DES TOOLTIPS
		setToolTips();

		// The whole main panel scrolls, so the fixed minimum size of the table block still holds
		// in a small window.
		return new CvtJScrollPane(mainPanel);
	}

	@Override
	void refreshUI()
	{
		setToolTips();
	}

	@Override
	protected void setToolTips()
	{
		// A structure change makes the table reread its column names, which picks up text in the
		// current interface language.
		_synthesisModel.fireTableStructureChanged();
	}

	@Override
	protected void initFromSif(DataManager mng, SSIF sif)
	{
		super.initFromSif(mng, sif);
		_synthesisModel.setSif(_sif);
		// With a null manager or document, the table keeps whatever formatter it already had.
		Document doc = mng == null ? null : mng.getDoc();
		if (doc != null)
			_synthesisTable.setDigitsFormater(doc.getDocOptions().getFormater());
	}

	@Override
	public void addBankNode(BankNode ca, BankNode newParent)
	{
		// Nothing

	}

	@Override
	public void removeBankNode(BankNode ca, BankNode oldParent)
	{
		// Nothing
	}

	@Override
	public void changeBankNode(BankNode ca)
	{
		// Force la mise a jour graphique indispensable
		_synthesisModel.fireTableDataChanged();
	}

	@Override
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable)
	{
		// Force la mise a jour graphique indispensable
		_synthesisModel.fireTableDataChanged();
	}

}

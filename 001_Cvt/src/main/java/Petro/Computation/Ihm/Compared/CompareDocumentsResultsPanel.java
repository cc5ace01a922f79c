/*
 * Builds a panel that lists every open document as a row with a checkbox, a label and a "..."
 * button. The button opens a modal bank-tree chooser, and the chooser's selected case analyses are
 * kept per document in a map that all the listeners share. The compare button requires more than
 * one selected case in total across the documents. It then loads any case that is not yet loaded
 * through a waiting box, casts the cases to OMocaCaseAnalysis and hands the per-document map to
 * OCmdShowComparedResults.
 */
package Petro.Computation.Ihm.Compared;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Petro.Computation.OCmdShowComparedResults;
import Petro.Computation.OMocaCaseAnalysis;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CompareDocumentsResultsPanel extends BoxDialogEXPanel
{
	private Appl _appl = Appl.getAppl();
	/**
	 * Pixel heights for sizing the dialog: 30 per document on top of a base of 75, capped at 375.
	 */
	private static final int SPACE_PARE_DOC = 30;
	private static final int MINIMUM_HEIGH = 75;
	private static final int MAXIMUM_HEIGH = 375;

	@Override
	public void doCreate()
	{
		// Shared by the checkbox, chooser and compare listeners, so when compare is pressed it
		// holds exactly the documents that are checked at that moment.
		Map<Document, List<CaseAnalysis>> selectedCA = new HashMap<>();
		CvtJPanel mainPanel = new CvtJPanel();
		CvtJPanel docsPanel = new CvtJPanel();

		docsPanel.add(new JLabel(ResCvt.getString("DLG_COMPARE_DOCUMENT")), new GBC(0, 0).setFill(GBC.NONE)
				.setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5, 0, 5, 5));
		docsPanel.add(new JLabel(ResCvt.getString("DLG_COMPARE_DOCUMENT_RESULTS")), new GBC(1, 0).setFill(GBC.BOTH)
				.setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5, 0, 5, 5));

		for (int i = 0; i < _appl.getCurrentDocs().getSize(); i++)
		{
			Document doc = _appl.getCurrentDocs().get(i);
			// Each row keeps this one list for the panel's lifetime, and the chooser refills it in
			// place. Unchecking and then rechecking a document therefore restores its last chosen
			// cases.
			List<CaseAnalysis> caAnalysis = new ArrayList<>();

			JCheckBox checkbox = new JCheckBox(doc.getFileName());
			checkbox.addActionListener(al ->
			{
				// Checking a document whose list is still empty adds an empty entry, which adds
				// nothing to the compare count.
				if (checkbox.isSelected())
					selectedCA.put(doc, caAnalysis);
				else
					selectedCA.remove(doc);
			});

			JLabel selectedCALbl = new JLabel();
			JButton btn = new JButton("...");
			btn.setToolTipText(ResCvt.getString("DLG_COMPARE_SELECT_RESULT_TOOLTIP"));
			btn.addActionListener(al ->
			{
				BankTreeBox t = new BankTreeBox(getParentWindow(), doc);
				// When DoModal returns false, the previous list, checkbox state and label are left
				// unchanged.
				if (!t.DoModal())
					return;

				List<CaseAnalysis> cases = t._selectedCA;
				caAnalysis.clear();
				caAnalysis.addAll(cases);
				// setSelected does not fire the checkbox's ActionListener, so the entry is put
				// here explicitly.
				selectedCA.put(doc, caAnalysis);
				checkbox.setSelected(true);
				// Shows the chosen case names, for example "A, B".
				selectedCALbl.setText(cases.stream().map(n -> n.getName()).collect(Collectors.joining(", ")));
			});

			// Rows start at i + 1 because row 0 holds the column headers.
			docsPanel.add(checkbox, new GBC(0, i + 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0)
					.setInsets(0, 0, 5, 0));
			docsPanel.add(selectedCALbl, new GBC(1, i + 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0)
					.setInsets(0, 0, 5, 0));
			docsPanel.add(btn, new GBC(2, i + 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0)
					.setInsets(0, 0, 5, 0));
		}

		JButton btnCompare = new JButton(ResCvt.getString("DLG_COMPARE"));
		btnCompare.addActionListener(al ->
		{
			// Counts the cases of all checked documents together. One document with two cases
			// passes, and two documents with one case each pass, but a single case in total shows
			// the error.
			if (selectedCA.values().stream().flatMap(Collection::stream).collect(Collectors.toList()).size() <= 1)
			{
				JOptionPane.showMessageDialog(this, ResCvt.getString("DLG_COMPARE_SELECT_RESULT_ERROR_MESSAGE"),
						ResCvt.getString("DLG_COMPARE_SELECT_RESULT_ERROR_TITLE"),JOptionPane.ERROR_MESSAGE);
				return;
			}

			for (Map.Entry<Document, List<CaseAnalysis>> entry : selectedCA.entrySet())
			{
				List<CaseAnalysis> ca = entry.getValue();
				
				// Each unloaded case is loaded in its own modal waiting box, one after another,
				// before the command runs.
				ca.forEach(c -> { 
					if (!c.isLoaded())
					{
						LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(entry.getKey(), c, null);
						box.DoModal();	
					}
				});	
			}
			
			Map<Document, List<OMocaCaseAnalysis>> mocaCa = new HashMap<>();
			selectedCA.forEach((doc, lst) -> 
				{ 
					List<OMocaCaseAnalysis> lst2 = mocaCa.computeIfAbsent(doc, k -> new ArrayList<>());
					// Every selected case must be an OMocaCaseAnalysis for this cast to succeed.
					lst.forEach(c -> lst2.add((OMocaCaseAnalysis) c));
				});
			
			// The application's current document is passed along with the map of all selected
			// documents.
			OCmdShowComparedResults cmd = new OCmdShowComparedResults(getParentWindow(), _appl.getDocument(), mocaCa);
			cmd.firstdo();
		});

		mainPanel.add(new JScrollPane(docsPanel), new GBC(0, 1).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100));
		mainPanel.add(btnCompare, new GBC(0, 2).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(100, 0).setInsets(5));
		add(mainPanel, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100));

		// On Calcule la hauteur de la dialog. On y met une hauteur max et min pour s'y retrouver
		int height = _appl.getCurrentDocs().getSize() * SPACE_PARE_DOC;
		height += MINIMUM_HEIGH;
		// For example, 4 documents give 4 * 30 + 75 = 195, while 11 documents give 405, which is
		// capped to 375.
		if (height > MAXIMUM_HEIGH)
			height = MAXIMUM_HEIGH;

		setPreferredSize(new Dimension(500, height));
	}

	@Override
	public void copyToCtrl()
	{}

	@Override
	public void copyFromCtrl() throws DialogException
	{}

	@Override
	public String getTitle()
	{return null;
	}

	/**
	 * Modal chooser that shows one document's result bank; after DoModal the caller reads
	 * _selectedCA.
	 */
	class BankTreeBox extends BoxDialogEX
	{
		BankTree _bankTree;
		Document _doc;
		/**
		 * Starts empty, and each new selection replaces the whole list rather than adding to it.
		 */
		List<CaseAnalysis> _selectedCA = null;

		public BankTreeBox(Window parent, Document doc)
		{
			super(parent);
			_doc = doc;
			_selectedCA = new ArrayList<>();
		}

		@Override
		protected void doCreate()
		{
			CvtJPanel mainPanel = new CvtJPanel(new GridBagLayout());

			int y = 0;
			CvtJPanel bankTreePanel = createBankTreePanel();
			mainPanel.add(bankTreePanel, new GBC(0, y++).setFill(GBC.BOTH).setInsets(5, 10, 0, 10).setWeight(100, 100));
			classicInit(mainPanel);
		}

		protected CvtJPanel createBankTreePanel()
		{
			BankTreeModel model = new BankTreeModel(_doc.getResultBank());
			_bankTree = new BankTree(model, _doc.getAppl());
			_bankTree.init();
			// The tree is shown read-only, for selection only.
			_bankTree.setAllowModifications(false);
			_bankTree.addTreeSelectionListener(new TreeSelectionListener()
			{
				@Override
				public void valueChanged(TreeSelectionEvent e)
				{
					// Events whose first path is a removal leave the previous list unchanged, so
					// clearing the selection does not empty it.
					if (e.isAddedPath() && _bankTree.getSelectionCount() > 0)
					{
						// Seuls les noeuds de type cas d'analyse (type 3) sont retenus
						_selectedCA = _bankTree.getSelectedNodes().stream()
								.filter(n -> ((BankNode) n).getObjectType() == BankNode.TYPE_CASE_ANALYSIS).map(n -> (CaseAnalysis) n)
								.collect(Collectors.toList());
					}
				}
			});

			CvtJPanel bankTreePanel = new CvtJPanel(new GridBagLayout());
			bankTreePanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COURBE_CA_SELECT_CA")));
			JScrollPane scrollBank = new CvtJScrollPane(_bankTree);
			scrollBank.setPreferredSize(new Dimension(150, 120));
			bankTreePanel.add(scrollBank, new GBC(0, 2, 2, 1).setFill(GBC.BOTH));
			return bankTreePanel;
		}
	}
}

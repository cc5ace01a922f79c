/*
 * Builds a form for editing one CaseAnalysis inside a batch: its name, its compute options, a
 * database identifier stored in the case params under "db-cst"/"identifier", and an ordered list
 * of modifier line panels. copyToControl fills the name field and appends one line per modifier
 * the case params already hold. copyFromCtrl writes the name back and replaces the case's
 * ModelModifiers with one built from every line, in display order. The identifier is never cached
 * in the panel: the label reads it from the params each time it is painted, so the buttons only
 * write the property and repaint. Adding or removing lines resizes the enclosing box while fewer
 * than five lines exist; past that it only revalidates, and the scroll pane absorbs the growth.
 */
package Computation.Batch;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.ApplFrame;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Plugins.DBCst.Box.DBPluginConfPanel;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class CaseMoficationPanel extends CvtJPanel {

	/**
	 * Editable case name; the case is renamed only when copyFromCtrl runs, not while the user
	 * types.
	 */
	private final JTextField _caseName;

	private final JLabel _baseModificationUrl;

	private final JPanel _modificationsPanel;

	/**
	 * Mirrors the line panels inside _modificationsPanel in insertion order; its size gives the
	 * grid row of a new line and tells removeModification which line is last.
	 */
	private final List<DefaultModifierLinePanel> _modifications;

	private final Document _doc;

	private final CaseAnalysis _ca;

	/**
	 * Kept as a field, with the button below, so setComputeoptionVisible can hide or show both
	 * together.
	 */
	private final JLabel _compteOptionsLbl;

	private final JButton _computeOptionsBut;

	public CaseMoficationPanel(Document doc, CaseAnalysis ca) {
		_doc = doc;
		this._ca = ca;
		_caseName = new CvtJTextField();
		_caseName.setText(ca.getName());
		JLabel name = new JLabel(ResCvt.getString("DLG_BATCH_CASE_NAME"));
		add(name, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
		add(_caseName, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));
		_compteOptionsLbl = new JLabel(ResCvt.getString("DLG_BATCH_CASE_OPTIONS"));
		add(_compteOptionsLbl, new GBC(0, 1).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
		_computeOptionsBut = new JButton(ResCvt.getString("GLOBAL_MODIFY") + "...");
		_computeOptionsBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// Option editing is handed to the case itself, with the surrounding window as the dialog
		// owner.
		_computeOptionsBut.addActionListener(e -> _ca.editOptions(getParentWindow(), _doc));
		add(_computeOptionsBut, new GBC(1, 1).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(100, 0));

		JLabel baseModification = new JLabel(ResCvt.getString("DLG_BATCH_BASE_MODIFICATION"));
		baseModification.setToolTipText(ResCvt.getString("DLG_BATCH_BASE_MODIFICATION_TOOLTIP"));
		add(baseModification, new GBC(0, 2).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
		// getText is overridden so the label shows the current property on every paint, which is
		// why the handlers below call repaint instead of setText. Null params, a missing
		// identifier and an empty identifier all display the localized "none" text.
		_baseModificationUrl = new JLabel() {
			@Override
			public String getText() {
				if ((_ca == null) || (_ca.getParams() == null)) {
					return ResCvt.getString("GLOBAL_NONE");
				}
				CAParams optionTools = _ca.getParams();
				String id = ((String) optionTools.getProperty("db-cst", "identifier"));
				if ((id == null) || id.isEmpty()) {
					return ResCvt.getString("GLOBAL_NONE");
				}
				return id;
			}
		};

		JButton baseModificationBut = new JButton(ResCvt.getString("GLOBAL_MODIFY") + "...");
		baseModificationBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		baseModificationBut.addActionListener(e -> {
			CAParams optionTools = _ca.getParams();
			DBPluginConfPanel panel = new DBPluginConfPanel("DB_SELECT_DATABASE");
			// The selection dialog is preset with the identifier currently stored in the params.
			panel.displayMode = 1;
			panel.selectedDbIdentifier = (String) optionTools.getProperty("db-cst", "identifier");
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentBox(), panel);
			// On cancel nothing is written and the label keeps its old value.
			if (!box.DoModal()) {
				return;
			}
			// A null selection is stored as an empty string, which the label then shows as "none".
			optionTools.setProperty("db-cst", "identifier", panel.selectedDbIdentifier == null ? "" : panel.selectedDbIdentifier);
			_baseModificationUrl.repaint();
		});

		JButton removeBut = new JButton(ResIcon.getIcon("REMOVE"));
		removeBut.setToolTipText(ResCvt.getString("GLOBAL_REMOVE"));
		removeBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		removeBut.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
		// A mouse listener rather than an action listener, so only a left mouse click clears the
		// identifier; keyboard activation of the button does nothing. Clearing stores an empty
		// string, the same state as no selection.
		removeBut.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					CAParams optionTools = _ca.getParams();
					optionTools.setProperty("db-cst", "identifier", "");
					_baseModificationUrl.repaint();
				}
			}
		});

		JPanel paneUrlButton = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));

		paneUrlButton.add(_baseModificationUrl);
		paneUrlButton.add(baseModificationBut);
		paneUrlButton.add(removeBut);

		add(paneUrlButton, new GBC(1, 2).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));

		paneUrlButton.setToolTipText(ResCvt.getString("DLG_BATCH_BASE_MODIFICATION_TOOLTIP"));

		_modifications = new ArrayList<>();
		_modificationsPanel = new CvtJPanel();
		_modificationsPanel
				.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_BATCH_CASE_MODIFICATIONS_TITLE")));
		JLabel addLbl = new JLabel(ResCvt.getString("DLG_BATCH_CASE_MODIFICATIONS_ADD"));
		JButton addBut = new JButton(" + ");
		addBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		addBut.setPreferredSize(new Dimension(20, 20));
		addBut.addActionListener(e -> {
			addNewModification();
		});

		JButton delBut = new JButton(" - ");
		delBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		delBut.setPreferredSize(new Dimension(20, 20));
		delBut.addActionListener(e -> {
			removeModification();
		});
		JLabel delbl = new JLabel(ResCvt.getString("DLG_BATCH_CASE_MODIFICATIONS_REMOVE"));

		JPanel buttonLine = new JPanel();
		buttonLine.add(addLbl, new GBC(0, 0).setAnchor(GBC.EAST).setFill(GBC.NONE));
		buttonLine.add(addBut, new GBC(1, 0).setAnchor(GBC.EAST).setFill(GBC.NONE));
		buttonLine.add(delBut, new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));
		buttonLine.add(delbl, new GBC(3, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));
		// The add/remove row takes grid row 0, so modifier lines start at row 1.
		_modificationsPanel.add(buttonLine, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		// The scrolling list spans both columns below the three form rows and fills in both
		// directions.
		add(new JScrollPane(_modificationsPanel), new GBC(0, 3, 2, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH)
				.setInsets(2));

	}

	/**
	 * Drops the most recently added line and does nothing when the list is empty. For example,
	 * going from 5 lines to 4 leaves fewer than 5, so the parent box is packed to shrink; with 5
	 * or more left, only a revalidate is done.
	 */
	protected void removeModification() {
		if (_modifications.isEmpty()) {
			return;
		}

		DefaultModifierLinePanel removed = _modifications.remove(_modifications.size() - 1);
		_modificationsPanel.remove(removed);
		_modificationsPanel.repaint();

		if (_modifications.size() < 5) {
			packParentBox();
		} else {
			revalidate();
		}
	}

	/**
	 * Appends lines after any already shown. Returns with no lines and no message box when the
	 * case has no modifiers; otherwise messages from initializing each line are collected and
	 * shown once, after all lines are built.
	 */
	protected void initFromCase() {
		ModelModifiers modifiers = _ca.getParams().getModelModifiers();
		if (modifiers == null) {
			return;
		}
		GRIFMessages msgs = new GRIFMessages();
		List<DefaultModelModifier> list = modifiers.getModifiers();
		for (DefaultModelModifier defaultModelModifier : list) {
			DefaultModifierLinePanel modif = new DefaultModifierLinePanel(_doc.getLogicalManager());
			modif.initFromModifier(msgs, defaultModelModifier);
			addModification(modif);
		}
		GRIFMessagesBox.showMessages(this, msgs);
	}

	public void addNewModification() {
		DefaultModifierLinePanel modif = new DefaultModifierLinePanel(_doc.getLogicalManager());
		addModification(modif);
	}

	/**
	 * The row index is the list size after adding, so the first line lands on row 1, under the
	 * button row. With 1 to 4 lines the parent box is packed to grow; from the fifth line on only
	 * a revalidate is done.
	 */
	protected void addModification(DefaultModifierLinePanel modif) {
		_modifications.add(modif);
		_modificationsPanel.add(modif, new GBC(0, _modifications.size()).setFill(GBC.HORIZONTAL).setInsets(2)
				.setAnchor(GBC.NORTH));
		if (_modifications.size() < 5) {
			packParentBox();
		} else {
			revalidate();
		}
	}

	/**
	 * Builds one modifier per line in display order; a DialogException from any line aborts the
	 * call, so no partial list is returned.
	 */
	public List<DefaultModelModifier> getModifier() throws DialogException {
		List<DefaultModelModifier> modelModifiers = new ArrayList<>();
		for (DefaultModifierLinePanel modif : _modifications) {
			modelModifiers.add(modif.createModelModifier());
		}
		return modelModifiers;
	}

	public CaseAnalysis getCase() {
		return _ca;
	}

	/**
	 * The name is written first: if getModifier throws, the case is already renamed but keeps its
	 * previous modifiers.
	 */
	public void copyFromCtrl() throws DialogException {
		_ca.setName(_caseName.getText());
		_ca.getParams().setModelModifiers(new ModelModifiers(getModifier()));
	}

	public void copyToControl() {
		_caseName.setText(_ca.getName());
		initFromCase();
	}

	public void setComputeoptionVisible(boolean visible) {
		_compteOptionsLbl.setVisible(visible);
		_computeOptionsBut.setVisible(visible);
	}

}

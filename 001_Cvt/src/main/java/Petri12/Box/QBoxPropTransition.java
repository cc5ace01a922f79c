/*
 * Dialog that edits one transition's properties: the public fields hold the values, copyToCtrl
 * loads them into controls spread over tabs (delay, fire, guards, affects, description, other),
 * and copyFromCtrl checks the controls and writes the fields back. init must run before the
 * controls are filled, because the code editors, the law panels and the syntax check all use the
 * stored logical, data manager and command array. A failed check throws a DialogException that
 * carries the offending component. displayDialogException uses that component to switch to its
 * tab, focus it and, when the message gives a character offset, put the caret there.
 */
package Petri12.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameID;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.CodeDialog;

import Petri.Res.ResPetri;

import Petri12.Doc.QLogTrans;
import Petri12.MoK12LawPanel;
import Petri12.Res.ResPetri12;
import Petri12.Tables.QPanelEditCode;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

public class QBoxPropTransition extends BoxEditLogNameID {

	public boolean mem;

	public boolean hst;

	public boolean priv;

	public boolean specifRes;

	public boolean dyn; // the transition is dynamic

	public String msgIn;

	public String msgOut;

	public String prio;

	public String keepmem;

	/**
	 * Empty means equiprobability is off. copyFromCtrl writes "1" or "", copyToCtrl treats any
	 * non-empty value as on, and the field must be non-null when copyToCtrl runs.
	 */
	public String equi;

	public String desc;

	public Law delay;

	public Law fire;

	/**
	 * Sequential mode for the affects editor: copyToCtrl sets its target type to 7 instead of 4.
	 * copyFromCtrl then reads the mode back from the editor.
	 */
	public boolean seq;

	public boolean forceEval;

	/**
	 * copyFromCtrl stores 0 when the box is unchecked, and copyToCtrl checks the box only for
	 * exactly 1.
	 */
	public long limit; // 1 if firing the transition is limited

	private CvtJTextField _prio;

	private CvtJTextField _keepMemory;

	private JTabbedPane _ctrlTab;

	private MoK12LawPanel _ctrlLaw;

	private MoK12LawPanel _ctrlFire;

	private JCheckBox _mem;

	private JCheckBox _hst;

	private JCheckBox _limit; // fire limit for transition

	private JCheckBox _equiprob;

	private JCheckBox _dyn;

	private QPanelEditCode _msgIn;

	private QPanelEditCode _msgOut;

	private QPanelEditCode _memAndPrioEditorPanel;

	private CvtJTextArea _descArea;

	/**
	 * One modal dialog shared by the amnesia and priority "..." buttons. Its editor is reloaded
	 * with the calling field's text every time it opens.
	 */
	private CodeDialog _memAndPrioBox;

	private JCheckBox _specifResult;

	private CmdArray _cmds;

	public QBoxPropTransition(JFrame parent) {
		super(parent);
	}

	/**
	 * Must be called before copyToCtrl or copyFromCtrl, since _cmds and mng are handed to every
	 * editor and to verifyComponent.
	 */
	public void init(Logical log, DataManager mng, CmdArray otherCmds) {
		this.log = log;
		this.mng = mng;
		_cmds = otherCmds;
	}

	@Override
	protected JComponent createPanel() {
		_ctrlTab = new JTabbedPane();
		_ctrlTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		_memAndPrioEditorPanel = new QPanelEditCode(1);
		_memAndPrioBox = new CodeDialog(this, _memAndPrioEditorPanel);

		// General
		CvtJPanel delayPanel = new CvtJPanel();
		// Delai de temporisation---------------------------------------
		_ctrlLaw = new MoK12LawPanel(LawManager.getManager("Delay12"));

		_ctrlLaw.doCreate();
		_ctrlLaw.setBorder(BorderFactory.createEtchedBorder());
		_ctrlLaw.putClientProperty("CVT_HELP_KEY", "Reseau.Parametrage.Trans.Delai");

		int yDelay = 0;
		delayPanel.add(_ctrlLaw, new GBC(0, yDelay++).setFill(GBC.BOTH));

		// amnesia
		_mem = new JCheckBox(ResPetri12.getString("DLG_TRANS_MEMORY"), false);
		// Starts checked until copyToCtrl overwrites it from mem.
		_mem.setSelected(true);

		_keepMemory = new CvtJTextField();
		_keepMemory.setPreferredSize(new Dimension(80, 27));

		CvtJPanel panelAmnesia = new CvtJPanel();
		panelAmnesia.add(new CvtJLabel(ResPetri12.getString("DLG_TRANS_AMNESIA")),
				new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0.0, 0.0));
		panelAmnesia.add(_keepMemory,
				new GBC(1, 0).setFill(GBC.BOTH).setAnchor(GBC.WEST).setWeight(100.0, 100.0).setInsets(5));

		// box mem editor
		JButton memHelper = new JButton("...");

		// The field's current text goes into the shared editor, and the edited text is copied back
		// only when the dialog is confirmed.
		memHelper.addActionListener(e -> {
			_memAndPrioEditorPanel.init(_keepMemory.getText(), Appl.getAppl().getDocument(), _cmds);
			if (_memAndPrioBox.DoModal()) {
				_keepMemory.setText(_memAndPrioEditorPanel.getText());
			}
		});
		// helper for mem amnesia
		panelAmnesia.add(memHelper,
				new GBC(2, 0).setFill(GBC.NONE).setWeight(0.0, 0.0).setInsets(0, 5, 0, 0));

		// between all
		ToggleBorderLayout borderMem = new ToggleBorderLayout();
		JPanel panelMem = new JPanel(borderMem);
		ToggleBorderLayout.configureEX(panelMem, _mem, panelAmnesia, 1, true);
		delayPanel.add(panelMem, new GBC(0, yDelay++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0)
				.setInsets(2));
		_dyn = new JCheckBox(ResPetri12.getString("DLG_TRANS_DYNAMIC"), false);
		_dyn.setToolTipText(ResPetri12.getString("DLG_TRANS_DYNAMIC_TOOLTIP"));
		delayPanel.add(_dyn,
				new GBC(0, yDelay).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 7, 5, 5));

		_ctrlTab.addTab(ResPetri.getString("GLOBAL_DELAY"), delayPanel);
		// fire -------------------------------------------------------
		CvtJPanel firePanel = new CvtJPanel();

		int yFire = 0;

		// priority
		JPanel prioPanel = new CvtJPanel();

		JLabel prioLbl = new JLabel(ResPetri12.getString("DLG_TRANS_PRIORITY"));
		_prio = new CvtJTextField(6);
		prioPanel.add(prioLbl, new GBC(0, 0).setInsets(0, 5, 0, 5).setAnchor(GBC.WEST));
		prioPanel.add(_prio,
				new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(0, 5, 0, 5));

		// box prio editor
		JButton prioHelper = new JButton("...");
		prioHelper.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		prioHelper.addActionListener(e -> {
			_memAndPrioEditorPanel.init(_prio.getText(), Appl.getAppl().getDocument(), _cmds);
			if (_memAndPrioBox.DoModal()) {
				_prio.setText(_memAndPrioEditorPanel.getText());
			}
		});
		// helper for prio
		prioPanel.add(prioHelper,
				new GBC(2, 0).setFill(GBC.NONE).setInsets(0, 5, 0, 5).setWeight(0.0, 0.0));

		firePanel.add(prioPanel, new GBC(0, yFire++).setAnchor(GBC.WEST).setWeight(100.0, 0).setInsets(10, 5, 5, 5)
				.setFill(GBC.HORIZONTAL));
		// Fire limit
		_limit = new JCheckBox(ResPetri12.getString("DLG_TRANS_LIMIT_FIRE"), false);
		firePanel.add(_limit, new GBC(0, yFire++).setAnchor(GBC.WEST).setWeight(100.0, 0).setInsets(5));
		// Equiprobabilité-----------------------------------------
		_equiprob = new JCheckBox(ResPetri12.getString("DLG_TRANS_EQUIPROBA"), false);
		firePanel.add(_equiprob, new GBC(0, yFire++).setAnchor(GBC.WEST).setWeight(100.0, 0).setInsets(5));
		// Validation
		_ctrlTab.addTab(ResPetri.getString("GLOBAL_FIRE"), firePanel);
		_ctrlFire = new MoK12LawPanel(LawManager.getManager("Fire12"));
		_ctrlFire.doCreate();
		_ctrlFire.setBorder(BorderFactory.createEtchedBorder());
		_ctrlFire.putClientProperty("CVT_HELP_KEY", "Reseau.Parametrage.Trans.Tir");
		firePanel.add(_ctrlFire, new GBC(0, yFire).setFill(GBC.BOTH));
		// MessIn-------------------------------------------------------
		JPanel inPanel = new JPanel();

		inPanel.putClientProperty("CVT_HELP_KEY", "Reseau.Parametrage.Trans.Garde");
		inPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		inPanel.setLayout(new BorderLayout());
		_msgIn = new QPanelEditCode(2);
		_msgIn.setFont(new Font("Monospaced", Font.PLAIN, 12));
		_msgIn.doCreate();
		inPanel.add(_msgIn, BorderLayout.CENTER);
		_ctrlTab.addTab(ResPetri.getString("GLOBAL_GUARDS"), inPanel);
		// MessOut------------------------------------------------------
		JPanel outPanel = new JPanel();

		outPanel.putClientProperty("CVT_HELP_KEY", "Reseau.Parametrage.Trans.Affect");
		outPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		outPanel.setLayout(new BorderLayout());
		// Built for target type 4, and copyToCtrl switches it to 7 when seq is set.
		_msgOut = new QPanelEditCode(4, true);
		_msgOut.setFont(new Font("Monospaced", Font.PLAIN, 12));
		_msgOut.doCreate();
		outPanel.add(_msgOut, BorderLayout.CENTER);
		_ctrlTab.addTab(ResPetri.getString("GLOBAL_AFFECTS"), outPanel);

		_descArea = new CvtJTextArea();
		_ctrlTab.addTab(ResPetri12.getString("GLOBAL_DESCRIPTION"), new JScrollPane(_descArea));
		// Autre
		JPanel otherPanel = new CvtJPanel();

		otherPanel.putClientProperty("CVT_HELP_KEY", "Reseau.Parametrage.Trans.Autre");
		otherPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		int y = 0;
		_hst = new JCheckBox(ResPetri12.getString("DLG_TRANS_HISTO"), false);
		otherPanel.add(_hst, new GBC(0, y++).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0).setInsets(5));
		_specifResult = new JCheckBox(ResPetri12.getString("DLG_TRANS_SPECIF_RESULT_FREQ"));
		otherPanel.add(_specifResult, new GBC(0, y).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0).setInsets(5));
		_ctrlTab.addTab(ResPetri12.getString("DLG_TRANS_OTHER"), otherPanel);

		return _ctrlTab;
	}

	@Override
	protected void doCreate() {
		// The superclass panel with the name and ID is built first, then this class's tabs, and
		// classicInit assembles both.
		JComponent pName = super.createPanel();

		pName.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15));
		classicInit(pName, createPanel());
	}

	@Override
	public String getJavaHelpID() {
		return "Reseau.Parametrage.Trans";
	}

	protected static int parsePos(String msg) {
		Pattern pattern = Pattern.compile("^line [0-9]+ \\(char ([0-9]+)\\) : ");
		Matcher match = pattern.matcher(msg);
		if (!match.find()) {
			return -1;
		}

		String str = match.group(1);
		return Integer.parseInt(str);
	}

	/**
	 * Selects the first tab whose content contains src, and leaves the selection as it is when
	 * none does.
	 */
	protected void selectedTab(Component src) {
		for (int i = 0; i < _ctrlTab.getTabCount(); i++) {
			Component c = _ctrlTab.getComponentAt(i);
			if (SwingUtilities.isDescendingFrom(src, c)) {
				_ctrlTab.setSelectedIndex(i);
				break;
			}
		}
	}

	@Override
	protected void displayDialogException(DialogException exc) {
		// Tab selection and focus happen before the interrupt check, so even a silent cancel
		// leaves the user on the offending field.
		Component src = exc.getSrc();
		if (src != null) {
			selectedTab(src);
			src.requestFocus();
		}
		if (exc instanceof UserInterruptException) {
			return;
		}
		if (src instanceof JTextComponent) {
			int pos = parsePos(exc.getMessage());

			// The caret moves only when the offset lies strictly inside the text, so an
			// out-of-range offset is ignored.
			if (pos != -1 && pos < ((JTextComponent) src).getText().length()) {
				((JTextComponent) src).setCaretPosition(pos);
			}
		}

		// A null message, as from UserInterruptException(null, comp), shows no dialog.
		if (exc.getMessage() != null) {
			CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();

		Document doc = Appl.getAppl().getDocument();

		_msgIn.init(msgIn, doc, _cmds);
		_msgIn.copyToCtrl();
		_msgOut.init(msgOut, doc, _cmds);
		// Target type and seq mode are set before copyToCtrl so the editor shows the text in the
		// right mode.
		_msgOut.setTargetType(seq ? 7 : 4);
		_msgOut.setSeq(seq);
		_msgOut.setForceValidation(forceEval);
		_msgOut.copyToCtrl();
		// Reset to empty here, since each "..." button loads its own field's text when clicked.
		_memAndPrioEditorPanel.init("", doc, _cmds);
		_ctrlLaw.init(mng, _cmds, delay, log);
		_ctrlLaw.copyToCtrl();
		_ctrlFire.init(mng, _cmds, fire, log);
		_ctrlFire.copyToCtrl();
		_hst.setSelected(hst);
		_mem.setSelected(mem);
		_dyn.setSelected(dyn);

		CvtTextComponentFactory.init(_keepMemory, mng);
		_keepMemory.setText(keepmem);
		CvtTextComponentFactory.init(_prio, mng);
		_prio.setText(prio);
		_limit.setSelected(limit == 1);
		// Throws if equi is null.
		_equiprob.setSelected(!equi.isEmpty());
		_specifResult.setSelected(specifRes);

		_descArea.setText(desc);
		CvtTextComponentFactory.setAutoCompletionManager(_descArea, mng, DataTypes.TRANSS, "Desc");
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		// The affects editor is read first so seq reflects its mode before the separator check
		// below. The fields of this class other than seq are assigned only after every check has
		// passed, so a thrown DialogException leaves them at their earlier values.
		super.copyFromCtrl();
		_msgOut.copyFromCtrl();
		seq = _msgOut.isSeq();
		_msgIn.copyFromCtrl();
		String affect = _msgOut.getText();
		// Blank affects skip the check. Sequential text with no ";" offers to convert commas, and
		// parallel text containing ";" offers to convert semicolons. Answering No keeps the text
		// unchanged.
		if (!affect.trim().isEmpty()) {
			if (seq && !affect.contains(";")) {
				int res = CvtOptionPane.showConfirmDialog(this,
						ResPetri12.getString("DLG_MSG_TRANS_SEQ_WITHOUT_SEMICOL"),
						ResPetri.getString("GLOBAL_AFFECTS"), javax.swing.JOptionPane.YES_NO_OPTION);
				if (res == javax.swing.JOptionPane.YES_OPTION) {
					_msgOut.setText(QLogTrans.replaceCommaForCode(affect));
				}

			} else if (!seq && affect.contains(";")) {
				int res = CvtOptionPane.showConfirmDialog(this, ResPetri12.getString("DLG_MSG_TRANS_PARA_WITH_SEMICOL"),
						ResPetri.getString("GLOBAL_AFFECTS"), javax.swing.JOptionPane.YES_NO_OPTION);
				if (res == javax.swing.JOptionPane.YES_OPTION) {
					_msgOut.setText(QLogTrans.replaceSemiColumn(affect));
				}
			}
		}
		_ctrlLaw.copyFromCtrl();
		_ctrlFire.copyFromCtrl();
		// Verify prio
		verifyPrio();
		verifyAmnesia();
		msgIn = _msgIn.getText();
		// Read after the possible rewrite above, so an accepted conversion is what gets stored.
		msgOut = _msgOut.getText();

		delay = _ctrlLaw.getLaw();

		fire = _ctrlFire.getLaw();
		hst = _hst.isSelected();

		mem = _mem.isSelected();

		keepmem = _keepMemory.getText();

		prio = _prio.getText();

		limit = _limit.isSelected() ? 1 : 0;

		equi = _equiprob.isSelected() ? "1" : "";

		dyn = _dyn.isSelected();

		specifRes = _specifResult.isSelected();

		desc = _descArea.getText();
	}

	protected void verifyPrio() throws DialogException {
		String txt = _prio.getText();
		if (txt.isEmpty()) {
			throw new DialogException(ResCvt.getString("VERIFY_DEFINE_EMPTY"), _prio);
		}
		verifyComponent(_prio, txt, 1);

	}

	protected void verifyAmnesia() throws DialogException {
		String txt = _keepMemory.getText();
		verifyComponent(_keepMemory, txt, 1);
	}

	/**
	 * Syntax-checks code for the given target. Errors become a DialogException tied to comp.
	 * Warnings alone open a Continue/Cancel choice. An exception with neither errors nor warnings,
	 * or a helper that reports a user interrupt, ends in a UserInterruptException, which
	 * displayDialogException shows silently.
	 */
	private void verifyComponent(Component comp, String code, int target) throws DialogException {
		FormatLogsVerifyHelper verifyHelper = mng.getSyntaxVerifyHelper();
		try {
			verifyHelper.verifySyntax(mng, _cmds, false, target, false, code);
		} catch (GrifException e) {
			if (e.containsErrors()) {
				throw new DialogException(e, comp);
			}
			if (e.containsWarnings()) {
				String[] buttons = new String[] { ResCvt.getString("GLOBAL_CONTINUE"),
						ResCvt.getString("GLOBAL_CANCEL") };
				int res = CvtOptionPane.showOptionDialog(this, e.getMessage(), ResCvt.getString("GLOBAL_WARNING"),
						javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE, null, buttons,
						buttons[0]);
				// Index 1 is Cancel. Closing the window returns -1, so it continues like Continue.
				if (res == 1) {
					throw new UserInterruptException(null, comp);
				}
				// Accepting warnings returns here, skipping the user-interrupt test below.
				return;
			} else {
				throw new UserInterruptException(null, comp);
			}
		}
		if (verifyHelper.getUserInterrupt()) {
			throw new UserInterruptException(null, comp);
		}
	}

}

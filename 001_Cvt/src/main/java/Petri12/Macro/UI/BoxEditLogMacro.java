/*
 * Dialog for editing a macro: name, ID and description come from the base dialog, plus tabs for
 * the code, the parameter signature and the description. Callers set params, cmds and code before
 * the dialog is shown. copyToCtrl loads them into the parameter panel and the code tab, and
 * copyFromCtrl writes the edited list and code text back into the same fields for the command to
 * collect. Each edit of the name field rebuilds the signature from the name and the parameters
 * currently entered, and passes it to the code tab.
 */
package Petri12.Macro.UI;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Res.ResCvt;

import Petri12.Macro.MacroDecl;
import Petri12.Macro.MacroParam;
import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.Getter;
import lombok.Setter;

public class BoxEditLogMacro extends BoxEditLogNameIDDesc {
	
	@Getter
	@Setter
	private transient List<MacroParam> params;
	
	@Setter
	private transient CmdArray cmds;
	
	@Getter
	@Setter
	private String code;
	
	@Getter
	protected PanelEditMacroParam paramsCtrl;
	
	private QTabEditCodeMacro codeTabCtrl;

	public BoxEditLogMacro(Window parent) {
		super(parent);
		setPreferredSize(new Dimension(600, 600));
	}

	@Override
	protected JPanel createPanel() {
		JPanel mainPanel = new CvtJPanel();		
		JPanel nameIDPanel = (JPanel)super.createPanel();
		JPanel descPanel = super.createDescPanel();
		descPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		paramsCtrl = createMacroParamPanel();
		// call the panel creation first (children panel will be updated)
		paramsCtrl.doCreate();

		codeTabCtrl = createCodeTab();
		// call the panel creation first (children panel will be updated)
		codeTabCtrl.setFont(new Font("Monospaced", Font.PLAIN, 12));
		codeTabCtrl.doCreate();
		
		// Every insert, removal or attribute change in the name field calls updateSignature, so
		// the code tab's signature follows the name as it is typed.
		getCtrlName().getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateSignature();
			}
		});
		
		JTabbedPane pane = new JTabbedPane();
		pane.add(ResPetri12.getString("DLG_MACRO_CODE"), codeTabCtrl);
		pane.add(ResPetri12.getString("DLG_MACRO_EDIT_SIGNATURE"), paramsCtrl);
		pane.add(ResCvt.getString("GLOBAL_DESCRIPTION"), descPanel);
		
		// The name/ID panel takes row 0 and stretches only horizontally; the tab pane takes row 1
		// and absorbs all extra height.
		int y = 0;
		
		mainPanel.add(nameIDPanel, new GBC(0,y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5).setAnchor(GridBagConstraints.NORTH));
		mainPanel.add(pane, new GBC(0,y).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));

		return mainPanel;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		
		assert cmds != null;
		
		paramsCtrl.init(mng);
		paramsCtrl.setList(params);
		
		codeTabCtrl.getCodePanel().init(code, mng.getDoc(), cmds);
		codeTabCtrl.copyToCtrl();

	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		
		// Reads the list with true, while getSignature uses false; a DialogException from here
		// aborts the copy.
		params = paramsCtrl.getNewList(true);
		
		codeTabCtrl.copyFromCtrl();
		code = codeTabCtrl.getCodePanel().getText();
	}

	protected PanelEditMacroParam createMacroParamPanel() {
		return new PanelEditMacroParam();
	}
	
	protected QTabEditCodeMacro createCodeTab() {
		return new QTabEditCodeMacro();
	}

	public void updateSignature() {
		codeTabCtrl.notifyUpdateSignature(getSignature());
	}

	public String getSignature() {
		String nameFunc = getCtrlName().getText();
		// If the parameters cannot be read, the exception message is returned in place of the
		// signature, so the code tab shows the error text.
		try {
			// Read the parameters currently entered (if any)
			List<MacroParam> parameters = paramsCtrl.getNewList(false);
			return MacroDecl.getMethodMacro(nameFunc, parameters, true);
		} catch (DialogException error) {
			return error.getMessage();
		}
	}

	@Override
	public String getJavaHelpID() {
		return "Macros.Creation";
	}

}

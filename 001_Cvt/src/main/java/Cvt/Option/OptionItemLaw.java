/*
 * Abstract option item for choosing one law. A read-only text field shows the law as the
 * subclass's LawManager writes it for the user, and a "..." button opens a choice dialog built by
 * createLawPanel. After confirmation, the law is compiled with the document's compile helper and
 * the commands recorded by the panel are undone. The law is then stored as a clone in _law, which
 * is the item's value. Subclasses supply getLawManager and createLawPanel.
 */
package Cvt.Option;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Law.JLawPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Res.ResCvt;

import Util.Logging.Loggeur;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * OptionItem qui permettent de saisir une loi
 */
public abstract  class OptionItemLaw extends OptionItemLabelAndComp {

	/**
	 * Null until setComponentValue runs; selectLaw then starts the dialog from a default law.
	 */
	protected Law _law = null;
	private JButton _findBtn;
	
	public OptionItemLaw(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
		setDocDescription("OPTION_DESC_LAW_DEF");
		
	}

	@Override
	public Object getComponentValue() {
		return _law;
	}

	@Override
	protected void setComponentValue(Object val) {
		assert(val instanceof Law);
		_law = ((Law)val).clone();
		StringBuffer sb = new StringBuffer();
		try {
			// If writing fails, the error is logged and the field shows the law's toString text
			// instead.
			getLawManager().writeForUser(_law, sb, null, false,null,null);
		} catch (IOException e) {
			Loggeur.log(e);
			sb = new StringBuffer(_law.toString());
		}
		((JTextField)_optionComponent).setText(sb.toString());
	}

	@Override
	public void initPanel() {

		_optionComponent = new CvtJTextField(20);
		((JTextField)_optionComponent).setEditable(false);

		_findBtn = new JButton("...");
		_findBtn.setPreferredSize(new Dimension(25, 25));
		_findBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectLaw();
			}
		});
		JPanel droite = new JPanel(new GridBagLayout());
		droite.setBorder(new EmptyBorder(0,0,0,0));

		droite.add(_optionComponent,new GBC(0,0).setFill(GBC.BOTH).setAnchor(GBC.SOUTHWEST));
		droite.add(_findBtn,        new GBC(1,0).setFill(GBC.VERTICAL).setWeight(0, 0).setAnchor(GBC.SOUTHEAST));
		// The field-and-button panel fills the right-hand cell beside the label.
		initPanel(droite);
	}

	protected abstract LawManager getLawManager();

	protected abstract JLawPanel createLawPanel(LawManager mng);

	protected void selectLaw() {
		// Nothing happens without an open document, because the dialog needs its data manager and
		// a command array bound to it.
		Document doc = getAppl().getDocument();	
		if(doc == null) {
			return;
		}

		DataManager mng = doc.getLogicalManager();
		LawManager lawMng = getLawManager();

		CmdArray cmds = new CmdArray(doc);

		Law oldValue = (Law)getComponentValue();
		// si pas de loi par defaut on crée la loi par defaut
		if( oldValue == null) {
			oldValue = lawMng.createLaw(-1);
		}
		JLawPanel panel = createLawPanel(lawMng);
		panel.init(mng, cmds, oldValue, null);
		DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(getAppl().getCurrentModal(), panel, ResCvt
				.getString("DLG_LAW_CHOICE"));
		if( dlg.DoModal()) {
			Law law = panel.getLaw();
			//	Compile de la loi
			try {
				FormatLogsCompileHelper compiler = mng.getCompileHelper();
				compiler.init(mng, null);
				// A compile error is reported in a dialog, but the chosen law is still stored
				// below.
				law.compilFormat(compiler);
			} catch(Exception e) {
				CvtOptionPane.showErrorDialog(_panel, e.getMessage());
			}
			// Commands recorded against the document while the dialog was open are rolled back
			// once the dialog is confirmed.
			if( cmds.sizeOfCmds() > 0) {
				cmds.undo();
			}

			if (law != null){
				setComponentValue(law);
			}
		}
	}

	@Override
	protected void refreshEnabled() {
		// _findBtn only exists after initPanel; the check lets refreshEnabled run before then.
		if(_findBtn != null) {
			_findBtn.setEnabled(_enabled);
		}
		super.refreshEnabled();
	}

}

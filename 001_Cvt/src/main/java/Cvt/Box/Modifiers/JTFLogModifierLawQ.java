/*
 * Text field that edits a delay or fire law property of a logical, shown as the law's user-facing
 * text. A trailing button opens a modal law panel. The panel is seeded from the typed text when it
 * parses, otherwise from the stored law or a fresh one, and the chosen law is written back into
 * the field as text. Committing parses the text into a law and applies it through an undoable
 * compiler command. Parse failures are reported as a dialog error on this field.
 */
package Cvt.Box.Modifiers;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Law.JLawPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Moca.MoK12Manager;

import Petri12.Cmd.CmdLogModifierLawQParamCompiler;
import Petri12.MoK12LawPanel;

import Util.Exception.DialogException;

import com.formdev.flatlaf.icons.FlatFileChooserDetailsViewIcon;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

public class JTFLogModifierLawQ extends JTFLogModifierString {
	/**
	 * Values for _type; DELAYLAW selects the delay law manager, and any other value selects the
	 * fire one.
	 */
	public static final int DELAYLAW = 5;
	public static final int FIRELAW = 6;
	
	private final int _type;
    
    public JTFLogModifierLawQ(String prop, int type) {
    	super(prop);
    	_type = type;
    		   
    	// Stored laws are displayed with the same renderer that copyFromCtrl uses to compare them,
    	// so an untouched field is recognised as unchanged.
    	_modifier.setLogPropValueWriter(law ->getLawRenderer( (Law) law));

        //- Build detailBtn button
        Icon ico = UIManager.getIcon("combo.edit.icon");
		if (ico == null) {
			ico = new FlatFileChooserDetailsViewIcon();
		}		
        JButton detailBtn = new JButton(ico);
        detailBtn.addActionListener((ActionEvent e)-> {                   
			final String lawMngID = (_type == DELAYLAW) ? "Delay12" : "Fire12";
			final JLawPanel lawPanel = new MoK12LawPanel(LawManager.getManager(lawMngID));
            Law defaultLaw = getLogical().getLawProperty(getProperty());
            // Falls back to a new law from the manager when the logical holds none for this
            // property.
            if (defaultLaw == null) {
                defaultLaw = LawManager.getManager(lawMngID).createLaw(-1);
            }
            final String code = getText();
            Law law = null;
    		// Unparsable text is ignored here so the dialog still opens, using the stored or new
    		// law instead.
    		try {
    			law = MoK12Manager.convertString(code);
            } catch (Exception e1) {
            }
            final Law lawToBeUsed = (law != null) ? law : defaultLaw;
            CmdArray cmds = new CmdArray(getLogical().getDoc());
            lawPanel.init(getLogicalManager(), cmds, lawToBeUsed, getLogical());
            Point2D pt = detailBtn.getLocationOnScreen();
            final DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(JTFLogModifierLawQ.this, lawPanel) {
            	@Override
            	protected void copyToCtrl() {
            		super.copyToCtrl();
            		// Places the dialog just below the button with its right edge 10 pixels past
            		// the button's right edge: x = button x + 10 + button width - dialog width.
            		setLocation((int)pt.getX() + 10 + detailBtn.getWidth() - getWidth(), (int)pt.getY() + detailBtn.getHeight());
            	}
            };
            if (!dlg.DoModal()) {
                return;
            }
            // Only reached when the dialog is confirmed; this changes the text only, and the
            // property itself changes at the next commit.
            setLaw(lawPanel.getLaw());
        });
        
        //- Add the button to the right side
        putClientProperty( "JTextField.trailingComponent", detailBtn ); 
    }
    
	private void setLaw(Law law) {
		setText(getLawRenderer(law));
	};
	
	/**
	 * Returns an empty string for null; if rendering throws IOException, whatever was written
	 * before it is returned.
	 */
	private String getLawRenderer(Law law) {
		if (law == null) {
			return "";
		}
        StringBuilder sb = new StringBuilder();
    	try {
			law.writeForUser(sb, null,  null, this.getLogical().getDoc().getDocOptions());
		} catch (IOException e) {
		}
    	return sb.toString();
	}
	
	@Override
	public void copyFromCtrl() throws DialogException {
		if (!isModifiable()) {
			return;
		}
		String code = getText();
		Logical log = getLogical();
		String propKey = getProperty();
		// Skips the commit when the text matches the rendering of the stored law; with no stored
		// law every commit goes on to parse.
		if (log.getProperty(propKey) != null && code.equals(getLawRenderer((Law) log.getProperty(propKey)))) {
			return;
		}
		DataManager mng = getLogicalManager();
		Document doc = (mng == null) ? null : mng.getDoc();
		try {
			Law law = MoK12Manager.convertString(code);
			CmdLogModifierLawQParamCompiler cmdLaw = new CmdLogModifierLawQParamCompiler(doc, log, getProperty(), _type, law);
			cmdLaw.firstdo();
			getCmdRegister().addCommandUndo(doc, cmdLaw);
		} catch (Exception e) {
			throw new DialogException(e.getMessage(), this);
		}
	}
}

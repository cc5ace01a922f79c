/*
 * Shows the licence agreement as read-only HTML with an accept checkbox. The user must scroll to
 * the end of the text before the checkbox can be ticked, and copyFromCtrl() refuses to continue
 * until it is ticked. The HTML is read from the binaries directory, choosing the French or English
 * file from the application language.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Exception.DialogException;
import Util.File.FileCopyUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Boite de dialogue affichant le contrat de licence, qui doit être lu jusqu'au bout puis accepté.
 *
 */
public class BoxContract extends BoxDialogEXPanel {

	private final String FR_FILE = "licence_fra.html";
	private final String EN_FILE = "licence_eng.html";
	
	
	private JCheckBox _button;
	private final Appl _appl;
	
	/**
	 * Constructeur.
	 * 
	 */
	public BoxContract(Appl appl) {
		super();
		_appl = appl;
	}
	

	public String getTitle() {
		return ResCvt.getString("CONTRACT_CONDITION_USES");
	}


	public void doCreate() {
		CvtJPanel panelContract = new CvtJPanel();
		
		JTextPane textPane = new JTextPane();
		textPane.setContentType("text/html");
		textPane.setText( getCLUFHtml() );
		textPane.setPreferredSize(new Dimension(600,600));
		textPane.setCaretPosition(0);
		textPane.setEditable(false);
		
		_button = new JCheckBox(ResCvt.getString("CONTRACT_ACCEPT_CONDITIONS_LBL"));
		// Starts disabled. The scroll listener enables it once the bottom of the text is in view.
		_button.setEnabled(false);
		
        JScrollPane pane = new JScrollPane(textPane);
        
        // the accept box is enabled only once the text has been scrolled to the end
        final JScrollBar bar = pane.getVerticalScrollBar();
        bar.addAdjustmentListener( new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				final int extent = bar.getModel().getExtent();
				// Value plus extent equals maximum only when the visible area reaches the end of
				// the document. Once enabled, the checkbox is never disabled again.
				if (bar.getValue() + extent == bar.getMaximum()) {
					_button.setEnabled(true);
				}
			}
		});
        
		panelContract.add(pane,
			    new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		panelContract.add(_button,
			    new GBC(0, 1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.CENTER));
      
		add(panelContract,
		        new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	
	
	public void copyToCtrl() {
	}	
	

	public void copyFromCtrl() throws DialogException {
		if (!_button.isSelected()) {
			// Raising DialogException is how an unticked checkbox blocks the dialog from being
			// accepted.
			throw new DialogException(ResCvt.getString("CONTRACT_ERROR_ACCEPT_OBLIG"), this);
		}
	}


	public String getCLUFHtml() {
		try {
			File f = new File(GrifDirectories.getGRIFBinDir().getAbsolutePath()+File.separator+
					(_appl.getLanguage()==0?FR_FILE:EN_FILE)); 
			String content = FileCopyUtility.read(f);
			return content;
		} catch (IOException err) {
			CvtOptionPane.showErrorDialog(getParent(), err.toString());
			// After showing the error, null is returned, so the text pane is given no licence
			// content.
			return null;
		}
	}
	
	
}

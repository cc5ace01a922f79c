/*
 * Provides the editing panel for messages: its table is backed by PModelTableMsg, its CvtBool
 * cells are coloured blue for true and red for false, and its add action asks the user for a
 * message number. Adding runs a command through the document and registers it for undo.
 */
package Petri.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petri.Doc.PLogMsg;
import Petri.Doc.PNetManager;
import Petri.PAppl;
import Petri.Res.ResPetri;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Configuration Panel of messages.
 * <p>
 * This panel contains a table which a/represent a list of all 
 * messages of the version.
 */
public class PPanelEditMsg extends PanelEditLogWithUsers  
{
    // --------------------------------------------------------------------------
    // Classes
    //--------------------------------------------------------------
    static class MsgTableCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The superclass call sets text, font and selection colours first; only then is the
			// foreground overridden for CvtBool values, so that colour is what gets shown.
			Component c = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			if(value instanceof CvtBool){
				c.setForeground( ((CvtBool)value).Bool()? Color.blue :Color.red);
			}
			return c;
		}
    	
    }
    // --------------------------------------------------------------------------
    // Constructeurs
    //--------------------------------------------------------------
    public PPanelEditMsg(PAppl appl) {
        super(appl, true, false);
    }
    //--------------------------------------------------------------
    protected void createModelLog() {
    	m_modelLog = new PModelTableMsg(m_appl);
    }
    @Override
    public void doCreate() {
    	// The renderer is installed after the superclass setup and applies to every column
    	// declared as CvtBool, here the initial-value column of PModelTableMsg.
    	super.doCreate();
    	getTable().setDefaultRenderer(CvtBool.class, new MsgTableCellRenderer() );
    
    }
    @Override
    protected GrifAbstractAction createAddAction() {
        GrifAbstractAction act = new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            public void actionPerformed(ActionEvent e) {
                if (m_appl.getDocument() == null) return;
                DataManager mng = getManager();
                // The proposed number is one more than the last ID used for VARS, e.g. 12 when the
                // last is 11; the user may replace it.
                long id = ((PNetManager)mng).getLastID(DataTypes.VARS) + 1;
                Logical log = null;
                boolean badNumber;
                // The dialog repeats until the text parses as a long and no item with that number
                // exists; cancelling or leaving the field empty exits without creating anything.
                do {
                    badNumber = false;
                    String name = 
                    CvtOptionPane.showInputDialog(PPanelEditMsg.this, ResPetri.getString("DLG_MSG_NUMBER"), Long.toString(id));
                    if (name == null || name.isEmpty()) return;
                    try {
                        id = Long.parseLong(name);
                    } catch(NumberFormatException exc) {
                        CvtOptionPane.showMessageDialog(PPanelEditMsg.this, ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"));
                        badNumber = true;
                        // In a do-while, continue jumps to the loop condition, which holds because
                        // badNumber is true, so the dialog is shown again.
                        continue;
                    }
                    log = mng.findByIdspace(DataTypes.VARS, new CvtLong(id));
                    if (log != null) {
                        // un message de meme numero existe deja
                        CvtOptionPane.showMessageDialog(PPanelEditMsg.this, ResPetri.getString("VERIFY_PLACE_ID_ALREADY_EXIST"));
                    }
                } while(log != null || badNumber);
                
                // The new message is built with the accepted number and false, performed once
                // through firstdo and then registered with addCommandUndo so the creation can be
                // undone.
                log = new PLogMsg(id, false);
                Document doc = m_appl.getDocument();
                CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
        return act;
    }
}

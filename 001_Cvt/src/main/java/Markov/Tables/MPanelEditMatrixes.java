/*
 * Table panel for matrix logicals. It puts a matrix table model into the generic log editor and
 * supplies add and edit actions that run undoable commands. Adding creates a matrix with the next
 * ID, registers it and then runs the change command on it. If that change has no effect, the
 * addition is reversed; otherwise both commands become one undo step.
 */
package Markov.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Markov.Cmd.MCmdChgMatrix;
import Markov.Doc.MLogMatrix;

import Util.Bean.CvtLong;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class MPanelEditMatrixes extends PanelEditLog {
	public MPanelEditMatrixes(Appl appli)
	{super(appli);
	_icon = ResIcon.getIcon("matrice");
	}
	@Override
	protected void createModelLog()
	{m_modelLog = new MModelTableMatrixes(m_appl);
	}
	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			public void actionPerformed(ActionEvent e) {
				Document doc=m_appl.getDocument();
				MLogMatrix m1 = new MLogMatrix();
				// The new ID is one past the highest MATRIXES ID the manager knows: with a last ID
				// of 7 the matrix gets 8. Its name starts out as its export ID.
				m1.setProperty("ID",new CvtLong(getManager().getLastID(DataTypes.MATRIXES)+1L));
				m1.setProperty("Name",m1.getExportID());
				CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, getManager(), m1 );
				cmdAdd.firstdo();
				MCmdChgMatrix cmdchg = new MCmdChgMatrix(doc, m1);
				cmdchg.firstdo();
				// When the change command reports no effect, the just-added matrix is deleted
				// again, so nothing stays in the document and no undo entry is recorded.
				if (cmdchg.noEffect()) {
					CmdLogDataDel cmdDel = new CmdLogDataDel(doc, getManager(),  m1 );
					cmdDel.firstdo();		
				} else  {
					// Grouping the add and the change means a single undo removes the matrix
					// together with its edits.
					CmdArray cmd =new CmdArray(doc);
					cmd.add(cmdAdd);
					cmd.add(cmdchg);
					doc.addCommandUndo(cmd); // etat modif
				}
			}
		};
	}

	@Override
	/** Action d'edition d'un log
	 */
	protected GrifAbstractAction createEditAction()
	{return new GrifAbstractAction(
				"GLOBAL_EDIT",ResIcon.getIcon("Global.Edit"),KeyStroke.getKeyStroke("alt ENTER")) {
		public void actionPerformed(ActionEvent e) {
			Document doc=getDocument();
			if (doc==null) return;
			Logical log=getSelectedLog();
			// With no selected row the action only beeps and does nothing else.
			if (log==null) {Toolkit.getDefaultToolkit().beep();return;}
			// The cast assumes the table model only holds MLogMatrix rows. The command is recorded
			// for undo whatever its outcome, unlike the add path.
			MCmdChgMatrix cmdchg = new MCmdChgMatrix(doc, (MLogMatrix)log);
			cmdchg.firstdo();
			doc.addCommandUndo(cmdchg); // etat modif
		}
	};

}

}

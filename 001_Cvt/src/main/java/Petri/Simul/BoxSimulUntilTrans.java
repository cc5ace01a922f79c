/*
 * Lets the user pick a single transition from a tree of logicals and keeps it as the limit of a
 * go-forward simulation step. `create` picks a constructor by parent window type. `doCreate`
 * stacks four rows: a label, the scrolled tree, the current-time panel and the options panel, then
 * hands the panel to `classicInit`. When the dialog is read back, `copyFromCtrl` validates the
 * selection and stores the transition before the superclass reads its own controls. `getTrans` and
 * `getLimit` both return that stored transition, which is null until `copyFromCtrl` succeeds.
 */
package Petri.Simul;

import Cvt.Appl;
import Cvt.Box.SelectLogs.CvtPanelSelectObjects;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Boite de dialogue liée à la commande simulate/goforward
 * 
 *
 */

public class BoxSimulUntilTrans
                        extends BoxSimulGoForward
{
					
	private JCRLabel _lblUntilTrans;
	private CvtPanelSelectObjects _treePanel;
	/**
	 * Assigned only in `copyFromCtrl` after a non-empty selection, so it stays null if the dialog
	 * was never validated.
	 */
	private PLogTrans _trans;
	
	protected BoxSimulUntilTrans(JFrame parent)
	{
		super(parent);
	}
	
	protected BoxSimulUntilTrans(JDialog parent)
	{
		super(parent);
	}
	
	/**
	 * A parent that is neither a `JFrame` nor a `JDialog`, null included, falls back to the
	 * application's main frame.
	 */
	public static BoxSimulUntilTrans create(Window win)
	{
		if (win instanceof JFrame)
		{
			return new BoxSimulUntilTrans((JFrame) win);
		}
		
		if (win instanceof JDialog)
		{
			return new BoxSimulUntilTrans((JDialog) win);
		}
		
		return new BoxSimulUntilTrans(Appl.getAppl().getFrame());
	}
	
	protected void doCreate()
	{
		setTitle(ResPetri.getString("SIMUL_DLG_NEXT_TITLE"));
		JPanel root = new CvtJPanel();
		int line = 0;
		
		// ligne 1 : label
		
		_lblUntilTrans = new JCRLabel(ResPetri.getString("SIMUL_DLG_NEXT_TRANS"));
		
		// ligne 2 : tree (type de donnée 4 = transitions)
		
		_treePanel = new CvtPanelSelectObjects(_doc.getGraphicManager());
		// The filter limits selectable logicals to the `TRANSS` data type, and the `PLogTrans`
		// cast in `copyFromCtrl` assumes this.
		_treePanel.setIsAllowed(l -> l.getDataType() == DataTypes.TRANSS);
		_treePanel.setPreferredSize(new Dimension(150, 200));
		// Single selection means at most one logical comes back, so `copyFromCtrl` only needs the
		// first.
		_treePanel.setMultiSelectionAllowed(false);
		_treePanel.doCreate();
		
		// placements
		
		root.add(_lblUntilTrans, new GBC(0, line++)	  .setAnchor(GridBagConstraints.WEST )
													  .setFill(GridBagConstraints.NONE  )
													  .setWeight(10, 0  )
													  .setInsets(3      )        );
		root.add(new JScrollPane (_treePanel),new GBC(0, line++)  .setAnchor(GridBagConstraints.CENTER)
																  .setFill(GridBagConstraints.BOTH  )
																  .setWeight(10, 10 )
																  .setInsets(3      ));
		// The time and options rows span three columns; `line` is bumped on its own line here
		// because these `GBC` calls take extra width arguments.
		root.add(createCurrentTimePanel(),  	new GBC(0, line, 3, 1)  .setAnchor(GridBagConstraints.EAST)
																  .setFill(GridBagConstraints.HORIZONTAL)
																  .setWeight( 5, 0	)
																  .setInsets(3      )       );
		line++;
		root.add(createOptionsPanel(),          new GBC(0, line, 3, 1)  .setAnchor(GridBagConstraints.EAST)
																  .setFill(GridBagConstraints.HORIZONTAL)
																  .setWeight( 5, 0	)
																  .setInsets(3      )       );
		classicInit(root);
	}
	
	public PLogTrans getTrans() 							{return _trans;}
	
	protected void copyToCtrl() 							{_treePanel.copyToCtrl();}
	
	/**
	 * The tree state is pulled first so the selection is current. An empty selection throws with
	 * the tree panel attached, before `_trans` or the superclass fields change.
	 */
	protected void copyFromCtrl() throws DialogException
	{
		_treePanel.copyFromCtrl();
		List<Logical> logs = _treePanel.getSelectedLogicals();
		if (logs.isEmpty()) throw new DialogException(ResPetri.getString("SIMUL_DLG_NEXT_TRANS_ERROR"), _treePanel);
		_trans = (PLogTrans) logs.get(0);
		super.copyFromCtrl();
	}
	
	/**
	 * The limit handed to the simulation is the chosen transition object itself, not a time.
	 */
	public Object getLimit()								{return _trans;}
}

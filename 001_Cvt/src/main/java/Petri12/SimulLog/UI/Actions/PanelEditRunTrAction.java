/*
 * Edits an action that runs one transition. A chooser limited to single selection among logicals
 * of data type TRANSS sits below an optional description box. copyToCtrl gives the chooser the
 * document's graphic manager and the preselected logs; copyFromCtrl stores the selection and
 * requires at least one entry.
 */
package Petri12.SimulLog.UI.Actions;

import Cvt.Box.SelectLogs.CvtPanelSelectObjects;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

public class PanelEditRunTrAction extends PanelEditAction
{
	public List<Logical> logs;
	/**
	 * doCreate reads this flag, so it must be set before that call. createDescPanel still runs
	 * when it is false, so the inherited copy methods still have a text area to use.
	 */
	public boolean withDescPanel = true;

	protected CvtPanelSelectObjects logChooser;

	@Override
	public void doCreate()
	{
		JPanel descPanel = createDescPanel();

		logChooser = new CvtPanelSelectObjects();
		logChooser.setIsAllowed(log -> log.getDataType() == DataTypes.TRANSS);
		logChooser.setPreferredSize(new Dimension(150, 200));
		logChooser.setMultiSelectionAllowed(false);
		logChooser.doCreate();

		int y = 0;
		if ( withDescPanel )
		{
			add(descPanel, new GBC(0, y++).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
		}
		add(logChooser, new GBC(0, y++).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));

	}

	@Override
	public void copyToCtrl()
	{
		super.copyToCtrl();
		logChooser.setGrphMng(mng.getDoc().getGraphicManager());
		logChooser.setSelectedLogical(logs);
		logChooser.copyToCtrl();
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();

		logChooser.copyFromCtrl();
		logs = logChooser.getSelectedLogicals();

		// A null or empty selection throws, with the chooser as the component to point at; logs
		// has already been overwritten at that point.
		if ( logs == null || logs.isEmpty() )
		{
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), logChooser); // $NON-NLS-1$
		}
	}
}

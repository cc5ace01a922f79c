/*
 * Edit panel listing the document's identity connectors so they can be named. Both the table model
 * and a row filter on the table accept only ULogConnectIdentity logicals. The model also forces a
 * full table-data-changed event on updates.
 */
package Flex.Tables;

import Cvt.Appl;
import Cvt.Bloc.ConnectorShortcutIcon;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Flex.Doc.ULogConnectIdentity;

import Petro.Tables.OModelTableConnectorAbstract;

import javax.swing.RowFilter;

/**
 * panel des arcs d'identites d'un document (= permet de les nommer)
 *
 */
public class UPanelEditConnectorIdentical extends PanelEditLogWithUsers
{

	public UPanelEditConnectorIdentical(Appl appl)
	{
		super(appl);
		_icon = new ConnectorShortcutIcon(0).configure(ToolIcon.IconConfiguration.TREENODE);
	}
	
	@Override
	protected void createCtrlLog()
	{
		super.createCtrlLog();
		// The filter is installed after the superclass has set up the control. Each row's logical
		// is fetched through the model by its row identifier, and only identity connectors are
		// kept.
		getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>()
		{
			@Override
			public boolean include(RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry)
			{
			Logical log = entry.getModel().getLogical(entry.getIdentifier());
			return log instanceof ULogConnectIdentity;
			}
		});
		
	}
	
	@Override
	protected void createModelLog()
	{
		// An anonymous connector model restricted to identity connectors;
		// forceFireTableDataChanged returning true asks the superclass for full data-changed
		// events.
		m_modelLog = new OModelTableConnectorAbstract(m_appl)
		{
			@Override
			protected boolean isDataForMe(Logical log)
			{
				return log instanceof ULogConnectIdentity;
			}

			@Override
			protected boolean forceFireTableDataChanged()
			{
				return true;
			}

		};
	}
}

/*
 * Reuses the conflict dialog of BoxPasteConflict with its own title, description and option texts,
 * all read from ResCvt, and its own mapping table model. The model builds new names with a fixed
 * prefix and blocks editing of one column; _dstDoc and _conflicts come from the parent class.
 */
package Cvt.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DataMappingTableModel;

import java.awt.Window;
import java.util.Set;

public class BoxUseModel extends BoxPasteConflict
{
	public BoxUseModel(Window parent)
	{
		super(parent);
	}

	@Override
	public String getJavaHelpID()
	{
		return "Model.use";
	}

	@Override
	protected String getLblTitle()
	{
		return ResCvt.getString("DLG_MODEL_TITLE");
	}

	@Override
	protected String getLblDesc()
	{
		return ResCvt.getString("DLG_MODEL_WITH_DATA");
	}

	@Override
	protected String getLblUseExisting()
	{
		return ResCvt.getString("DLG_MODEL_USE_DOCUMENT_DATAS");
	}

	@Override
	protected String getLblUseExistingTooltip()
	{
		return ResCvt.getString("DLG_MODEL_USE_DOCUMENT_DATAS_TOOLTIP");
	}

	@Override
	protected String getLblCopy()
	{
		return ResCvt.getString("DLG_MODEL_USE_MODEL_DATAS");
	}

	@Override
	protected String getLblCopyTooltip()
	{
		return ResCvt.getString("DLG_MODEL_USE_MODEL_DATAS_TOOLTIP");
	}

	@Override
	protected String getLblManual()
	{
		return ResCvt.getString("DLG_MODEL_USE_CHOICE");
	}

	@Override
	protected DataMappingTableModel createModel()
	{
		// The table works on the destination document's logical manager and the conflicts gathered
		// by the parent dialog.
		return new DataMappingTableModel(this, _dstDoc.getLogicalManager(), _conflicts)
		{
			@Override
			protected String getNewName(Logical log, Set<String> forbiddenNames)
			{
				DataManager mng = BoxUseModel.this._dstDoc.getLogicalManager();
				// The name is "ComponentName", then the separator the manager allows for this data
				// type, then the name the base model would pick from forbiddenNames.
				return "ComponentName" + mng.getAllowedSeperatorForDataType(log.getDataType()) +super.getNewName(log, forbiddenNames);
			}

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Column 3 is always read-only here; every other cell keeps the base model's rule.
				if (column==3)
					return false;
				else
					return super.isCellEditable(row, column);
			}
		};
	}
}

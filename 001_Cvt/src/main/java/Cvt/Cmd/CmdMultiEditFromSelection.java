/*
 * Gathers the logicals behind the selected graphics, using a report's source for reports. It
 * settles on one data type and opens a multi-edit dialog on a new table model of that type, with
 * the matching rows preselected. The dialog records its edits into _cmds, which undo and redo
 * replay. Each early exit sets withoutEffect.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditMultiLog;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Collection.CvtCollections;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class CmdMultiEditFromSelection extends AbstractContextualCommand
	implements ContextualCommand
{
	/**
	 * When true, the new table copies the column filter of the panel's table, and the dialog
	 * receives false as its last argument.
	 */
	private final boolean _filteredCols;
	
	private final CmdArray _cmds;

	public CmdMultiEditFromSelection(Document doc, boolean filtered)
	{
		super(doc);
		
		_filteredCols = filtered;
		
		_cmds = new CmdArray(doc);
	}
	
	@Override
	public void firstdo()
	{
		populateGraphListIfEmpty();
		
		if(_graphsList.size() == 0)
		{
			withoutEffect = true;
			return;
		}
		
		// A set, so that several graphics mapping to the same logical yield one entry.
		final Set<Logical> logs = new HashSet<Logical>();
		final Mediator mediator = getDoc().getMediator();

		for(ToolGraph tg : _graphsList)
		{
			if(tg instanceof ToolReport)
			{
				final Logical srcLog = mediator.getLogical(((ToolReport) tg).getSource());
				if(srcLog != null)
					logs.add(srcLog);
			}

			else
			{
				final Logical log = mediator.getLogical(tg);
				if(log != null)
					logs.add(log);
			}
		}

		if(logs.size() == 0)
		{
			withoutEffect = true;
			return;
		}

		// Maps each data type to its number of logicals. For example, 3 of type A and 1 of type B
		// give two keys, so the choice path below is taken. Only the key count and membership are
		// used later.
		final Map<Integer, Integer> typeCount = new HashMap<Integer, Integer>();

		for(Logical logical : logs)
		{
			Integer logType = logical.getDataType();
			Integer oldCount = typeCount.get(logType);
			if(oldCount == null)
				typeCount.put(logType, 1);
			else
				typeCount.put(logType, oldCount + 1);
		}

		final DataManager mng = _doc.getLogicalManager();

		int selectedType = -1;
		final Appl appl = _doc.getAppl();

		if(typeCount.size() > 1)
		{  // strategy needed to select the logical type

			final List<String> possibleTypeNames = new ArrayList<String>();
			final Map<String, Integer> nameForType = new HashMap<String, Integer>();

			// Walks the manager's type order, so the choice list follows it. A type is offered
			// only if it is in the selection, has a non-blank name and has an edit panel.
			final int[] mngTypes = mng.getTypesLogical();
			for(int i = 0; i < mngTypes.length; ++i)
			{
				final int type = mngTypes[i];
				if(typeCount.get(type) != null)
				{
					final String name = mng.getTypeName(type);
					if(name != null && name.trim().length() != 0)
					{  // this logical type name is valid
						final PanelEditLog panel = appl.getTabbedPanelEdit(type);
						if(panel != null)
						{
							possibleTypeNames.add(name);
							nameForType.put(name, type);
						}
					}
				}
			}

			if(nameForType.size() == 0)
			{  // no actual type in the selection is multi-editable
				withoutEffect = true;
				return;
			}
			else if(nameForType.size() == 1)
				selectedType = nameForType.values().iterator().next();
			else
			{  // more than one logical type of selected features can be multi-edited

				// The list is offered with the first candidate preselected. A null result means
				// the dialog was cancelled.
				Object selectedName = CvtOptionPane.showInputDialog(appl.getCurrentModal(),
					ResCvt.getString("DLG_MULTIEDIT_TYPE_SELECTION"),
					ResCvt.getString("DLG_MULTIEDIT"),
					JOptionPane.QUESTION_MESSAGE,
					null,
					possibleTypeNames.toArray(),
					possibleTypeNames.get(0));

				if(selectedName == null)
				{  // user clicked on cancel
					withoutEffect = true;
					return;
				}

				selectedType = nameForType.get(selectedName);
			}
		}
		else
			selectedType = logs.iterator().next().getDataType();

		// Checked again because the single-type path never looked for a panel.
		final PanelEditLog panel = appl.getTabbedPanelEdit(selectedType);
		if(panel == null)
		{
			CvtOptionPane.showMessageDialog(appl.getCurrentModal(),
				ResCvt.getString("DLG_MSG_MULTIEDIT_NOT_POSSIBLE"));
			
			withoutEffect = true;
			return;
		}

		final ArrayList<Logical> logsWithSelectedTypes = new ArrayList<Logical>();
		for(Logical logical : logs)
			if(logical.getDataType() == selectedType)
				logsWithSelectedTypes.add(logical);

		panel.setVisible(true);
		appl.displayTabbedPanelEdit(selectedType);

		ModelTableLogDocListener model = mng.createTableModel(selectedType);
		assert(model != null);
		if(model != null)
		{
			final CvtJXTableLog newTable = new CvtJXTableLog(model);
			// The model is initialised and bound to the document before any row lookup;
			// refreshDoc(null) at the end detaches it.
			model.init();
			model.refreshDoc(_doc);

			if(_filteredCols)
			{
				final CvtJXTableColumnFilter filter = panel.getTable().getColumnFilter().clone();
				newTable.setColumnFilter(filter);
			}

			final List<Integer> viewIdxs = new ArrayList<Integer>();

			for(Logical logical : logsWithSelectedTypes)
			{
				// Logicals missing from the model give -1 and are skipped. Otherwise the model
				// index is converted through the new table's sorting and filtering into a view
				// row.
				final int modelIdx = model.indexOf(logical);

				if(modelIdx != -1)
				{
					final int viewIdx = newTable.convertRowIndexToView(modelIdx);

					if(viewIdx != -1)
						viewIdxs.add(viewIdx);
				}
			}

			BoxEditMultiLog box = BoxEditMultiLog.create(
				appl.getCurrentModal(),
				_cmds,
				newTable,
				CvtCollections.toIntTable(viewIdxs),
				!_filteredCols);
			
			// On cancel, any edits already applied through _cmds are undone and cleared, so a
			// later redo replays nothing.
			if(! box.DoModal())
			{
				_cmds.undo();
				_cmds.clear();
			}
			
			model.refreshDoc(null);
		}
		else
		{
			// With no model, the panel selects the logicals and runs its own multi-edit instead.
			panel.select(logsWithSelectedTypes);
			panel.actionMultiEdit(_filteredCols);
		}

		appl.displayGraphical(_graphsList);
	}
	
	@Override
	public boolean isUndoable()
	{
		return true;
	}
	
	@Override
	public void redo()
	{
		_cmds.redo();
	}
	
	@Override
	public void undo()
	{
		_cmds.undo();
	}

}

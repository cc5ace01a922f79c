package Petri12;

import Cvt.TableLog.TableModelWithDataManager;

import Moca.MocaCodeEditor;

import Petri12.Tables.QPanelEditCode;

/**
 * Cell editor of Moca code in the Petri12 tables: opens the code panel for the target of the
 * column (1 expression, 2 guard, 4 or 7 assignments...).
 */
public class QCodeEditor extends MocaCodeEditor {

	public QCodeEditor(int targetType, TableModelWithDataManager tablemodel) {
		super(targetType, tablemodel);
	}

	public QCodeEditor(int targetType, boolean allowEmptyCode, TableModelWithDataManager tablemodel) {
		super(targetType, allowEmptyCode, tablemodel);
	}

	@Override
	protected QPanelEditCode createPanelCode() {
		// Both constructors end here. The allowEmptyCode flag only reaches the parent, and the
		// panel gets only the target type.
		return new QPanelEditCode(_targetType);
	}
}

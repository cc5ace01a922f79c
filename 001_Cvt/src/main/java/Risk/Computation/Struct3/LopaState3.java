/*
 * Leaf node wrapping a DLogState; displays as the bracketed user-readable name and exports through
 * the state.
 */
package Risk.Computation.Struct3;

import Risk.Doc.DLogState;

public class LopaState3 extends LopaNode3 {

	private DLogState _state;

	public LopaState3(DLogState state) {
		_state = state;
	}
	
	
	/**
	 * Copies only the state reference; children and parents start empty.
	 */
	@Override
	public LopaState3 clone() {
		return new LopaState3(_state);
	}

	public DLogState getState() {
		return _state;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(_state.getUserUnderstandableName());
		sb.append("] ");
		return sb.toString();
	}

	public String getExport() {
		return _state.getExport();
	}
}

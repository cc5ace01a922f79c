package TalveVel.Computation;

import TalveVel.Doc.BBlocComputeHelper;

import Computation.Case.CATarget;

import Cvt.Logical.Logical;

/**
 * Bloc target on one of the MOCA-oriented variables of the node.
 */
public class BTargetBlocForMoca extends BTargetBloc {

	/**
	 * Define the two MOCA-oriented variables of the node.
	 */
	public static enum MocaVarType {
		UNRELIAB,
		UNAVAIL;
	}
	
	private MocaVarType _mocaType;
	
	/**
	 * Constructor.
	 * @param log the associated logical
	 * @param engineID the raw Dag variable name associated to the target
	 * @param type the involved state of the bloc
	 * @param mocaType the MOCA-oriented variable
	 */
	public BTargetBlocForMoca(Logical log, String engineID,
						TargetType type, MocaVarType mocaType) {
		super(log, engineID, type);
		_mocaType = mocaType;
	}
	
	@Override
	public void updateEngineID() {
		// Dag variable name	in Dagger view
		super.updateEngineID();
		switch (_mocaType) {
		case UNRELIAB :
			_engineID = BBlocComputeHelper.getMocaVariableName(_logical,
											"UnReliab.",
											_type == TargetType.OUT);
			break;
		case UNAVAIL :
			_engineID = BBlocComputeHelper.getMocaVariableName(_logical,
					"UnAvail.",
					_type == TargetType.OUT);
			break;
		default : break;
		}		
	}
	
	/**
	 * Build the name of the target, based on its defined type.
	 * @return a String
	 */
	@Override
	protected String getUserName() {
		StringBuffer sb = new StringBuffer();
		// The MOCA prefix goes before any "Out." prefix, e.g. "UnAvail.Out.Name".
		if (_mocaType == MocaVarType.UNRELIAB)
			sb.append("UnReliab.");
		else
			sb.append("UnAvail.");
		sb.append(super.getUserName());
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (getClass().equals(obj.getClass())) {
			BTargetBlocForMoca other = (BTargetBlocForMoca) obj;
			// The NO_CCF flag is not compared here, unlike in the parent class.
			return (other._logical == _logical  && 
					other._type == _type &&
					other._mocaType == _mocaType);
		}
		else if (!(obj instanceof CATarget)) {
			return false;
		}
		else {
			return ((CATarget) obj).getEngineID().equals(getEngineID());
		}
	}

	@Override
	public CATarget clone() {
		return new BTargetBlocForMoca(_logical, _engineID, _type, _mocaType);
	}
}

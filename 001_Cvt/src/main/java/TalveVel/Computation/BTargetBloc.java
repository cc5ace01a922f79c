package TalveVel.Computation;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.WithOutVarNode;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Specialization of target class for bloc and eventTreeBloc types.
 */
public class BTargetBloc extends CATargetLogical {

	/**
	 * Define the different involved states of the bloc
	 */
	public enum TargetType {
		/**
		 * The out state of the node
		 */
		OUT,
		/**
		 * The state of the node
		 */
		STATE;
	}
	
	/**
	 * The involved state
	 */
	protected TargetType _type;
	
	/**
	 * True if the variable part should be _NO_CCF (only valid for the state)
	 */
	private boolean _noCCFPart = false;
	
	/**
	 * Build a bloc/tree target.
	 * @param log the associated logical
	 * @param engineID the raw Dag variable name associated to the target
	 * @param type the involved state of the bloc
	 */
	public BTargetBloc(Logical log, String engineID,
						TargetType type) {
		super(log, engineID);
		_type = type;
		// The NO_CCF flag is fixed at construction from the unquoted engine ID suffix and is kept
		// by clone, which passes the current engine ID.
		_noCCFPart = AlbiziaEngineManager.unQuote(engineID).endsWith("_NO_CCF");
	}
	
	private boolean isNOCCF(){
		return _noCCFPart;
	}
	
	@Override
	public void updateEngineID() {
		// Dag variable name in Dagger view in quotes
		if (_type == TargetType.STATE && isNOCCF()){
			String dagVarName = AlbiziaEngineManager.unQuote(((WithOutVarNode) _logical).getVariableName());
			_engineID = AlbiziaEngineManager.quote(dagVarName + "_NO_CCF");
		} else {
	        switch (_type) {
			case OUT : 
				_engineID = ((WithOutVarNode) _logical).getOutVariableName();
				break;
			case STATE : 
				_engineID = ((WithOutVarNode) _logical).getVariableName();
				break;
			default : break;
	        }
        }
	}
	
	@Override
	public String getTargetName() {
		return getUserName();
	}
	
	/**
	 * Build the name of the target, based on its defined type.
	 * @return a String
	 */
	protected String getUserName() {
		StringBuffer sb = new StringBuffer();
		// OUT targets read as "Out.Name", state targets as the bare name, each with "_NO_CCF"
		// appended when flagged.
		if (_type == TargetType.OUT) sb.append("Out.");
		sb.append(_logical.getProperty("Name").toString());
		if (isNOCCF()) {
			sb.append("_NO_CCF");
		}
		return sb.toString();
	}

	@Override
	public String getUserFriendlyExport() {	    
		return getUserName();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		// Same-class targets compare by logical identity, type and NO_CCF flag; any other CATarget
		// matches only on an equal engine ID.
		if (getClass().equals(obj.getClass())) {
			BTargetBloc tgt = (BTargetBloc) obj;
			return tgt._logical == _logical  
			    && tgt._type  ==  _type
			    && tgt._noCCFPart == _noCCFPart;
		}
		else if (!(obj instanceof CATarget))
			return false;
		else
			return ( (CATarget) obj).getEngineID().equals(getEngineID());

	}

	@Override
	public CATarget clone() {
		return new BTargetBloc(_logical, _engineID, _type);
	}
}

package TalveVel.Cmd;

import TalveVel.Res.ResTalveVel;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierCloneable;
import Cvt.Document;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifRuntimeException;

/**
 * Allows to edit value of koon value on a connector.
 * Modifies also name if automtic naming is activated.
 */
public class CmdLogModifierConnectorKoon extends AbstractCmdListLogModifier implements CmdLogModifierCloneable {

    /**
	 * Constructor.
	 *
	 * @param doc Document.
	 */
	public CmdLogModifierConnectorKoon( Document doc ) {
		super(doc);
	}

	/**
	 * Constructor.
	 *
	 * @param doc Document.
	 */
	public CmdLogModifierConnectorKoon( Document doc, LogConnect log, Object item ) {
		super(doc, log);
		_key = "KofN";
		_nVal = new CvtLong(item.toString());
	}

	/**
	 * first do.
	 */
	@Override
	public void firstdo() {

		// Test les parametres
		CvtLong KofN = (CvtLong)_nVal;
		// K must lie between 1 and the number of previous nodes, e.g. 2-of-3 is accepted but
		// 4-of-3 and 0 are rejected.
		if (KofN.Long() < 1) throw new GrifRuntimeException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
		if (KofN.Int() > ((LogNode)_log).getPreviousNodes().size())
			throw new GrifRuntimeException(ResTalveVel.getString("VERIFY_CONNECT_K_SUP_N"));
		// Changing the property
		CmdLogChgDataProperty cmdKoon = new CmdLogChgDataProperty(_doc, _log, "KofN", _nVal);
			// The KofN change is queued first and only runs, together with any rename, in
			// super.firstdo.
			_cmds.add(cmdKoon);

		/*
		 * The name is modified only in automatic mode.
		 */
		boolean autoName = _log.getBoolProperty("AutoName");
		if (autoName) {
			// -----------------------------------------------------------------------
			//  Changement du nom (en fonction de l'identifiant)
			// -----------------------------------------------------------------------
			Long actualId = _log.getLongProperty("ID");
			// An auto name is "C" followed by the current ID, e.g. ID 12 gives "C12", so changing
			// K leaves the name text itself unchanged.
			String newName = "C" + actualId;

			// Verifie que le nom n'est pas deja utilise
			Logical other = _doc.getLogicalManager().findByNamespace(_log.getDataType(), newName);
			boolean manageConflict = Appl.getAppl().getApplOptions().isProperty("Paste", "Nonameconflict");
			// A clash with another object only aborts when the "Paste/Nonameconflict" option is
			// set; renaming to its own current name is never a clash.
			if ((other != null) && (other != _log)&& (manageConflict)) {
				throw new GrifRuntimeException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
			}
			//  Changement du nom
			CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, _log, "Name", newName);
			_cmds.add(cmdName);
		}
		// Exec !
		super.firstdo();
	}

	@Override
	public String getXMLID() {
		return "TalveVel.Cmd.CmdLogModifierConnectorKoon";
	}

	@Override
	public CmdLogModifierConnectorKoon clone() {
		return new CmdLogModifierConnectorKoon( _doc, (LogConnect)_log, _nVal );
	}

	@Override
	public Object getEditorCellValue(Class expectedClass) {
		Object value = null;
		if (expectedClass.isAssignableFrom(String.class)) {
			// Callers asking for a String get the text form; numeric targets get the value
			// converted to the expected number class.
			value = _nVal.toString();
		} else {
			if (Util.Bean.CvtNumber.class.isAssignableFrom(_nVal.getClass())) {
				value = CvtNumber.createNumber(_nVal, expectedClass);
			} else {
				value = _nVal;
			}
		}
		return value;
	}
}

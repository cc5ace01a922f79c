package Cvt.Att.Cmd;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Cmd.CmdLogChgAssocVal;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Commande modifiant la valeur d'un attribut d'une logique.
 */
public class CmdLogChgAttVal extends CmdLogChgAssocVal {

	private CmdLogChgAttVal(Document doc, Logical log, Attribut att, FormatLogicals val) {
		super(doc, log, "Atts", att, val);
	}

	/**
	 * Constructor.
	 *
	 * @param doc
	 *            Document.
	 * @param log
	 *            Logique.
	 * @param att
	 *            Attribut en cours d'édition (non null). 
	 */
	public CmdLogChgAttVal(Document doc, Logical log, Attribut att, Object val) {
		// A null value stays null; with a data-type constraint the value becomes a reference to a
		// logical, otherwise its text.
		this(doc, log, att, val == null ? null : 
			att.getProperty("Constraint") instanceof AttConstraintDataType ? 
					createFormatLogical(log, att, val) : new FormatLogicals(val.toString()));
	}

	/**
	 * Constructor.
	 *
	 * @param doc
	 *            Document.
	 */
	public CmdLogChgAttVal(Document doc) {
		super(doc);
	}

	/**
	 * @see CmdLogChgAssocVal#clone()
	 */
	@Override
	public CmdLogChgAttVal clone() {
		return new CmdLogChgAttVal(_doc, _log, (Attribut) _att, (FormatLogicals) _nVal);
	}


	/**
	 * @see CmdLogChgAssocVal#compileNewValue()
	 */
	@Override
	protected boolean compileNewValue() {
		assert _value != null;
		AttDomain domain = ((AttDomain)_att.getProperty("Domain"));
		final AttConstraint constraint = (AttConstraint)_att.getProperty("Constraint");

		boolean syntaxOK = false;
		try {
			syntaxOK = domain.getEvaluateHelper(constraint).verifySyntax(_mng, _cmds, true, _value.toString());
		} catch (GrifException e) {
			GRIFMessagesBox.showMessages(getComponent(), e);
			return false;
		}
		if (!syntaxOK) {
			return false;
		}

		FormatLogicals fl = (FormatLogicals) _value;
		
		// STRING values are not compiled; other domains are compiled against the target logical
		// before the constraint is checked.
		if (domain != AttDomain.STRING) {
			FormatLogsCompileHelper compiler = _mng.getCompileHelper();
			compiler.init(_mng, _log);
			compiler.setTarget(compiler.getExpressionTarget());
			compiler.action(fl);
		}
		// The parent is set even when no compile is done, so evaluating the value sees its owning
		// logical.
		fl.setParent(_log);
			
		if (constraint != null) {
			boolean match = false;
			try {
				Object value = ((Attribut)_att).getEvaluateValue(fl);
				match = constraint.match(_mng, value);
			} catch (GrifException e) {
				GRIFMessagesBox.showMessages(getComponent(), e);
				return false;
			}
			if (!match) {
				CvtOptionPane.showMessageDialog(getComponent(), ResCvt.msgFormat("DLG_ATTRIBUT_CONSTRAINT_VERIFY", constraint.toString(), _value.toString()),
												ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * @see Cvt.Cmd.Command#getXMLID()
	 */
	@Override
	public String getXMLID() {
		return "Cvt.Att.Cmd.CmdLogChgAttVal";
	}	
	
	/**
	 * Création et renvoie d'un objet ${@link FormatLogicals} vers la {@link Logical}.
	 * 
	 * @param log {@link Logical} auquel se référer.
	 * @param val objet représentant l'identifiant de la logique dont on souhaite avoir la référence.
	 * 
	 * @return {@link FormatLogicals} UnAttachedLogical dans l'éventualité où le type de données de l'attribut est {@link Logical}
	 */
	private static FormatLogicals createFormatLogical(Logical log, Attribut attr, Object val) {
		if (val instanceof List<?>) {
			List<Logical> listLogs = new ArrayList<>();
			for (Object o : (List<?>)val) {
				if (o instanceof Logical) {
					listLogs.add((Logical)o);
				}
			}
			// A list with no logicals, or more than one, gives null; only a single logical can be
			// referenced.
			if (listLogs.isEmpty()) {
				return null;
			}
			if (listLogs.size() > 1) {
				Loggeur.log(Level.SEVERE, ResCvt.getString("DLG_ATTRIBUT_ERROR_MULTIPLES_DATA"));
				return null;
			}
			return FormatLogicals.createUnAttachedFormatLogicals(listLogs.get(0), log);
		}
		String valStr = val.toString();
		FormatLogicals def = new FormatLogicals(valStr);
		
		AttConstraintDataType constraint = (AttConstraintDataType)attr.getProperty("Constraint");
		// Si le type de données de l'attribut est Logical.
		if (constraint != null && attr.getDoc() != null) {
			// Récupération de la Logical
			int dataType = ((CvtLong)constraint.getProperty("dataType")).Int();
			
			// The text is read as the name of a logical of the constraint's data type; only the
			// found logical is used, and the plain text is not.
			Logical logToBeUsed = attr.getDoc().getLogicalManager().findByName(dataType, valStr);
			return FormatLogicals.createUnAttachedFormatLogicals(logToBeUsed, log);
		}
		return def;
	}
}

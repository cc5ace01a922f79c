package Cvt.Att.Box;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Evaluator.AttEvaluateHelper;
import Cvt.Att.Tables.JTableAttribut;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JScrollPane;

import lombok.Getter;

public class PanelEditAttValues extends BoxDialogEXPanel {
	private DataManager mng;
	private CmdArray cmds;
	
	/**
	 * Set of log
	 */
	private Set<Attribut> attSet; 
	
	/**
	 * control de sélection des logiques
	 */
	private CvtJXTable attributsCtrl;
	
	/**
	 * Modèle associé au control de sélection de cible
	 */
	private EditAttValuesTableModel model;

	/**
	 * Logiques
	 */
	private Collection<Logical> logs;
	

	/** 
	 * Permet de savoir si un attribut n'as jamais été modifié
	 * true si pas modifié
	 */
	@Getter
	private final Map<Attribut, Boolean> mapUntouchedAttr = new HashMap<>();
	
	
	/**
	 * @param mng
	 * @param atts
	 */
	public void init(DataManager mng, CmdArray cmds, Collection<Attribut> atts, Collection<Logical> logs) {
		this.mng = mng; 
		this.cmds = cmds; 

		// The TreeSet orders rows by name; two attributes whose names compare equal keep only the
		// first one.
		this.attSet = new TreeSet<>(LogComparatorName.getInstance());
		attSet.addAll(atts);
		this.logs = logs;
		// Every attribute starts as untouched; only an edit through the table flips it to false.
		mapUntouchedAttr.clear();
		for (Attribut attr : atts) {
			mapUntouchedAttr.put(attr, true);
		}
	}

	
	/**
	 * Initialization pour une seule logique
	 * @param mng
	 * @param atts
	 */
	public void init(DataManager mng, CmdArray cmds, Collection<Attribut> atts, Logical log) {
		init(mng, cmds, atts, Set.of(log));
	}
	
	/** 
	 * Création du formulaire
	 */
	@Override
	public void doCreate() {
		model = new EditAttValuesTableModel();
		
		// listes des logiques cibles possible
		attributsCtrl = new JTableAttribut() {
			@Override
			public void setValueAt(Object aValue, int row, int column) {
				super.setValueAt(aValue, row, column);
				// The row index is read back from the model; this assumes the table view is
				// neither sorted nor filtered, or the index would point at another attribute.
				Attribut attr = (Attribut)((EditAttValuesTableModel)getModel()).getLogical(row);
				fireNewValueAttr(attr, aValue);
			}
		};
		
		attributsCtrl.setModel(model);
		attributsCtrl.setRowHeight(23);
		JScrollPane scrollLog = new JScrollPane(attributsCtrl);
		scrollLog.setPreferredSize(new Dimension(250, 100));

		add(scrollLog, new GBC(0, 0).setFill(GBC.BOTH));
	}
	
	/**
	 * Fait passer le model de donnée dans l'interface graphique comme valeur initiale du formulaire.
	 */
	@Override
	public void copyToCtrl() {
		model.setMng(mng);
		model.populate(attSet, logs);
	}

	/**
	 * Fait passer les valeurs initialisée dans le model de donnée.
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		// Any edit still open is committed first, so the value typed last is checked too.
		attributsCtrl.fireEditingStopped();
		for (int rowIdx=0; rowIdx<model.getRowCount(); rowIdx++) {
			Attribut att = (Attribut)model.getValueAt(rowIdx, 0);
			Object attValue = model.getValueAt(rowIdx, 1);
			String attValueStr = getAttrValue(attValue);
			
			AttDomain domain = (AttDomain)att.getProperty("Domain");
			AttConstraint constraint = (AttConstraint)att.getProperty("Constraint");
			
			GRIFMessages errors = new GRIFMessages();
			boolean syntaxOK;
			try {
				// The syntax check runs before the constraint check, so the constraint never
				// evaluates text that does not parse.
				syntaxOK = domain.getEvaluateHelper(constraint).verifySyntax(mng, cmds, true, attValueStr);
			} catch (GrifException e) {
				errors.addException(e);
				syntaxOK = false;
			}
			
			if (!syntaxOK) {
				// throwError always throws, so the first bad row stops validation of the rows
				// after it.
				throwError(errors, rowIdx, attValueStr);
			}
			
			if (constraint != null) {
				boolean match = false;
				try {
					AttEvaluateHelper helper = domain.getEvaluateHelper(constraint);
					attValue = helper.evaluate(mng, attValueStr);
					match = constraint.match(mng, attValue);
				} catch (GrifException e) {
					throw new DialogException(e, attributsCtrl);
				}
				// A value that fails the constraint is refused only when the default value is
				// empty; a non-empty default lets it through.
				if (!match && 
					Objects.equals(((FormatLogicals)att.getProperty("DefValue")).getFormatedText(), "")) {
					throw new DialogException(ResCvt.msgFormat("DLG_ATTRIBUT_CONSTRAINT_VERIFY", constraint.toString(), attValueStr), attributsCtrl);
				}
			}
		}
	}
	
	/**
	 * Fonction appelée quand l'utilisateur clique sur bouton Cancel
	 * doit arret l'éditer en cours
	 */
	@Override
	public void onCancel() {
		// Open edits are dropped before closing so a half-typed value never reaches the model.
		attributsCtrl.fireEditingCanceled();		
		super.onCancel();
	}

	/**
	 * Fonction appelée lorsque un attribut a été modifié
	 * @param attr
	 * @param newValue
	 */
	protected void fireNewValueAttr(Attribut attr, Object newValue) {
		mapUntouchedAttr.put(attr, false);
	}

	private String getAttrValue(Object attValue) {
		if (attValue == null) {
			return "";
		}
		// For a list value only the first element is checked; an empty list counts as an empty
		// string.
		if (attValue instanceof List<?>) {
			List<?> list = (List<?>)attValue;
			if (list.isEmpty()) {
				return "";
			}
			return list.get(0).toString();
		}
		return attValue.toString();
	}
	
	/**
	 * Ajout des message
	 * @param errors
	 * @param rowIdx
	 * @param attValueStr
	 * @throws DialogException
	 */
	private void throwError(GRIFMessages errors, int rowIdx, String attValueStr) throws DialogException {
		StringBuilder sb = new StringBuilder();
		sb.append(ResCvt.getString("GLOBAL_LINE"));
		sb.append(":");
		sb.append(String.valueOf(rowIdx+1));
		sb.append("\n");
		sb.append(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
		sb.append(":");
		sb.append(attValueStr);
		errors.addError(sb.toString());
		throw new DialogException(errors, attributsCtrl);
	}
	

	/**
	 * Permet de récupérer les valeurs associées à chaque attribut
	 * @return
	 */
	public Map<Attribut, Object> getValues() {
		Map<Attribut, Object> map = new HashMap<>();
		for (int row=0; row<model.getRowCount(); row++) {
			Attribut att = (Attribut)model.getValueAt(row, 0);
			Object obj = model.getValueAt(row, 1);
			// LOGICAL attributes keep their list of logicals as it is; every other value is turned
			// into a string, with null giving "".
			if (att.getProperty("Domain") == AttDomain.LOGICAL && obj instanceof List) {
				map.put(att, obj);
			} else {
				String value = obj == null ? "" : obj.toString();
				map.put(att, value);
			}
		}
		return map;
	}
	

}

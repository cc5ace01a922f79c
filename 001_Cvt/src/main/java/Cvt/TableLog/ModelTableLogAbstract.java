package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableUtils;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Classe de base des modeles de table qui presentent une liste
 * de Logical.
 */
public abstract class ModelTableLogAbstract extends AbstractTableModel
	implements ModelTableLogInterface, TableModelWithLogProp {

    protected Appl _appl;
    protected DataManager _dataManager = null;
    protected Component _parent;

    public ModelTableLogAbstract(Appl appl) {
	_appl = appl;
    }

    /**
     *
     * @return l'application associée à ce modèle.
     */
    final public Appl getAppl() {
	return _appl;
    }
    @Override
    public void setDataManager(final DataManager mng) {
	_dataManager = mng;
    }
    @Override
    final public DataManager getDataManager() {
	return _dataManager;
    }

    /**
     *
     * @return le document dans lequel se situent les Logicals de la table.
     */
    final public Document getDoc() {
	if (_dataManager == null) {
	    return null;
	}
	return _dataManager.getDoc();
    }

    /**
     * Composant parent associé à la table.
     * Cela permet d'afficher par exemple des dialogues en relation
     * avec ce composant.
     *
     * @param comp : le composant parent.
     */
    final public void setParentComponent(final Component comp) {
	_parent = comp;
    }
    /**
     * Le composant parent associé à la table, ou bien le modal courrant de
     * l'application si aucun parent n'est configuré.
     *
     * @return le composant parent à la table.
     */
    final public Component getParentComponent() {
	// Falls back to the application's current modal when no parent was set, so dialogs still get
	// an owner; this assumes the application always has one.
	return (_parent == null) ? _appl.getCurrentModal() : _parent;
    }

    /**
     * Retourne le DigitsFormater adapte pour formater les Double,
     * en fonction du document associé.
     *
     * @return le DigitsFormater adapte pour formater les Double.
     */
    final public DigitsFormater getDigitsFormater() {
	// With no data manager there is no document, so the application-wide formatter is used instead
	// of the document's.
	if (_dataManager == null) {
	    return _appl.getApplOptions().getFormater();
	}
	// Assumes a data manager always has a document; a null document here would throw.
	return _dataManager.getDoc().getDocOptions().getFormater();
    }

    /**
     * Cache des renderers par classe. On maintient un cache afin de ne pas
     * creer un render par cellule.
     */
    private Map<Class, TableCellRenderer> _class2rendererCache
            = new HashMap<>();

    /**
     * Renderers are cached per column class, not per column, so two columns of the same class
     * share one renderer instance.
     */
    @Override
    public TableCellRenderer getColumnCellRenderer(final int column) {
	Class colClass = getColumnClass(column);
	return _class2rendererCache.computeIfAbsent(colClass,
		keyClass -> CvtJXTableUtils.getColumnCellRenderer(this, keyClass));
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int col) {
	return null;
    }

    @Override
    public boolean hideIfDisable(final int row, final int column) {
	return false;
    }

    @Override
    public boolean isTooltipFocusable(final int row, final int column) {
	return false;
    }
    /**
     * Le registre de commandes propre a la table, ou null pour utiliser
     * le registre du document.
     */
    private CmdRegister _cmdRegister;

    /**
     * Affecte la valeur donnee a la propriete et ligne declares.
     *
     * @param aValue la nouvelle valeur.
     * @param rowIndex l'indice de ligne dans le document.
     * @param columnIndex l'indice de colonne dans le modele.
     * @throws GrifRuntimeException si une erreur se produit.
     * @see ModelTableLogAbstract#getLogical(int)
     */
    @Override
    public void setValueAt(final Object aValue, final int rowIndex,
	    final int columnIndex) {
	Command cmd;
	// A Command value is run as given and skips string conversion and the modifier lookup.
	if (aValue instanceof Command) {
	    cmd = (Command) aValue;
	} else {
	    CmdLogModifier modifier;
	    try {
		Object modelObject = aValue;
		Class columnClass = getColumnClass(columnIndex);
		// Only strings aimed at a non-String column are converted, for example pasted text going
		// into a Logical or number column.
		if ((aValue != null) && (aValue instanceof String)
			&& (columnClass != String.class)) {
		    modelObject = convertStringToModelObject((String) aValue,
			    columnClass, rowIndex, columnIndex);
		}
		modifier = getModificationCommand(modelObject,
			rowIndex, columnIndex);
	    } catch (GrifException e) {
		// TODO : recuperer exception specifique et faire un
		// message plus explicite.
		Loggeur.log(Loggeur.SEVERE, e.getMessage());
		// The checked exception is wrapped because setValueAt cannot declare it.
		throw new GrifRuntimeException(e);
	    }
	    cmd = modifier == null ? null : modifier.getCommand();
	}
	if (cmd != null) {
	    try {
		// The command is applied first and registered for undo only after it has run without
		// failing.
		cmd.firstdo();
		if ((cmd instanceof CmdFailable)
			&& ((CmdFailable) cmd).isFailed()) {
		    // A failed CmdFailable is turned into an exception so that the catch below undoes its
		    // partial effect and nothing is registered.
		    throw new GrifException("Command failed");
		} else {
		    getCmdRegister().addCommandUndo(getDoc(), cmd, getProperty(columnIndex));
		}
	    } catch (GrifRuntimeException e) {
		Loggeur.log(e);
		if (!cmd.noEffect()) {
		    if (cmd.isUndoable()) {
			cmd.undo();
		    }
		}
		throw e;
	    } catch (Exception e) {
		Loggeur.log(e);
		if (!cmd.noEffect()) {
		    if (cmd.isUndoable()) {
			cmd.undo();
		    }
		}
		throw new GrifRuntimeException(e);
	    }
	}
    }
    /**
     * Le cache de commande dans lequel enregistrer
     * les commandes générées par l'interaction avec cette table.
     * <b>Attention</b>, la table se sert de {@link CmdFailable} pour savoir si
     * il faut annuler les commandes du cache, il faut donc faire attention
     * a choisir un cache non lié à un document.
     *
     * @return le cache de commande dans lequel enregistrer.
     */
    public CmdRegister getCmdRegister() {
	// With no register of its own, the table records into the shared document register.
	if (_cmdRegister == null) {
	     return CmdRegister.DOC_REGISTER;
	}
	return _cmdRegister;
    }
    /**
     * Fixe le cache de commande dans lequel enregistrer
     * les commandes générées par l'interaction avec cette table.
     * <b>Attention</b>, la table se sert de {@link CmdFailable} pour savoir si
     * il faut annuler les commandes du cache, il faut donc faire attention
     * a choisir un cache non lié à un document.
     *
     * @param cmdRegister le cache de commande dans lequel enregistrer.
     */
    public void setCmdRegister(final CmdRegister cmdRegister) {
	_cmdRegister = cmdRegister;
    }
    /**
     * Retourne la commande de modification utilisée pour modifier la valeur
     * de ligne et colonne virtuelle spécifiées.
     *
     * @param item la nouvelle valeur.
     * @param rowIndex l'indice de ligne dans le document.
     * @param columnIndex l'indice de colonne dans le modele.
     * @return la commande de modification.
     * @throws GrifException une erreur s'est produite.
     * @throws GrifRuntimeException une erreur exécution s'est produite.
     * @see ModelTableLogAbstract#getLogical(int)
     */
    public CmdLogModifier getModificationCommand(final Object item,
	    final int rowIndex, final int columnIndex)
	    throws GrifException, GrifRuntimeException {
	return getModificationCommand(item, getLogical(rowIndex), columnIndex);
    }
    /**
     * Applique la valeur sur tous les logicaux de la table.
     *
     * @param cmds le cache de commande où enregistrer les commandes.
     * @param aValue la valeur a appliquer.
     * @param modelRowsIdx l'index des lignes a modifier tel que definis dans
     * le modele de la table.
     * @param columnIndex l'indice de colonne dans le modele.
     * @see ModelTableLogAbstract#getLogical(int)
     * @return vrai si operation reussi.
     */
    final public boolean setValuesForLogs(final CmdArray cmds,
	    final Object aValue, final List<Integer> modelRowsIdx,
	    final int columnIndex) {
	Document doc = getDoc();
	// Commands pending in the document's short circuit are stopped and folded into cmds first, so
	// one undo covers them together with the edits.
	CmdArray otherCmds = doc.stopCmdShortCicuit();
	if ((otherCmds != null) && !otherCmds.noEffect()) {
	    cmds.addAll(otherCmds);
	}
	// Side commands that the cell editor built for this value join the same batch.
	otherCmds = TableCellEditorHelper.getInstance().getCommand(aValue);
	if ((otherCmds != null) && !otherCmds.noEffect()) {
	    cmds.addAll(otherCmds);
	}
	List<Logical> toBeModified = new ArrayList<>();
	List<Object> newValues = new ArrayList<>();
	for (Integer modelRowIdx : modelRowsIdx) {
	    Logical log = getLogical(modelRowIdx);
	    toBeModified.add(log);
	    // Each row gets its own copy of the value so the rows never share one mutable object.
	    newValues.add(cloneValue(aValue, log, columnIndex));
	}
	return setValuesForLogs(toBeModified, newValues, columnIndex, cmds);
    }
    /**
     * Applique la valeur sur toutes les lignes virtuelles de la table,
     * en s'appuyant sur leurs logicaux associees.
     * <p>
     * Les exceptions sont gerees par ce code : une boite de dialogue
     * invite l'utilisateur a continuer, arreter ou annuler la procedure.
     * </p>
     *
     * @param toBeModified le logicaux a modifier.
     * @param newValues les nouvelles valeurs a appliquer.
     * @param columnIndex l'index de la colonne a modifier.
     * @param cmds le cache de commande où enregistrer les commandes.
     * @return vrai si operation reussi.
     */
    public boolean setValuesForLogs(final List<Logical> toBeModified,
	    final List<Object> newValues, final int columnIndex,
	    final CmdArray cmds) {
	boolean error = false;
	// pour faire le cas special du multi edit sur champ
	// ou seul le JTextField bloque l'edition.
	boolean sameTypeAndSameValue = true;
	for (int i = 1; i < toBeModified.size(); i++) {
	    sameTypeAndSameValue &= toBeModified.get(i).getDataType()
		    == toBeModified.get(0).getDataType();
	    // The null test binds before the OR. A null value in any row other than the first, while
	    // the first is not null, throws a NullPointerException. The loop starts at 1, so an empty
	    // or single-row list keeps the flag true.
	    sameTypeAndSameValue &= newValues.get(i) == null
		    && newValues.get(0) == null
		    || newValues.get(i).equals(newValues.get(0));
	    if (!sameTypeAndSameValue) {
		break;
	    }
	}
	for (int i = 0; i < toBeModified.size(); i++) {
	    Logical log = toBeModified.get(i);
	    Object newValue = newValues.get(i);
	    CmdLogModifier modifier = null;
	    String errorMsg = null;
	    boolean errorI = false;
	    try {
		modifier = getModificationCommand(newValue, log, columnIndex);
	    } catch (Exception e) {
		Loggeur.log(e);
		errorMsg = e.getMessage();
		error = true;
		errorI = true;
	    }
	    Command cmd = (modifier == null)
		    ? null
		    : modifier.getCommand();
	    if (cmd != null) {
		try {
		    // A failure while running is handled like a failure while building the command: it is
		    // logged and reported to the user for this row.
		    cmd.firstdo();
		} catch (Exception e) {
		    Loggeur.log(e);
		    errorMsg = e.getMessage();
		    error = true;
		    errorI = true;
		}
	    }
	    if (errorI) {
		int res = CvtOptionPane.showConfirmDialog(getParentComponent(),
			MessageFormat.format(errorMsg + " :\n"
				+ ResCvt.getString("DLG_MSG_MULTIEDIT_CMD_ERROR"),
				log.toString()),
			ResCvt.getString("DLG_MULTIEDIT"),
			JOptionPane.YES_NO_CANCEL_OPTION);
		// YES keeps this row's command and goes on to the next row.
		if (res == JOptionPane.YES_OPTION) {
		    if (cmd != null) {
			cmds.add(cmd);
		    }
		} else {
		    // NO keeps this row's command and stops. CANCEL undoes this row's command, then every
		    // command already collected, and empties cmds. Closing the dialog stops without
		    // keeping or undoing anything.
		    if (res == JOptionPane.NO_OPTION) {
			if (cmd != null) {
			    cmds.add(cmd);
			}
		    } else if (res == JOptionPane.CANCEL_OPTION) {
			if (cmd != null) {
			    cmd.undo();
			}
			cmds.undo();
			cmds.clear();
		    }
		    break;
		}
	    } else {
		if (cmd != null) {
		    boolean cmdWithError = (cmd instanceof CmdFailable)
			    && ((CmdFailable) cmd).isFailed();
		    // Returns before cmds.add, so the failed command is undone here and not kept.
		    if (cmdWithError && sameTypeAndSameValue) {
			if (!cmd.noEffect() && cmd.isUndoable()) {
			    cmd.undo();
			}
			return false;
		    }
		    cmds.add(cmd);
		}
	    }
	}
	// Returns false if any row hit an exception, even when the user chose to continue.
	return !error;
    }

    @Override
    public Object convertStringToModelObject(final String value,
	    final Class expectedClass, final int modelRowIdx,
	    final int modelColIdx) throws GrifException {
	// Logical columns take a name that is looked up in the data manager. Everything else goes to
	// the generic string converter.
	if ((value != null) && (_dataManager != null)
		&& ((expectedClass == Logical.class)
		|| Logical.class.isAssignableFrom(expectedClass))) {
	    // An empty name clears the reference instead of failing the lookup.
	    if (value.isEmpty()) {
		return null;
	    }
	    Logical foundLog = _dataManager.findByName(DataTypes.LOGICALS, value);
	    if (foundLog == null) {
		throw new GrifException(
			ResCvt.msgFormat("MSG_TABLE_PASTE_NO_DATA_WITH_NAME_MF",
				value, expectedClass.getSimpleName()));
	    }
	    Class foundClass = foundLog.getClass();
	    // The name may resolve to a logical of an unrelated subclass, so the type is checked
	    // again.
	    if (!expectedClass.isAssignableFrom(foundClass)) {
		throw new GrifException(
			ResCvt.msgFormat("MSG_TABLE_PASTE_WRONG_TYPE_LOG_MF",
				value, foundClass.getSimpleName(),
				expectedClass.getSimpleName()));
	    }
	    return foundLog;
	}
	return CvtJXTable.convertStringToModelObject(value, expectedClass);
    }

    @Override
    public String convertModelObjectToString(Object value, int modelRowIdx,
	    int modelColIdx) {
	return CvtJXTable.convertModelObjectToString(value, true);
    }

    /**
     * Retourne le clone de la valeur passee en argument.
     * Par défaut, le clonage est fait par {@link CvtNumber#createNumber} ou
     * par {@link Logical#copyProperty}.
     *
     * @param prop la propriete a cloner.
     * @param forLog le logical qui servira de base au clonage.
     * @param modelCol l'indice de la colonne a cloner.
     * @return le clone.
     */
    @Override
    public Object cloneValue(final Object prop, final Logical forLog,
	    final int modelCol) {
	if (prop == null) {
	    return null;
	}
	try {
	    // Numbers are rebuilt through CvtNumber. Any value it rejects falls back to the property
	    // copy made against the target logical.
	    Object number = CvtNumber.createNumber(prop, prop.getClass());
	    return number;
	} catch (Exception e) {
	    Object clone = Logical.copyProperty(prop, forLog);
	    return clone;
	}
    }
    @Override
    public int[] getBatchMofiableColumns() {
	return new int[0];
    }
    @Override
    public String getProperty(final int columnIndex) {
	return null;
    }
    @Override
    public int getColumnIdxForProp(final String prop) {
	return -1;
    }
    @Override
    public boolean isMultipleEditAllowed(final int col,
	    final List<Integer> selectedRows) {
	return true;
    }
    @Override
    public boolean isSortable(final int col) {
	return true;
    }
    @Override
    public AbstractColumnFilter getFilter(final int col) {
	return null;
    }
    @Override
    public Object getColumnIdentifier(final int column) {
	return getColumnName(column);
    }
    @Override
    public String getHeaderToolTip(final int col) {
	return null;
    }
    @Override
    public int getColPreferedSize(final int col) {
	// Default preferred width for every column. Subclasses override it per column.
	return 30;
    }
    @Override
    public int getColMaxSize(final int col) {
	return 0;
    }
    @Override
    public int getColMinSize(final int col) {
	return 0;
    }

    @Override
    public TableCellEditor getColumnCellEditor(final int column) {
	return null;
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int col) {
	return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
	return null;
    }
}

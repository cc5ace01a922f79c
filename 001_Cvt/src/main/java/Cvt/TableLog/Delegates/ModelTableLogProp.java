package Cvt.TableLog.Delegates;

import Bool.SRS.WithTrueProperty;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.Logical.StringToLogConverter;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableModelWithLogProp;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;

import java.util.function.Function;

/**
 * Classe de base pour les model des propriétes
 */
public abstract class ModelTableLogProp extends ModelTableLogDelegate implements TableModelWithLogProp {

	/** Nom de la colonne dans la langue de l'utilisateur */
	private String _columnKeyName;

	private String _columnKeyTip;

	/** Clef de la propriete gérer par ce model */
	protected String _logPropKey;

	/** Est editable */
	private boolean _isEditable = true;

	/** Est batchable */
	private boolean _isBatchable = false;

	/** Est affiche par défaut */
	private boolean _isDefault = true;

	/** Masque sil colonne si la ligne est disable? */
	private boolean _hideIfDesable = false;

	/**
	 * Null when built from a column key and property key; type, converters and command class then
	 * come from the superclass or subclasses.
	 */
	protected final LogPropDefine _define;

	/**
	 * Constructeur
	 * 
	 * @pre baseTableModel != null && logPropKey != null
	 * @param baseTableModel
	 *            le model de base
	 * @param columnKeyName
	 *            la clef ressource de la colonne
	 * @param logPropKey
	 *            la clef de la propriété
	 */
	public ModelTableLogProp(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String logPropKey) {
		super(baseTableModel);
		_columnKeyName = columnKeyName;
		// The property key is required: getColumnIdxForProp calls equals on it.
		assert logPropKey != null;
		_logPropKey = logPropKey;
		_define = null;
	}

	public ModelTableLogProp(final ModelTableLogAbstract baseTableModel, final LogPropDefine define) {
		super(baseTableModel);
		_define = define;
		// The column name, tooltip, batch and default flags are all taken from the property
		// definition.
		_columnKeyName = define.getDescKey();
		_logPropKey = define.getKey();
		setToolTipKey(define.getTipKey());
		setBatchable(define.isBatchable());
		setDefault(define.isDefault());
	}

	@Override
	public int getColumnCount() {
		// A property model always holds a single column, so the column index is ignored below and
		// 0 is the only index it reports.
		return 1;
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if (_define != null) {
			return _define.getType();
		} else {
			return super.getColumnClass(columnIndex);
		}
	}

	@Override
	public String getColumnName(final int column) {
		if (_columnKeyName != null) {
			return ResCvt.getString(_columnKeyName);
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	@Override
	public final String getHeaderToolTip(final int col) {
		if (_columnKeyTip != null) {
			return ResCvt.getString(_columnKeyTip);
		} else {
			// Without an explicit tip key, the resource key of the column name with the suffix
			// "_TOOLTIP" is tried before falling back to the superclass tip.
			final String tip = ResCvt.findString(_columnKeyName + "_TOOLTIP"); //$NON-NLS-1$
			if (tip != null) {
				return tip;
			} else {
				return super.getHeaderToolTip(col);
			}
		}
	}

	@Override
	public int getColPreferedSize(final int col) {
		return 20;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Logical log = getLogical(rowIndex);
		// Logicals with a true property return that value instead of the plain property.
		if (log instanceof WithTrueProperty) {
			return ((WithTrueProperty) log).getTrueProperty(_logPropKey);
		} else {
			return log.getProperty(_logPropKey);
		}
	}

	@Override
	public boolean isCellEditable(final int r, final int c) {
		if (!_isEditable) {
			return false;
		}

		final Logical log = getLogical(r);

		// On vérifie que la propriété n'est pas lock
		boolean locked = false;

		// A property is locked when either its reference or a plugin locks it; either lock makes
		// the cell read-only.
		if (log instanceof WithTrueProperty) {
			locked |= ((WithTrueProperty) log).isLockedByRef(_logPropKey);
		}
		if (log instanceof WithPluginDefine) {
			locked |= ((WithPluginDefine) log).isLockedByPlugin(_logPropKey);
		}
		return !locked;
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException, GrifRuntimeException {
		// Without a definition, a document or a command class, no command is produced and null is
		// returned.
		if (_define != null && getDoc() != null) {
			final Class<? extends CmdLogModifier> cmdCl = _define.getCmdLogModifierClass();
			if (cmdCl != null) {
				try {
					// The command class must declare a public constructor taking a Document;
					// otherwise the exception is logged, the assertion fails when assertions are
					// on, and null is returned.
					final CmdLogModifier cmdLogModifier = cmdCl.getConstructor(Document.class).newInstance(getDoc());
					cmdLogModifier.setLogical(log);
					cmdLogModifier.setPropertyKey(_define.getKey());
					cmdLogModifier.setNewProperty(item);
					return cmdLogModifier;
				} catch (final Exception e) {
					Loggeur.log(e);
					assert false;
				}
			}
		}
		return null;
	}

	@Override
	public Object convertStringToModelObject(final String value, final Class expectedClass, final int modelRowIdx, final int modelColIdx) throws GrifException {
		if (_define != null) {
			final StringToLogConverter<?> mapper = _define.getStringToLogConverter();
			if (mapper != null) {
				// A converter from the definition takes precedence over the superclass conversion.
				return mapper.apply(CmdRegister.DOC_REGISTER, getDoc(), getLogical(modelRowIdx), value);
			}
		}
		return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
	}

	@Override
	public String convertModelObjectToString(final Object value, final int modelRowIdx, final int modelColIdx) {
		if (_define != null) {
			final Function<Object, String> mapper = _define.getLogToStringConverter();
			if (mapper != null) {
				return mapper.apply(value);
			}
		}
		return super.convertModelObjectToString(value, modelRowIdx, modelColIdx);
	}

	@Override
	public final int[] getBatchMofiableColumns() {
		if (_isBatchable) {
			// Column 0 is the only column, so a batchable property offers exactly that one.
			return new int[] { 0 };
		} else {
			return new int[] {};
		}
	}

	@Override
	public final String getProperty(final int columnIndex) {
		return _logPropKey;
	}

	@Override
	public final int getColumnIdxForProp(final String prop) {
		if (_logPropKey.equals(prop)) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	public final int[] getDefaultCols() {
		if (_isDefault) {
			return new int[] { 0 };
		} else {
			return new int[] {};
		}
	}

	@Override
	public final boolean hideIfDisable(final int row, final int column) {
		return _hideIfDesable;
	}

	/**
	 * Modifie l indicator d'edition
	 * 
	 * @param isEditable
	 *            l'indicator d'edition
	 * @return this
	 */
	public ModelTableLogProp setEditable(final boolean isEditable) {
		_isEditable = isEditable;
		return this;
	}

	/**
	 * Modifie l'indicator d'affichage de la colonne par defaut
	 * 
	 * @param isDefault
	 *            l'indicator d'affichage de la colonne par defaut
	 * @return this
	 */
	public ModelTableLogProp setDefault(final boolean isDefault) {
		_isDefault = isDefault;
		return this;
	}

	/**
	 * Modifie l'indicator de capacite a etre modifier par batch
	 * 
	 * @param isBatchable
	 *            l'indicator de capacite a etre modifier par batch
	 * @return this
	 */
	public ModelTableLogProp setBatchable(final boolean isBatchable) {
		_isBatchable = isBatchable;
		return this;
	}

	/**
	 * Modifie l'indicator pour cacher la cellule si la ligne est desable
	 * 
	 * @param hideIfDesable
	 *            si VRAI, masque la cellule si la ligne est desable
	 * @return this
	 */
	public ModelTableLogProp setHideIfDesable(final boolean hideIfDesable) {
		_hideIfDesable = hideIfDesable;
		return this;
	}

	/**
	 * Donne le tip du header
	 * 
	 * @param tipKey
	 *            le tip du header
	 * @return this
	 */
	public ModelTableLogProp setToolTipKey(final String tipKey) {
		_columnKeyTip = tipKey;
		return this;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("ColumModel: key="); //$NON-NLS-1$
		sb.append(_logPropKey);
		sb.append(" editable="); //$NON-NLS-1$
		sb.append(_isEditable);
		sb.append(" default="); //$NON-NLS-1$
		sb.append(_isDefault);
		return sb.toString();
	}
}

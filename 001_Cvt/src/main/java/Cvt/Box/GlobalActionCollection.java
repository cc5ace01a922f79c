/*
 * Collects the objects picked for a global rename, renumber, select or merge and shows them as a
 * Swing table model whose columns depend on the enabled actions. Objects enter through add, which
 * asks the GlobalActionType for their kind and user count; init then sets the starting selection.
 * Table edits update per-row DataProperties and rerun verifyCollision, which flags name or ID
 * conflicts for the renderer. verifyChange classifies each row and must run before getCmd, which
 * builds an undoable command that applies renames, copies and merges through the type.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class GlobalActionCollection  extends AbstractTableModel implements Collection {
	/**
	 * A bit mask read by withAction.
	 */
	protected int _actions;
	protected GlobalActionType _type;
	/**
	 * _data and _properties are parallel lists: index i of _properties describes the object at
	 * index i of _data.
	 */
	protected ArrayList _data;
	protected ArrayList _properties;
	/**
	 * Both stay null until init, and setNName, the find calls and the error dialogs rely on them.
	 */
	Window _parent;
	Document _doc;

    /**
     * Row change levels, ordered so that verifyChange can keep the largest; CHG_YES and
     * CHG_ONLY_CASE also act as bit flags in a row's _aspect, where their union 3 means a conflict
     * with an outside object plus a matching name inside the collection.
     */
    protected static final int CHG_NO = 0;
	protected static final int CHG_YES = 1;
	protected static final int CHG_ONLY_CASE = 2;
	protected static final int CHG_DUPLICATE = 3;
	protected static final int CHG_MERGE = 4;
    protected static final int CHG_ERROR = 5;

    /**
     * Logical column kinds; odd values are the current, read-only columns, which isCellEditable
     * relies on.
     */
    protected static final int TYPE_SELECT = 0;
    protected static final int TYPE_ID_OLD = 1;
    protected static final int TYPE_ID_NEW = 2;
    protected static final int TYPE_NAME_OLD = 3;
    protected static final int TYPE_NAME_NEW = 4;

    public GlobalActionCollection(GlobalActionType type, int actions) {
		this._actions = actions;
		this._type = type;
		_data = new ArrayList(10);
		_properties = new ArrayList(10);
	}
	public GlobalActionType getType() {
		return _type;
	}

    protected boolean withAction(int type) {
        // An action counts only when its bit, 1 shifted left by the action code, is set in the
        // mask and the type supports it; for SELECT, code 4, the tested bit has value 16.
        return ((_actions & (1<<type)) != 0) && _type.canAction(type);
    }

	protected void init(Window parent, Document doc) {
		// Meant to run after the last add: with SELECT active only rows whose remaining user count
		// reached 0 start selected, otherwise every row does, and every display aspect is reset.
		assert _properties.size() == _data.size();
		_parent = parent;
		_doc = doc;
        if (size() == 0) {
            return;
        }
        for (int i = 0; i < size(); i++) {
            DataProperties dp = getProp(i);
            if (withAction(GlobalActionType.SELECT)) {
                // preselect only items whose users are all in the collection
                dp._select = (dp._users == 0);
            } else {
                dp._select = true;
            }
            dp._aspect = CHG_NO;
        }
	}

	public int size() {return _data.size();}
	public void clear() {
		_data.clear();
		_properties.clear();
	}
	public boolean isEmpty() {
		return _data.isEmpty();
	}
	public Object[] toArray() {
		return _data.toArray();
	}
	public Object[] toArray(Object[] a) {
		return _data.toArray(a);
	}

	public boolean contains(Object o) {
		return _data.contains(o);
	}
	/**
	 * Removal and bulk changes are refused so the two parallel lists cannot fall out of step; add
	 * is the only way in.
	 */
	public boolean remove(Object o) {
		throw new UnsupportedOperationException();
	}
	public Iterator iterator() {
		return _data.iterator();
	}
	public boolean  containsAll(Collection c) {
		return _data.containsAll(c);
	}
	public boolean removeAll(Collection c) {
		throw new UnsupportedOperationException();
	}
	public boolean retainAll(Collection c) {
		throw new UnsupportedOperationException();
	}
	public boolean addAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public boolean add(Object o) {
		// isDataOf rejects foreign objects with NO_TYPE and otherwise gives a user count; every
		// add of the same object, the first one included, lowers the stored count by one unless it
		// is NO_USERS. Example: a count of 2 becomes 1 on the first add and 0 on a second add, so
		// init would preselect the row.
		int users = _type.isDataOf(o);
		if (users == GlobalActionType.NO_TYPE) {
			return false;
		}
		int idx = _data.indexOf(o);
		if (idx == -1) {
			if (_data.add(o)) {
				DataProperties dp =  new DataProperties(o);
				_properties.add(dp);
				dp._users = users;
				if (dp._users != GlobalActionType.NO_USERS) {
					dp._users--;	// "children" already in the collection
				}
				return true;
			}
			return false;
		}
		DataProperties dp =  getProp(idx);
		if (dp._users != GlobalActionType.NO_USERS) {
			dp._users--;	// the "child" is in the collection
		}
		return true;
	}

	/**
	 * Per-row state: old and new name and ID, auto-name flags, selection, remaining user count,
	 * the object a row collides with (_brother), the class set by verifyChange (_change) and the
	 * display flags set by verifyCollision (_aspect, -1 for an error).
	 */
	class DataProperties {
		public Object _this;
		public String _oname;
		public String _nname;
		public int _oid;
		public int _nid;
		public boolean _oldAutoName;
		public boolean _newAutoName;
		public boolean _select;
		public int _users;
		public Object _brother;
		public int _change;
		public int _aspect;

        DataProperties(Object obj) {
			_this = obj;
			_oname = _nname = _type.getKeyName(_this);
            // IDs stay 0 unless the type supports renumbering, checked with canAction alone and
            // not with the action mask.
            _nid = 0;
            _oid = 0;
            if (_type.canAction(GlobalActionType.RENUM)) {
                _oid = _nid = _type.getKeyID(_this);
            }
            // Only Logical objects carry an auto-name flag; for other objects both flags stay
            // false.
            if (_this instanceof Logical) {
                Logical log = (Logical)_this;
                _oldAutoName = _newAutoName = log.getBoolProperty("AutoName");
            }
			_select = false;
			// Stays -1 until add stores the type's count.
			_users = -1;	// not set
			_brother = null;
            _change = CHG_NO;
            _aspect = CHG_NO;	// nothing
        }

        /**
         * With both SELECT and READONLY active, an unselected row is locked, and getName and getId
         * then fall back to its old name and ID.
         */
        public boolean isModificable() {
            if (!withAction(GlobalActionType.SELECT)) {
                return true;
            }
            if (!withAction(GlobalActionType.READONLY)) {
                return true;
            }
            return _select;
        }
        public String getName() {
            return isModificable() ? _nname : _oname;
        }
        public int getId() {
            return isModificable() ? _nid : _oid;
        }
	}

	private DataProperties getProp(int idx) {
		return (DataProperties)_properties.get(idx);
	}
	public boolean isSelected(int idx) {
		return getProp(idx)._select;
	}
	public void setSelected(int idx, boolean selected) {
		getProp(idx)._select = selected;
	}

	public String getNName(int idx) {return getProp(idx).getName();}
	public boolean setNName(GRIFMessages msgs, int idx, String name) {
        if (!_type.verifyName(msgs, _doc, name)) {
            return false;
        }
		DataProperties dp = getProp(idx);
		dp._nname = name;
		// A name typed by hand ends auto-naming, so later setNId calls keep it.
		dp._newAutoName = false;
		return true;
	}
	public int getNId(int idx) {return getProp(idx).getId();}
	public void setNId(int idx, int value) {
		DataProperties dp = getProp(idx);
		dp._nid = value;
		// An auto-named Logical takes its base name followed by the new ID; for example, base name
		// V and ID 12 give V12.
		if (dp._this instanceof Logical && dp._newAutoName) {
			Logical log = (Logical)dp._this;
			dp._nname= log.getBaseName()+dp._nid;
		}
	}

    // maps a visible column to its TYPE_* id
    protected int columnToId(int column) {
        if (withAction(GlobalActionType.SELECT)) {
            if (column == 0) {
                return TYPE_SELECT;
            }
            column--;
        }
        // Once the select column is skipped: with only RENUM the two columns map to 1 and 2 (old
        // and new ID), with only REPLACE to 3 and 4 (old and new name), and with both to old ID,
        // old name, new ID, new name.
        if (!withAction(GlobalActionType.REPLACE)) {
            return column+1; // ID_OLD
        }
        if (!withAction(GlobalActionType.RENUM)) {
            return column+3; // NAME_OLD
        }
        switch(column) {
        case 0:
            return TYPE_ID_OLD;
        case 1:
            return TYPE_NAME_OLD;
        case 2:
            return TYPE_ID_NEW;
        case 3:
            return TYPE_NAME_NEW;
        default:
            assert false;
            return -1;
        }
    }

    public int getColumnCount() {
    	// Matches columnToId: one select column plus two for each of renumber and replace, so 5
    	// when all three are active.
    	int nbr = 0;
        if (withAction(GlobalActionType.SELECT)) {
        	nbr++;
        }
        if (withAction(GlobalActionType.RENUM)) {
            nbr+=2;
        }
        if (withAction(GlobalActionType.REPLACE)) {
            nbr+=2;
        }
		return nbr;
    }
    public String getColumnName(int column) {
        switch(columnToId(column)) {
        case TYPE_SELECT:
            return ResCvt.getString("DLG_GLOBALACTION_SELECT");
        case TYPE_ID_OLD:
            return ResCvt.getString("DLG_GLOBALACTION_CURRENT_ID");
        case TYPE_ID_NEW:
            return ResCvt.getString("DLG_GLOBALACTION_SET_ID");
        case TYPE_NAME_OLD:
            return ResCvt.getString("DLG_GLOBALACTION_CURRENT_NAME");
        case TYPE_NAME_NEW:
            return ResCvt.getString("DLG_GLOBALACTION_SET_NAME");
        default:
            return "Error";
        }
    }
    public Class getColumnClass(int column) {
        switch(columnToId(column)) {
        case TYPE_SELECT:
            return Boolean.class;
        case TYPE_ID_OLD:
        case TYPE_ID_NEW:
            return Integer.class;
        default:
            return String.class;
        }
    }

    public int getRowCount() {
        return size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DataProperties dp = getProp(rowIndex);
        switch(columnToId(columnIndex)) {
        case TYPE_SELECT:
            return dp._select? Boolean.TRUE:Boolean.FALSE;
        case TYPE_ID_OLD:
            return new Integer(dp._oid);
        case TYPE_ID_NEW:
            // The new-value columns go through getId and getName, so locked rows show their old
            // values there.
            return new Integer(dp.getId());
        case TYPE_NAME_OLD:
            return dp._oname;
        case TYPE_NAME_NEW:
            return dp.getName();
        default:
            return null;
        }
    }

    public boolean isCellEditable(int r, int c) {
        int type = columnToId(c);

        // current (old) values are read-only
        if ((type%2) != 0) {
            return false;
        }
        // Selection is always editable; the new ID and name follow the same lock as isModificable.
        if (type == TYPE_SELECT) {
            return true;
        }
        if (!withAction(GlobalActionType.SELECT)) {
            return true;
        }
        if (!withAction(GlobalActionType.READONLY)) {
            return true;
        }
        return getProp(r)._select;
    }

    public void setValueAt(Object item, int r, int c) {
        assert isCellEditable(r, c);
        DataProperties dp = getProp(r);
        switch(columnToId(c)) {
        case TYPE_SELECT:
            Boolean bval = (Boolean)item;
            dp._select = bval.booleanValue();
            // Every accepted edit reruns verifyCollision, which recomputes all rows because one
            // change can create or clear conflicts in other rows.
            verifyCollision(new int[]{r});
            fireTableRowsUpdated(r, r);
            break;

        case TYPE_ID_NEW:
            Integer ival = (Integer)item;
            try {
                // The exception is thrown here only to reach the shared message for IDs that are
                // zero, negative or refused by the type; the row keeps its previous ID.
                if (ival.intValue() <= 0) {
                    throw new NumberFormatException();
                }
                if (!_type.verifyKeyID(ival)) {
                    throw new NumberFormatException();
                }
                setNId(r, ival.intValue());
                verifyCollision(new int[]{r});
            } catch (NumberFormatException e) {
                CvtOptionPane.showMessageDialog(_parent, ResCvt.getString("DLG_GLOBALACTION_VERIFY_KEYID"));
            }
            break;

        case TYPE_NAME_NEW:
            String sval = (String)item;
            GRIFMessages msgs = new GRIFMessages();
            // On failure the type's own messages are shown when it gave any, else a generic one;
            // the name stays unchanged and no collision check runs.
            if (!setNName(msgs, r, sval)) {
                if (msgs.isEmpty()) {
                    CvtOptionPane.showMessageDialog(_parent, ResCvt.getString("DLG_GLOBALACTION_VERIFY_NAME"));
                } else {
                    CvtOptionPane.showMessageDialog(_parent, msgs.getMessages());
                }
            } else {
                verifyCollision(new int[]{r});
            }
            break;
        }
    }

    protected boolean manageConflict() {
        // Reads the application option that decides whether name conflicts are detected and
        // resolved by merging; when it is false, only matches with objects of another kind are
        // flagged.
        return ((Boolean)Appl.getAppl().getApplOptions().getProperty("Paste", "Nonameconflict")).booleanValue();
    }

    public void verifyCollision(int[] idxChg) {
        // do we manage name's conflict ?
        boolean manageConflit = manageConflict();

        // for changed lines
        int[] oldAspect = new int[size()];

        // changed lines + impact
        for (int i = 0; i < size(); i++) {
            // recalc all data aspect for the current name
            DataProperties dpi =  getProp(i);
            // Old aspects are kept so that only rows whose display changed are repainted.
            oldAspect[i] = dpi._aspect;
            dpi._aspect =  CHG_NO;
            dpi._brother = null;

            // test if the item's name conflict with an existing item (include: this item)
            Object findi = _type.find(_doc, dpi._this, dpi.getName(), dpi.getId());
            // find looks up an object matching the row's effective name and ID; finding the row's
            // own object is no conflict.
            if (findi != null && findi != dpi._this) {  // conflict
                // A match of another kind cannot be merged, so the row gets the error aspect -1,
                // is drawn in red and is skipped when later rows are compared.
                if (_type.isDataOf(findi) == GlobalActionType.NO_TYPE) {
                    dpi._aspect = -1;
                    continue;
                }
                if (contains(findi) || !manageConflit) {
                    // another item with the same name is existing in the collection
                } else { // conflict, merge with existing
                    // A match outside the collection becomes this row's merge target.
                    dpi._aspect |= CHG_YES;
                    dpi._brother = findi;
                }
            }

            if (!manageConflit) {
                continue; // no need to check
            }

            // check if item's name conflict with a previous item of the collection
            for (int j = 0; j < i; j++) {
                DataProperties dpj =  getProp(j);
                if (dpj._aspect == -1) {
                    continue;
                }
			    // Only earlier rows are compared, and the loop stops at the first equivalent one,
			    // so each row links to at most one earlier row.
			    if (_type.compare(dpi._this, dpi.getName(), dpi.getId(),
                    dpj._this, dpj.getName(), dpj.getId()) == 0) {
                    // equivalent another item with the new name ...
                    dpi._aspect |=  CHG_ONLY_CASE;
                    dpj._aspect |=  CHG_ONLY_CASE;
                    if (dpi._brother == null) { // by order of dependence
                         // This compare tests the row's new name and ID against its own old ones
                         // under the type's rule, as in a change of letter case only; if they
                         // match, the earlier row points to this one, otherwise this row points to
                         // the earlier row.
                         if (_type.compare(dpi._this, dpi.getName(), dpi.getId(),
                                dpj._this, dpi._oname, dpi._oid) == 0) {
                            // be equivalent to it's old name ("case" change)
                            // (both have this state, select only one)
                            if (dpj._brother == null) {
                                dpj._brother = dpi._this;
                            }
                        } else { // different name definitively
                            dpi._brother = dpj._this;
                        }
                    }
                    break;
                }
            }
        }

        // update display name of selected
        int nbrChange = 0;
        for (int i = 0; i < size(); i++) {
            if (oldAspect[i] != getProp(i)._aspect) {
                nbrChange++;
            }
        }
        // When at least half the rows changed, one event covers every row, otherwise one event
        // goes out per changed row; with 10 rows, 5 changes send a single event and 4 changes send
        // four.
        if (nbrChange >= size()/2) {  // many rows changed: refresh all at once
            fireTableRowsUpdated(0, size()-1);
        } else {
            for (int i = 0; i < size(); i++) {
                if (oldAspect[i] != getProp(i)._aspect) {
                    fireTableRowsUpdated(i, i);
                }
            }
        }
    }
    
    private TableCellRenderer _cellRenderer = null;

    /**
     * Builds on first use a single renderer that styles each cell from its row's _aspect.
     */
    public TableCellRenderer getCellRenderer() {
        if (_cellRenderer == null) {
            _cellRenderer = new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus,
                        int row, int column) {

                    super.getTableCellRendererComponent(table, value, 
                            isSelected, hasFocus, row, column);

                    // Fonts and the normal color are taken from the first cell rendered and reused
                    // for all later cells.
                    if (plainFont == null) {
                        plainFont = getFont();
                        if (plainFont != null) {
                            plainColor = getForeground(); // for selection
                            boldFont = plainFont.deriveFont(Font.BOLD);
                            italicFont = plainFont.deriveFont(Font.ITALIC);
                            italicBoldFont = plainFont.deriveFont(Font.BOLD | Font.ITALIC);
                        }
                    }
                    // The view row is turned into the model row so the styling stays right when
                    // the table is sorted or filtered.
                    DataProperties dp = getProp(table.convertRowIndexToModel(row));
                    // Each known aspect sets the color itself, because this one component draws
                    // every cell and would otherwise keep the red of an earlier error row; flag 1
                    // gives italic, flag 2 bold, both bold italic.
                    switch(dp._aspect) {
                    case -1:
                        setForeground(Color.red);
                        setFont(plainFont);
                        break;
                    case CHG_NO:
                        setForeground(plainColor);
                        setFont(plainFont);
                        break;
                    case CHG_YES:
                        setForeground(plainColor);
                        setFont(italicFont);
                        break;
                    case CHG_ONLY_CASE:
                        setForeground(plainColor);
                        setFont(boldFont);
                        break;
                    case CHG_YES | CHG_ONLY_CASE:
                        setForeground(plainColor);
                        setFont(italicBoldFont);
                        break;
                    default:
                        break;
                    }
                    return this;
                }
                private Color plainColor = Color.black;
                private Font plainFont = null;
                private Font boldFont;
                private Font italicFont;
                private Font italicBoldFont;
            };
        }
        return _cellRenderer;
    }

	/**
	 * Written only by verifyChange and read by getCmd, so verifyChange must run after the last
	 * edit and before getCmd.
	 */
	private int _chg;
	public int verifyChange() {
        _chg = CHG_NO;

        for (int i = 0; i < size(); i++) {
            DataProperties dp =  getProp(i);
            // Error rows get CHG_ERROR and rows whose name and ID are unchanged get CHG_NO; every
            // other row starts as CHG_YES, a plain rename or renumber.
            if (dp._aspect == -1) {
                dp._change = CHG_ERROR;
            } else if (dp._nname.equals(dp._oname) && dp._oid == dp._nid) {
                dp._change = CHG_NO;
            } else {
                dp._change = CHG_YES;
                // A selected row whose ID changes, or whose name changes by more than letter case,
                // needs another object: with no conflict or no target it becomes CHG_DUPLICATE
                // when SELECT is active and otherwise stays CHG_YES; with a target in _brother it
                // becomes CHG_MERGE.
                if (dp._select && (dp._oid != dp._nid ||
					!dp._nname.equalsIgnoreCase(dp._oname))) { 
                    if (dp._aspect == CHG_NO || dp._brother == null) {
                        if (withAction(GlobalActionType.SELECT)) {
                            dp._change = CHG_DUPLICATE;
                        }
                    } else {
                        dp._change = CHG_MERGE;
                    }
                }
            }
            // Example: rows classed CHG_NO, CHG_YES and CHG_MERGE leave _chg at 4.
            if (_chg < dp._change) {
                _chg = dp._change;
            }
        }
        return _chg;
	}

	/**
	 * Used when no row goes above CHG_YES; it runs one define command per CHG_YES row and keeps
	 * each for undo.
	 */
	class CmdChangeNoSelect extends CmdArray {
		public CmdChangeNoSelect(Document doc) {
			super(doc);
		}
		public void firstdo() {
			// only update base value by new value
            for (int i = 0; i < GlobalActionCollection.this.size(); i++) {
                DataProperties dp =  getProp(i);
                if (dp._change == CHG_YES) {
					Command cmd = _type.define(GlobalActionCollection.this._data.get(i), dp._nname, dp._nid, dp._newAutoName);
					// Each sub-command runs before it is stored; undo and redo go through the
					// inherited array and also mark the document modified.
					cmd.firstdo();
					add(cmd);
                }
			}
			_doc.setModified(true);
		}

		public void undo() {
			super.undo();
			_doc.setModified(true);
		}
		public void redo() {
			super.redo();
			_doc.setModified(true);
		}
		public boolean isUndoable() {
			return true;
		}
	}

	/**
	 * Used when some row went above CHG_YES; rows classed CHG_ERROR are matched by neither pass.
	 */
	class CmdChangeSelect extends CmdArray {
		public CmdChangeSelect(Document doc) {
			super(doc);
		}
		public void firstdo() {
			boolean cmdMergeNotExist = false;
			// duplicate then only update base value by new value
            for (int i = 0; i < GlobalActionCollection.this.size(); i++) {
                DataProperties dp =  getProp(i);
				if (dp._change == CHG_DUPLICATE) {
					// try to find a reference data (is a graph)
					ToolGraph grf = _doc.getMediator().getGraph((Logical)GlobalActionCollection.this._data.get(i));
					if (grf != null && grf instanceof ToolData) {
						// merge is a rename
						Command cmd = _type.define(GlobalActionCollection.this._data.get(i), dp._nname, dp._nid, dp._newAutoName);
						add(cmd);
						cmd.firstdo();
					} else {
						// Otherwise the type builds a copy, and the copy's reference goes into
						// _brother so that merges following this row reach the new object.
						CmdGlobalMerge cmd = _type.duplicate(dp._this, dp._nname, dp._nid, _doc);
						assert cmd != null;
						add(cmd);
						cmd.firstdo();
						dp._brother = cmd.getReference();
					}
                } else if (dp._change == CHG_YES) {
					Command cmd = _type.define(GlobalActionCollection.this._data.get(i), dp._nname, dp._nid, dp._newAutoName);
					add(cmd);
					cmd.firstdo();
                }
			}
            // Merges run in a second pass so the objects made in the first pass already exist as
            // targets.
            for (int i = 0; i < GlobalActionCollection.this.size(); i++) {
                DataProperties dp =  getProp(i);
                if (dp._change == CHG_MERGE) {
					CmdGlobalMerge cmd = null;
					// Without the CHG_YES flag the target is another collection row, so rFindSrc
					// follows brother links to what that row finally became; with the flag, the
					// target is the outside object found by verifyCollision.
					if ((dp._aspect&~CHG_ONLY_CASE) == CHG_NO) {
						cmd = _type.merge(dp._this, rFindSrc(dp._brother), _doc);
					} else {
						cmd = _type.merge(dp._this, dp._brother, _doc);
					}
					if (cmd != null) {
						add(cmd);
						cmd.firstdo();
						dp._brother = cmd.getReference();
					} else {
						// A merge the type cannot build is skipped and reported once after the
						// loop, over the current modal window.
						cmdMergeNotExist = true;
					}
                }
			}
            if (cmdMergeNotExist) {
                CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentModal(), ResCvt.getString("DLG_GLOBALACTION_MERGE_ERROR"));
            }
		}
        /**
         * Follows _brother links through collection members until it reaches an object outside the
         * collection or a member without a brother; if A points to B and B to an outside object C,
         * A gives C.
         */
        private Object rFindSrc(Object cSrc) {
			int idx = GlobalActionCollection.this._data.indexOf(cSrc);
			if (idx != -1) {
                DataProperties dp =  getProp(idx);
				if (dp._brother != null) {
					return rFindSrc(dp._brother);
				}
			}
			return cSrc;
		}
		public void undo() {
			super.undo();
			_doc.setModified(true);
		}
		public void redo() {
			super.redo();
			_doc.setModified(true);
		}

	}

	/**
	 * Relies on _chg from the last verifyChange: null for an empty collection or no change, the
	 * plain command when the highest level is CHG_YES, and the select command for any higher
	 * level.
	 */
	public Command getCmd(Document doc) {
		if (size() == 0) {
			return null;
		}
		if (_chg == CHG_NO) {
			return null;
		}
		if (_chg == CHG_YES) {
			return new CmdChangeNoSelect(doc);
		}
		return new CmdChangeSelect(doc);
	}
}

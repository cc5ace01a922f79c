/*
 * Presents Petri transition logicals (PLogTrans) as table rows. There are seventeen fixed columns,
 * indices 0 to 16, each mapped to a transition property. Any further columns are forwarded to an
 * attribute-values delegate with the index shifted down by ATT_VALUES_FIRST_IDX. getValueAt reads
 * a property of the row's logical, and getModificationCommand turns an edited value into a command
 * object instead of writing the property directly. Editors and renderers are chosen per column,
 * and every non-attribute renderer is wrapped so that in simulation mode the text colour shows the
 * transition's firing state. Every per-column switch shares the same indices, so adding a fixed
 * column means updating each switch and moving ATT_VALUES_FIRST_IDX.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtLawTableCellRenderer;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.TableCellEditorHelper;

import Moca.MoK12Manager;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;
import Petri.Res.ResPetri;

import Petri12.Cmd.CmdLogModifierFLQParamCompiler;
import Petri12.Cmd.CmdLogModifierLawQParamCompiler;
import Petri12.QCodeEditor;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Gestion de la table de données pour les transitions.
 * @stereotype database
 */
public class QModelTableTrans extends ModelTableLog {
    /** Indice de la colonne des IDs des transitions.
     * @label IDs */
    final public static int INDEX_ID = 0;

    /** Indice de la colonne des noms des transitions.
     * @label Nm des transitions */
    final public static int INDEX_NAME = 1;

    /** Indice de la colonne indiquant si les noms des transitions sont
     * automatiques */
    private static final int INDEX_AUTONAME = 2;

    /** Indice de la colonne des descriptions des transitions.
     * @label Descrip {moca_log_string} */
    private static final int INDEX_DESC = 3;

    /** Indice de la colonne indiquant dans quel page se trouve la transition.
     * @label Page */
    private static final int INDEX_PAGE = 4;

    /** Indice de la colonne des délais des transitions.
     * @label Délais */
    final public static int INDEX_DELAY = 5;

    /** Indice de la colonne des lois de franchissement des transitions.
     * @label Loi de franch */
    private static final int INDEX_FIRE = 6;

    /** Indice de la colonne des message in.
     * @label Message IN*/
    final public static int INDEX_MSGIN = 7;

    /** Indice de la colonne des message out.
     * @label Message OUT */
    final public static int INDEX_MSGOUT = 8;

    /** Indice de la colonne de la mémoire des transitions.
     * @label Mémoire */
    private static final int INDEX_MEMORY = 9;

    /** Indice de la colonne de l'amnésie des transitions.
     * @label Amnésie */
    private static final int INDEX_KEEP_MEM = 10;

    /** Indice de la colonne de la dynamique des transitions.
     * @label Dyn */
    final public static int INDEX_DYN = 11;

    /** Indice de la colonne de l'historaité des transitions.
     * @label Histo */
    private static final int INDEX_HISTO = 12;

    /** Indice de la colonne de la priorité des transitions.
     * @label Priorité */
    private static final int INDEX_PRIO = 13;

    /** Indice de la colonne de la limite de fréquence de franchissement des
     * transitions.
     * @label Lim Freq */
    private static final int INDEX_LIMIT_FIRE = 14;

    /** Indice de la colonne de l'équiproabilité des transitions.
     * @label Equiprob */
    private static final int INDEX_EQUIPROB = 15;

    /** Indice de la colonne du resultat des transitions.
     * @label Result transi*/
    private static final int INDEX_SPECIFIC_RESULT = 16;

	/**
	 * premier indice d'une colonne utilisée pour les valeur des attibuts
	 */
    private static final int ATT_VALUES_FIRST_IDX = 17;
    
	/**
	 * délégué gérant les valeurs des attibuts
	 */
	private final ModelTableAttValuesDelegate _attValuesModel = new ModelTableAttValuesDelegate( this, ATT_VALUES_FIRST_IDX);

    /** Constructeur.
     * @param appl L'application Cvt.
     */
    public QModelTableTrans(Appl appl) {
        // The public constructor always passes the fixed type value 4 to the base model;
        // subclasses supply their own value through the protected constructor below.
        super(appl, 4);
    }

    /**
     * utilisé par les classes dérivées
     * @param appl
     * @param type
     */
    protected QModelTableTrans(Appl appl, int type) {
        super(appl, type);
    }

    /**
     * The base model switches first, then the attribute delegate gets the same document, so the
     * attribute columns read from the document the other columns show.
     */
    @Override
    public void changeDoc( Document doc) {
		super.changeDoc(doc);
		_attValuesModel.changeDoc(doc);
	}

	/**
     * Renvoie true si log est une instance de PLogTrans
     * @param log
     * @return
     */
    @Override
    protected boolean isDataForMe(Logical log) {
        // instanceof is false for null, so a null logical is never accepted as a row of this
        // table.
        return log instanceof PLogTrans;
    }
  
    //PERMISSIONS**************************************************************/
    /** Spécifie si la modification de colonne est autorisée sur une plage de
     * valeurs.
     * @param col Colonne à tester.
     * @param selectedRows : les indices des lignes sélectionnée
     * @return true si la colonne peut être modifiée sur une plage, false sinon.
     */
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
        // Only the ID column refuses range edits; every other column accepts them, including
        // read-only ones such as the page column, and the selected rows are never inspected.
        return ( col != INDEX_ID);
    }

    @Override
    public int getDefaultColSorted() {
        return INDEX_NAME;
    }

    /** Spécifie si le tri est autorisé sur la colonne donnée.
     * Redéfinie dans le cas des transitions (tri impossible sur les pages).
     * @param col Colonne à teste.r
     * @return true si la colonne peut être triée, false sinon.
     */
    public boolean isSortable(int col) {
        // The page column is the only one that cannot be sorted; its value is computed from the
        // graph in getValueAt rather than read from a stored property.
        return col != INDEX_PAGE;
    }

    /* (non-Javadoc)
     * @see Cvt.TableLog.ModelTableLog#getColumnCellEditor(int)
     */
    @Override
    public TableCellEditor getColumnCellEditor(final int column) {
        // A new editor is built on every call, and null is returned for columns that have no
        // specific editor here, such as name, memory or dynamics.
        if( column == INDEX_DESC) {
            return ModelTableLogUtils.getDescCellEditor( this, column);
        } else if( column == INDEX_DELAY) { // gestion des lois
            Moca12TableCellEditorForTableLog editor = new Moca12TableCellEditorForTableLog( this);
            // The type given to the law editor equals the column index, 5 for the delay, which is
            // also the index passed to the delay command in getModificationCommand.
            editor.setType(5);
            return editor;
        } else if( column == INDEX_FIRE) { // gestion des lois
            Moca12TableCellEditorForTableLog editor = new Moca12TableCellEditorForTableLog( this);
            // The same pattern applies to the firing law: type 6, matching INDEX_FIRE and the
            // command built for it.
            editor.setType(6);
            return editor;
        } else if( column == INDEX_MSGIN) { // message in
            return new QCodeEditor(2, true, this);
        } else if( column == INDEX_MSGOUT) { // message out
             // The message-out editor picks its target type only when the dialog opens, from that
             // row's "Seq" property: 7 when it is true, 4 otherwise. getModificationCommand makes
             // the same choice, so the two must change together.
             final QCodeEditor editor = new QCodeEditor(4, true, this) {
            	@Override
            	protected void initialiseDialogBox(final Object value, final Logical logical) {
            		super.initialiseDialogBox(value, logical);

            		final boolean seq = logical.getBoolProperty("Seq");
            		if ( seq) {
            			setTargetType( 7);
            		}
            		else {
            			setTargetType( 4);
            		}
            	}
            };
            return editor;
        } else if( column == INDEX_PRIO){
            // The priority and amnesia columns both use editor type 1, the same type their
            // commands receive in getModificationCommand.
            return new QCodeEditor(1, true, this);
        } else if( column == INDEX_KEEP_MEM ) {
            return new QCodeEditor(1, true, this);
        }
        else if( column >= ATT_VALUES_FIRST_IDX) {
            // The delegate numbers its columns from zero, so table column 18 is delegate column 1.
            return _attValuesModel.getColumnCellEditor( column - ATT_VALUES_FIRST_IDX);
        }
        return null;
    }

    @Override
	public TableCellRenderer getColumnCellRenderer(int column) {
    	// Attribute columns return the delegate's renderer unwrapped and so never get simulation
    	// colouring. Every other column, including those that take the inherited renderer, is
    	// wrapped in RendererModifier.
    	TableCellRenderer renderer = null;
		if( column == INDEX_KEEP_MEM || column == INDEX_PAGE) {
			renderer = new CvtTableCellRendererDisableable();
		} else if( column == INDEX_DELAY || column == INDEX_FIRE) { // gestion des lois
			renderer = new CvtLawTableCellRenderer(this);
		} else if( column >= ATT_VALUES_FIRST_IDX) {
			return _attValuesModel.getColumnCellRenderer( column - ATT_VALUES_FIRST_IDX);
		}
		else {
			renderer = super.getColumnCellRenderer( column);
		}
		return new RendererModifier( renderer);
	}

    /**
     * renderer délégant l'affichage puis appliquant la couleur de la transition
     */
    private class RendererModifier extends CvtTableCellRenderer {
    	private TableCellRenderer delegate;

		public RendererModifier( TableCellRenderer delegate) {
			this.delegate = delegate;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			configureRendererColor( table, comp, row);
			return comp;
		}    	
    }
    
    /**
	 * applique la couleur en fonction de l'état de la transition
	 * @param table 
	 * @param comp le composant dont il faut changer la couleur
	 * @param row l'indice de la ligne
	 */

	private void configureRendererColor(JTable table, Component comp, int row) {
		// Outside simulation mode, or with no application, the foreground is forced back to black.
		// A renderer may hand back the same component for many cells, so a colour left from an
		// earlier simulated row would otherwise persist.
		final boolean simul = (_appl != null) && _appl.getCurrentMode().isMode( getDoc(), "simul");
		if( !simul) {
			comp.setForeground( Color.BLACK);
			return;
		}
		
        // The row passed by the table is a view index. It is converted so that, once the table is
        // sorted, the colour comes from the transition actually shown on that row and not from
        // another one.
        final int modelIdx = table.convertRowIndexToModel(row);
		final PLogTrans trans = (PLogTrans)getLogical( modelIdx);
		// Colour precedence for a fireable transition starts from the stochastic colour.
		// Determinist replaces it, and a non-empty "Equi" then replaces that. The lock colour wins
		// when the document's deterministic simulation option is on and "Moca@FirstDeterminist" is
		// false. For example, a determinist transition with Equi "1" is shown in the
		// equiprobability colour, but in the lock colour once the option is on and it is not
		// first. Non-fireable transitions stay black.
		final boolean fireable = trans.isValid();
		if( fireable) {
			Color color = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
			if(((CvtBool)trans.getProperty( "Moca@Determinist")).Bool()) {
				color = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
				
				if( trans.getProperty( "Equi").toString().length() > 0) {
					color = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
				}
				if( (Boolean)getDoc().getDocOptions().getProperty( "Simul", "Determinist")
					&& !((CvtBool)trans.getProperty( "Moca@FirstDeterminist")).Bool()) {
					color = PSimulator.__COLOR_TRANS_VALID_DETERMINIST_LOCK;
				}
			}
			// An infinite firing time with the deterministic option on gives the lock colour
			// whether or not the transition is determinist. The float infinity widens to the
			// double infinity, so the equality holds.
			if(((CvtFloat)trans.getProperty( "Moca@FiringTime")).Float() == java.lang.Double.POSITIVE_INFINITY
				&& (Boolean)getDoc().getDocOptions().getProperty( "Simul", "Determinist")) {
				color = PSimulator.__COLOR_TRANS_VALID_DETERMINIST_LOCK;
			}
			comp.setForeground( color);
		}
		else {
			comp.setForeground( Color.BLACK);
		}
	}

    public int getColumnCount() {
        // The fixed columns are indices 0 to 16 and attribute columns follow from
        // ATT_VALUES_FIRST_IDX: with 3 attribute values the table has 20 columns, numbered 17 to 19.
        return ATT_VALUES_FIRST_IDX + _attValuesModel.getColumnCount();
    }

    /**
     * Header names come from three resource bundles. Several columns, such as memory, amnesia,
     * history and priority, use different keys here than in getHeaderToolTip, so the header text
     * and the tooltip can differ.
     */
    public String getColumnName(int column) {
        switch(column) {
        case INDEX_ID:
            return ResCvt.getString("GLOBAL_ID");
        case INDEX_NAME:
            return ResCvt.getString("GLOBAL_NAME");
        case INDEX_AUTONAME:
            return ResCvt.getString( "GLOBAL_AUTOMATIC");
        case INDEX_DESC:
            return ResCvt.getString( "GLOBAL_DESCRIPTION");
        case INDEX_PAGE:
            return ResPetri.getString( "DLG_PLACE_PAGE");
        case INDEX_DELAY:
            return ResPetri.getString( "GLOBAL_DELAY");
        case INDEX_FIRE:
            return ResPetri.getString( "GLOBAL_FIRE");
        case INDEX_MSGIN:
            return ResPetri.getString( "GLOBAL_GUARDS");
        case INDEX_MSGOUT:
            return ResPetri.getString( "GLOBAL_AFFECTS");
        case INDEX_MEMORY:
            return ResPetri.getString( "DLG_TRANS_MEM");
        case INDEX_KEEP_MEM:
            return ResPetri12.getString( "DLG_TRANS_COND");
        case INDEX_DYN:
            return ResPetri.getString( "DLG_TRANS_DYN");
        case INDEX_HISTO:
            return ResPetri.getString( "DLG_TRANS_HST");
        case INDEX_PRIO:
            return ResPetri12.getString( "DLG_TRANS_PRIO");
        case INDEX_LIMIT_FIRE:
            return ResPetri12.getString("DLG_TRANS_LIMIT");
        case INDEX_EQUIPROB:
            return ResPetri12.getString("DLG_TRANS_EQP");
        case INDEX_SPECIFIC_RESULT:
            return ResPetri12.getString("DLG_TRANS_SPECIF_RESULT_FREQ");
        default:
        	if( column >= ATT_VALUES_FIRST_IDX) {
        		return _attValuesModel.getColumnName( column - ATT_VALUES_FIRST_IDX);
        	}
            return super.getColumnName(column);
        }
    }

    /**
     * Renvoie le tooltip à afficher dans le header de la colonne colIdx
     */
    public String getHeaderToolTip(final int column) {
        // Tooltip text per column. Attribute columns ask the delegate, and any other unmatched
        // index falls back to the inherited column name rather than a tooltip.
        switch(column) {
        case INDEX_ID:
            return ResCvt.getString("GLOBAL_ID");
        case INDEX_NAME:
            return ResCvt.getString("GLOBAL_NAME");
        case INDEX_AUTONAME:
            return ResCvt.getString( "GLOBAL_AUTOMATIC");
        case INDEX_DESC:
            return ResCvt.getString( "GLOBAL_DESCRIPTION");
        case INDEX_PAGE:
            return ResPetri.getString( "DLG_PLACE_PAGE");
        case INDEX_DELAY:
            return ResPetri.getString( "GLOBAL_DELAY");
        case INDEX_FIRE:
            return ResPetri.getString( "GLOBAL_FIRE");
        case INDEX_MSGIN:
            return ResPetri.getString( "GLOBAL_GUARDS");
        case INDEX_MSGOUT:
            return ResPetri.getString( "GLOBAL_AFFECTS");
        case INDEX_MEMORY:
            return ResPetri.getString( "GLOBAL_MEMORY");
        case INDEX_KEEP_MEM:
            return ResPetri12.getString( "DLG_TRANS_AMNESIA");
        case INDEX_DYN:
            return ResPetri.getString( "DLG_TRANS_DYNAMIC_TOOLTIP");
        case INDEX_HISTO:
            return ResPetri12.getString( "DLG_TRANS_HISTO");
          case INDEX_PRIO:
            return ResPetri12.getString( "DLG_TRANS_PRIORITY");
        case INDEX_LIMIT_FIRE:
            return ResPetri12.getString("DLG_TRANS_LIMIT_FIRE");
        case INDEX_EQUIPROB:
            return ResPetri12.getString("DLG_TRANS_EQUIPROBA");
        case INDEX_SPECIFIC_RESULT:
            return ResPetri12.getString("DLG_TRANS_SPECIF_RESULT_FREQ");
        default:
        	if( column >= ATT_VALUES_FIRST_IDX) {
        		return _attValuesModel.getHeaderToolTip(column - ATT_VALUES_FIRST_IDX);
        	}
            return super.getColumnName(column);
        }
    }

    /**
     * The classes must match what getValueAt returns. The limit and equiprobability columns are
     * Boolean even though their stored properties are a long and a string, because getValueAt
     * converts them. The ID column is Long.
     */
    public Class getColumnClass(int column) {
        switch(column) {
        case INDEX_ID:
            return Long.class;
        case INDEX_NAME:
            return String.class;
        case INDEX_AUTONAME:
            return Boolean.class;
        case INDEX_DESC:
            return String.class;
        case INDEX_PAGE:
            return String.class;
        case INDEX_DELAY:
            return Law.class;
        case INDEX_FIRE:
            return Law.class;
        case INDEX_MSGIN:
            return String.class;
        case INDEX_MSGOUT:
            return String.class;
        case INDEX_MEMORY:
            return Boolean.class;
        case INDEX_KEEP_MEM:
            return String.class;
        case INDEX_DYN:
            return Boolean.class;
        case INDEX_HISTO:
            return Boolean.class;
        case INDEX_PRIO:
            return String.class;
        case INDEX_LIMIT_FIRE:
            return Boolean.class;
        case INDEX_EQUIPROB:
            return Boolean.class;
        case INDEX_SPECIFIC_RESULT:
            return Boolean.class;
        default:
        	if( column >= ATT_VALUES_FIRST_IDX) {
        		return _attValuesModel.getColumnClass( column - ATT_VALUES_FIRST_IDX);
        	}
            return super.getColumnClass(column);
        }
    }

    @Override
    public int[] getDefaultCols() {
        return new int[] { INDEX_ID, INDEX_NAME, INDEX_AUTONAME, INDEX_DESC,
            INDEX_PAGE, INDEX_MSGIN};
    }

    @Override
    public int getColPreferedSize(final int col) {
        switch(col) {
        case INDEX_ID:
            return 40;
        case INDEX_NAME:
            return 80;
        case INDEX_AUTONAME:
            return 40;
        case INDEX_DESC:
            return 80;
        case INDEX_PAGE:
            return 100;
        case INDEX_DELAY:
            return 80;
        case INDEX_FIRE:
            return 80;
        case INDEX_MSGIN:
            return 80;
        case INDEX_MSGOUT:
            return 80;
        case INDEX_MEMORY:
            return 40;
        case INDEX_KEEP_MEM:
            return 80;
        case INDEX_DYN:
            return 40;
        case INDEX_HISTO:
            return 40;
        case INDEX_PRIO:
            return 60;
        case INDEX_LIMIT_FIRE:
            return 40;
        case INDEX_EQUIPROB:
            return 30;
        case INDEX_SPECIFIC_RESULT:
            return 30;
        default:
        	if( col >= ATT_VALUES_FIRST_IDX) {
        		return _attValuesModel.getColPreferedSize(col - ATT_VALUES_FIRST_IDX);
        	}
            return super.getColPreferedSize(col);
        }
    }

    @Override
    public int getColMinSize(final int col) {
        switch(col) {
        case INDEX_MEMORY:
            return 25;
        case INDEX_DYN:
            return 25;
        case INDEX_HISTO:
            return 25;
        case INDEX_LIMIT_FIRE:
            return 25;
        case INDEX_EQUIPROB:
            return 25;
        case INDEX_SPECIFIC_RESULT:
            return 25;
        default:
            return super.getColMinSize(col);
        }
    }

    @Override
    public int getColMaxSize(final int col) {
        switch(col) {
        case INDEX_MEMORY:
            return 30;
        case INDEX_DYN:
            return 30;
        case INDEX_HISTO:
            return 30;
        case INDEX_LIMIT_FIRE:
            return 40;
        case INDEX_EQUIPROB:
            return 30;
        default:
            return super.getColMaxSize(col);
        }
    }

 

    /** Renvoie l'objet contenu dans la cellule donnée.
     * @param rowIndex L'index de la ligne correspondante.
     * @param columnIndex L'index de la colonne correspondante.
     * @return L'objet contenu dans la cellule voulue.
     * @precond isValidIndices(rowIndex, columnIndex) */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // rowIndex is a model index; configureRendererColor converts before calling into
        // getLogical. The asserts document the precondition that a data manager exists and that
        // every row holds a PLogTrans.
        final Logical log;
        final ToolGraph tg;

        assert _dataManager != null;
        log = getLogical(rowIndex);
        assert log != null && log instanceof PLogTrans;

        switch(columnIndex) {
        case INDEX_ID:
            return log.getLongProperty("ID");
        case INDEX_NAME:
            return log.getProperty("Name");
        case INDEX_AUTONAME:
            return log.getBoolProperty("AutoName");
        case INDEX_DESC:
            return log.getProperty("Desc");
        case INDEX_PAGE:
            // A transition with no graph in the mediator shows an empty page name instead of
            // failing on a null graph.
            tg = _dataManager.getMediator().getGraph(log);
            if(tg==null){
                return "";
            }
            return tg.getParentPage().getFullName() ;
        case INDEX_DELAY:
            return log.getProperty("Delay");
        case INDEX_FIRE:
            return log.getProperty("Fire");
        case INDEX_MSGIN:
            return log.getProperty("MsgIn").toString();
        case INDEX_MSGOUT:
            return log.getProperty("MsgOut").toString();
        case INDEX_MEMORY:
            return log.getBoolProperty("Memory");
        case INDEX_KEEP_MEM:
            return log.getProperty("Amne").toString();
        case INDEX_DYN:
            return log.getBoolProperty("Dyn");
        case INDEX_HISTO:
            return log.getBoolProperty("Histo");
        case INDEX_PRIO:
            return log.getProperty("Prio").toString();
        case INDEX_LIMIT_FIRE:
            // The limit flag reads as true only when the stored value is exactly 1, so a stored 2
            // shows unchecked. Ticking the box writes back 1, and unticking writes 0.
            return ((CvtLong)log.getProperty("Limit")).Long() == 1L;
        case INDEX_EQUIPROB:
            // Equiprobability is shown as true for any non-empty text, and editing can only write
            // "1" or the empty string.
            return log.getProperty( "Equi").toString().length()>0;
        case INDEX_SPECIFIC_RESULT:
            return log.getBoolProperty("SpecifResult");
        default:
        	if( columnIndex >= ATT_VALUES_FIRST_IDX) {
        		return _attValuesModel.getValueAt( rowIndex, columnIndex - ATT_VALUES_FIRST_IDX);
        	}
            return null;
        }
    }
    /* (non-Javadoc)
     * @see Cvt.TableLog.ModelTableLog#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column) {
        // The amnesia column can be edited only when the row's "Memory" flag is set. This check
        // fetches the logical for every column, not only that one. The page column is never
        // editable, and every other fixed column, the ID included, is.
        if( !this.getLogical( row).getBoolProperty( "Memory") && (column == INDEX_KEEP_MEM)) {
            return false;
        }
        if(column == INDEX_PAGE) {
            return false;
        }
        if(column >= ATT_VALUES_FIRST_IDX) {
        	return _attValuesModel.isCellEditable( row, column - ATT_VALUES_FIRST_IDX);
        }
        return true;
    }
    
    @Override
   	public boolean isTooltipFocusable( final int row, final int column) {
    	// Only delay, message in, message out and priority have tooltips that can take focus;
    	// firing and amnesia do not, although they also use dialog editors.
    	switch( column) {
    	case INDEX_DELAY:
    	case INDEX_MSGIN:
    	case INDEX_MSGOUT:
    	case INDEX_PRIO:
    		return true;
    	}
    	return false;
   	}

    /**
     * @see Cvt.TableLog.ModelTableLog#getModificationCommand(java.lang.Object, Cvt.Logical.Logical, int)
     */
    public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int column)
    	throws GrifException {
        final Document doc;

        assert _dataManager != null;
        assert _appl.getCurrentMode().isCreateMode();
        assert log != null;
        final PLogTrans trans = (PLogTrans)log;
        doc = _appl.getDocument();
        switch(column) {
        case INDEX_ID:
            return ModelTableLogUtils.getNodeIDModificationCommand( item, trans);
        case INDEX_NAME:
            return ModelTableLogUtils.getNodeNameModificationCommand( item, trans);
        case INDEX_AUTONAME:
            return ModelTableLogUtils.getNodeAutoNameModificationCommand(item, trans);
        case INDEX_DESC:
            return new CmdLogChgDataProperty(doc, trans, "Desc", item);
        case INDEX_DELAY:
            assert item instanceof Law;
            Law userLaw = (Law)item;
	            // For the law columns, the command gets the property name, the column index and
	            // the law. It also receives whatever command array TableCellEditorHelper holds for
	            // this same item object, so that work recorded while editing travels with the
	            // command.
	            final CmdLogModifierLawQParamCompiler cmd = new CmdLogModifierLawQParamCompiler(doc, log, "Delay", INDEX_DELAY, userLaw);
	            final CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
	            cmd.setExternalCommands(cmds);
	            return cmd;
        case INDEX_FIRE:
            assert item instanceof Law;
            userLaw = (Law)item;
            final CmdLogModifierLawQParamCompiler cmd2 = new CmdLogModifierLawQParamCompiler(doc, log, "Fire", INDEX_FIRE, userLaw);
            final CmdArray cmds2 = TableCellEditorHelper.getInstance().getCommand(item);
            cmd2.setExternalCommands(cmds2);
            return cmd2;
        case INDEX_MSGIN:
	            assert item instanceof String;
	            // Text columns such as guards, affects, priority and amnesia are wrapped as
	            // FormatLogicals and compiled by the parameter-compiler command, each with the
	            // same type number its editor uses.
	            FormatLogicals msg = new FormatLogicals( item.toString());
	            final CmdLogModifierFLQParamCompiler cmd3 = new CmdLogModifierFLQParamCompiler(doc, log, "MsgIn", msg, 2);
	            final CmdArray cmds5 = TableCellEditorHelper.getInstance().getCommand(item);
	            cmd3.setExternalCommands(cmds5);
	            return cmd3;
	        case INDEX_MSGOUT:
	            assert item instanceof String;
	            msg = new FormatLogicals( item.toString());
	            // The type is chosen from "Seq" at command time, 7 or 4, mirroring the choice the
	            // message-out editor made when its dialog opened.
	            final CmdLogModifierFLQParamCompiler cmd4 = new CmdLogModifierFLQParamCompiler(doc, log, "MsgOut", msg, (trans.getBoolProperty("Seq")?7:4));
	            final CmdArray cmds6 = TableCellEditorHelper.getInstance().getCommand(item);
	            cmd4.setExternalCommands(cmds6);
	            return cmd4;
        case INDEX_MEMORY:
            // Plain flag columns wrap the edited Boolean in CvtBool and change the property
            // directly.
            return new CmdLogChgDataProperty(doc, trans, "Memory", new CvtBool(item));
        case INDEX_KEEP_MEM:
            assert item instanceof String;
            msg = new FormatLogicals( item.toString());
            final CmdLogModifierFLQParamCompiler cmd7 = new CmdLogModifierFLQParamCompiler(doc, log, "Amne",	msg, 1);
            final CmdArray cmds9 = TableCellEditorHelper.getInstance().getCommand(item);
            cmd7.setExternalCommands(cmds9);
            return cmd7;
        case INDEX_DYN:
            return new CmdLogChgDataProperty(doc, trans, "Dyn", new CvtBool(item));
        case INDEX_HISTO:
            return new CmdLogChgDataProperty(doc, trans, "Histo", new CvtBool(item));
        case INDEX_PRIO:
            assert item instanceof String;
            msg = new FormatLogicals( item.toString());
            final CmdLogModifierFLQParamCompiler cmd10 = new CmdLogModifierFLQParamCompiler(doc, log, "Prio", msg, 1);
            final CmdArray cmds10 = TableCellEditorHelper.getInstance().getCommand(item);
            cmd10.setExternalCommands(cmds10);
            return cmd10;
        case INDEX_LIMIT_FIRE:
            // true becomes 1 and false becomes 0, the only two values getValueAt distinguishes for
            // this column.
            return new CmdLogChgDataProperty(doc, trans, "Limit",
                (((Boolean)item).booleanValue()) ? new CvtLong(1L) : new CvtLong(0L));
       case INDEX_EQUIPROB:
 			// true stores "1" and false stores an empty text. getValueAt reads the empty text back
 			// as false, and the simulation colouring treats it as not equiprobable.
 			final FormatLogicals eqp = new FormatLogicals( ((Boolean)item).booleanValue()?"1":"");
			final CmdLogModifierFLQParamCompiler cmd13 = new CmdLogModifierFLQParamCompiler(doc, log, "Equi",	eqp, 1);
            final CmdArray cmds13 = TableCellEditorHelper.getInstance().getCommand(item);
            cmd13.setExternalCommands(cmds13);
            return cmd13;
        case INDEX_SPECIFIC_RESULT:
            return new CmdLogChgDataProperty(doc, trans, "SpecifResult", new CvtBool(item));
	    }
        // Only column indices outside the switch get here. Attribute columns go to the delegate
        // with shifted indices, and anything else returns null.
        if( column >= ATT_VALUES_FIRST_IDX) {
        	return _attValuesModel.getModificationCommand( item, log, column - ATT_VALUES_FIRST_IDX);
        }
        return null;
    }

    @Override
	public Object convertStringToModelObject(String value, Class expectedClass, final int modelRowIdx, final int modelColIdx)
		throws GrifException {
    	// Any column whose expected class is Law is parsed by MoK12Manager, and this test comes
    	// before the attribute check, so an attribute column of that class would be parsed the
    	// same way.
    	if( expectedClass == Law.class) {
    		return MoK12Manager.convertString(value);
    	}
    	if( modelColIdx >= ATT_VALUES_FIRST_IDX) {
    		return _attValuesModel.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx - ATT_VALUES_FIRST_IDX);
    	}
		return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
	}

    @Override
    public int[] getBatchMofiableColumns() {
        // The five batch-modifiable columns are exactly those that getProperty and
        // getColumnIdxForProp map, so these three methods must stay in step.
        return new int[] { INDEX_DELAY, INDEX_FIRE, INDEX_MSGIN, INDEX_MSGOUT, INDEX_PRIO};
    }
    @Override
    public String getProperty(int columnIndex) {
        switch(columnIndex) {
        case INDEX_DELAY:
            return "Delay";
        case INDEX_FIRE:
            return "Fire";
        case INDEX_MSGIN:
            return "MsgIn";
        case INDEX_MSGOUT:
            return "MsgOut";
        case INDEX_PRIO:
            return "Prio";
        }
        return super.getProperty(columnIndex);
    }
    @Override
    public int getColumnIdxForProp(String prop) {
        if ("Delay".equals(prop)){
            return INDEX_DELAY;
        }
        if ("Fire".equals(prop)){
            return INDEX_FIRE;
        }
        if ("MsgIn".equals(prop)){
            return INDEX_MSGIN;
        }
        if ("MsgOut".equals(prop)){
            return INDEX_MSGOUT;
        }
        if ("Prio".equals(prop)){
            return INDEX_PRIO;
        }
        return super.getColumnIdxForProp(prop);
    }

}

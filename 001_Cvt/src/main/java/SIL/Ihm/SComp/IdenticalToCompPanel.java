/*
 * Edits a component's IdenticalTo reference through a checkbox, a combo box of candidate
 * components and an icon button that copies data into the component. setLogicalManager and
 * setLogical supply the data manager and the edited component, refreshComboItems fills the combo
 * from getReferences, and updateFromLog mirrors the stored reference into the widgets. Ticking the
 * checkbox or choosing a combo item runs verifyParameter, which rejects circular links through
 * canBeLinkedTo, and then saveToLogical records an undoable command through the register given to
 * setCmdRegister. When a check fails, the widgets are reloaded from the component so they show the
 * stored value again.
 */
package SIL.Ihm.SComp;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import SIL.Cmd.SCmdCopyFrom;
import SIL.Doc.SLogComponent;
import SIL.Ihm.UI.SComponentProperty;
import SIL.Ihm.UI.WithUpdateLog;
import SIL.Ihm.UI.WithUpdateState;
import SIL.Res.ResSIL;
import SIL.UseModeSilSimple;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;

/**
 *Composant graphique pauvre : une checkBox et une comboBox.
 *Permet d'éditer la propriété IdenticalTo.
 */
public class IdenticalToCompPanel extends CvtJPanel
									implements SComponentProperty, WithUpdateState
{
	/**
	 * Panel that is asked to reload its fields after a copy-from, since that command changes the
	 * component outside this property.
	 */
	protected final WithUpdateLog   _rootPanel;		// panel racine, pour la mise à jour des données
	/**
	 * The constructor does not add the checkbox to this panel's layout, but updateVisibleState
	 * still shows or hides it together with the panel.
	 */
	public  	JCheckBox 			_identicalToCheckBox;
	private		CvtComboBox			_identicalToComboBox;
	private		GrifAbstractAction	_copyFromAction;
	private 	AbstractButton		_copyFromButton;
	private 	DataManager			_mng;
	private		SLogComponent		_log;

	@Override public void			setLogicalManager(DataManager mng)		{ _mng = mng; }
	@Override	public String		getProperty()							{ return "IdenticalTo"; }
	/**
	 * With a null component the combo ends up empty, because getReferences returns an empty list
	 * when the component is null.
	 */
	@Override public void			setLogical(Logical log)					{ _log = (SLogComponent)log; if( _log == null ) refreshComboItems(); }
	@Override public Logical		getLogical() 							{ return _log; }

	/** Constructeur */
	public IdenticalToCompPanel(WithUpdateLog rootPanel)
	{
		_rootPanel = rootPanel;
		// Copy-from does nothing without a component; otherwise it runs the command once, puts it
		// on the document's undo stack and reloads the root panel.
		_copyFromAction = new GrifAbstractAction( "DLG_SIF_COPY_FROM",
								ResIcon.getIcon("copy.gif") )
		{
			@Override public void actionPerformed(ActionEvent e)
			{ if( _log == null ) return;
			  Document doc = _log.getDoc();
			  SCmdCopyFrom cmd = new SCmdCopyFrom(doc,_log);
			  cmd.firstdo();
			  doc.addCommandUndo(cmd);
			  _rootPanel.updateFromLog();
			}
		};
		_identicalToCheckBox = new JCheckBox( ResSIL.getString("DLG_SIF_EQUAL_TO"), false );
		_identicalToCheckBox.setToolTipText( ResSIL.getString("DLG_SIF_EQUAL_TO_TOOLTIP") );
		_identicalToComboBox = new CvtComboBox<>();
		_identicalToComboBox.setToolTipText( ResSIL.getString("DLG_SIF_EQUAL_TO_TOOLTIP") );
        // The renderer reads the edited component through this override, so it always sees the
        // current one.
        _identicalToComboBox.setRenderer(new IdenticalToComboRenderer() {
            @Override
            protected Logical getLogical() {
                return _log;
            }
        });
		_identicalToComboBox.setEditable(false);

		_identicalToCheckBox.addActionListener( new ActionListener()
		{
			@Override public void actionPerformed( ActionEvent event )
			{
				// Gestion de la sélection automatique d'un composant IdenticalTo
				GRIFMessages msgs = new GRIFMessages();
				// When ticking, the current selection may create a cycle, so a linkable candidate
				// is chosen and selected before validation.
				if( _identicalToCheckBox.isSelected() )
				{	SLogComponent newCode = getPossibleCode();
					// With no linkable candidate nothing is stored, so the reload below unticks
					// the checkbox again.
					if( newCode == null )
					{	// Le calcul crée un message d'erreur (_log)
						GRIFMessageLog.addLogicalError( msgs, _log, ResSIL.getString(
												"DLG_SIF_NO_IDENTICAL_TO_AVAILABLE") );
						GRIFMessagesBox.showMessages( _identicalToCheckBox, msgs );
						// on commande une mise à jour complète
						updateFromLog();
						return;
					}
					_identicalToComboBox.setSelectedItemCvt(newCode);
				}
				// If validation fails, the command array is undone before the widgets are reset.
				CmdArray cmds = new CmdArray(_log.getDoc());
				if( !verifyParameter(true, msgs, cmds) )
				{	cmds.undo();
					GRIFMessagesBox.showMessages( _identicalToCheckBox, msgs );
					// on commande une mise à jour complète
					updateFromLog();
					return;
				}
				// When unticked, saveToLogical stores a null format logical, which clears the
				// reference.
				saveToLogical();
			}
		});

		_identicalToComboBox.addUserActionListener( new ActionListener()
		{
			@Override public void actionPerformed( ActionEvent e )
			{
				int idx = _identicalToComboBox.getSelectedIndex();
				// The index is -1 when the model is empty or nothing is chosen.
				if( idx == -1 ) return;		// Aucune sélection : rien à faire
				GRIFMessages msgs = new GRIFMessages();
				// No command array is passed here, so a failed check only reports and reloads.
				if( !verifyParameter(true, msgs, null) )
				{	GRIFMessagesBox.showMessages( _identicalToComboBox, msgs );
					// on commande une mise à jour complète
					updateFromLog();
					return;
				}
				saveToLogical();
			}
		});

        // PANEL : IDENTICAL TO
		add( _identicalToComboBox, new GBC( 0,0 ).setAnchor( GridBagConstraints.WEST )
												.setFill( GridBagConstraints.HORIZONTAL )
												.setInsets( 0, 0, 0, 10 )
												.setWeight( 100, 0 ) );
		_copyFromButton = _copyFromAction.createButton();
		_copyFromButton.setText(null);
		// Icon-only square button, because its text was cleared just above.
		_copyFromButton.setPreferredSize(new Dimension(22,22));
		add( _copyFromButton, new GBC( 1,0 ).setAnchor( GridBagConstraints.EAST )
												.setFill( GridBagConstraints.NONE )
												.setInsets( 0, 10, 0, 0 )
												.setWeight( 0, 0 ) );
	}


	///////////////////////////////////////////////////////////////////////////////
    // Méthodes publiques d'édition de la propriété
	///////////////////////////////////////////////////////////////////////////////

	/// Charge le composant du panel selon le composant logique.
	@Override public void updateFromLog()
	{
		if( _log == null )
		{	_identicalToCheckBox.setSelected( false );
			updateEnableState();
    		return;
		}
		SLogComponent ref = _log.getIdenticalTo();
		boolean select = ref!=null;
		_identicalToCheckBox.setSelected(select);
		// When there is no reference the combo keeps whatever it last showed.
		if( select )
			_identicalToComboBox.setSelectedItemCvt(ref);
	}
	private static final Comparator	ALPHA_COMPARATOR = AlphaNumComparator.getInstance(true); 
	/**
	 * Sorts candidates by their user-understandable name using the alphanumeric comparator.
	 */
	private static final Comparator	COMPARATOR = new Comparator<SLogComponent>()
	{
		@Override public int compare(SLogComponent o1, SLogComponent o2) 
		{ 	return ALPHA_COMPARATOR.compare(o1.getUserUnderstandableName(), o2.getUserUnderstandableName()); }
	};

	/**
	 * Candidates are the SIF_COMP elements of exactly the same runtime class as the component,
	 * excluding the component itself and any with a null SIF; a subclass instance is skipped
	 * because the classes are compared with !=. Returns an empty list when the manager or the
	 * component is null.
	 */
	public static List<SLogComponent> getReferences(DataManager mng, SLogComponent log, boolean sorted)
	{
		List<SLogComponent> otherComps = new ArrayList<SLogComponent>();
		if( mng == null || log == null ) return otherComps;
		// On interdit de pointer sur la même chose, ou sur un sif qui est vide.
		Iterator itComponentAndRef = mng.iterator(DataTypes.SIF_COMP);
		while( itComponentAndRef.hasNext() )
		{
			SLogComponent newRef = (SLogComponent)itComponentAndRef.next();
			if( newRef == log || log.getClass()!=newRef.getClass() ||
				newRef.getSif() == null) continue;
			otherComps.add( newRef );
		}
		if ( sorted )
			Collections.sort( otherComps, COMPARATOR );
		return otherComps;
	}

	public void refreshComboItems()
	{
		List<SLogComponent> otherComps = getReferences(_mng, _log, true);
		_identicalToComboBox.removeAllItems();
		// Rebuilds the model, then selects the stored reference, or else the first item, or else
		// nothing. Example: with two candidates and no reference, index 0 is selected even though
		// the checkbox stays unticked.
		_identicalToComboBox.setModel(new DefaultComboBoxModel<>(otherComps.toArray()));
		if( _log==null) return;
		SLogComponent identicalToProp = _log.getIdenticalTo();
		if( identicalToProp != null )
			_identicalToComboBox.setSelectedItemCvt(identicalToProp);
		else if( _identicalToComboBox.getModel().getSize() > 0 )
			_identicalToComboBox.setSelectedIndexCvt(0);
		else
			_identicalToComboBox.setSelectedItemCvt(null);
	}

	/// Enregistre les paramètres dans le SlogComponent système.
	private CmdRegister _cmdRegister;
	@Override public void setCmdRegister( CmdRegister cmdRegister ) { _cmdRegister = cmdRegister; }
    /**
     * Needs a non-null component and a register set by setCmdRegister. If the checkbox is ticked
     * and the selection is already the stored reference, it returns without a command; otherwise
     * the new value is applied at once and then registered for undo.
     */
    @Override public void saveToLogical()
    {
		FormatLogicals fl = null;
		if( _identicalToCheckBox.isSelected() )
		{	SLogComponent logValue = _log.getIdenticalTo();
			SLogComponent newIdTo = (SLogComponent)_identicalToComboBox.getSelectedItem();
			if( logValue == newIdTo ) return;
			fl = FormatLogicals.createUnAttachedFormatLogicals(newIdTo, _log);
		}
		Document doc = _log.getDoc();
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, _log, "IdenticalTo", fl);
		cmd.firstdo();
		_cmdRegister.addCommandUndo(doc, cmd);
		updateEnableState();
    }

	/**
	 * When unticked there is nothing to check, and a null selection fails without a message.
	 * canBeLinkedTo gets a fresh list for each check, and a rejection adds an error naming both
	 * codes and shows it at once.
	 */
	@Override public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds)
    {
    	// on contrôle l'utilisation de IdenticalTo : il ne doit pas y avoir d'occurence dans le réseau qui provoque une référence circulaire
		if( !_identicalToCheckBox.isSelected() ) return true;			// Rien à faire
		SLogComponent comp = (SLogComponent)_identicalToComboBox.getSelectedItem();
		if( comp == null ) return false;
		if( !comp.canBeLinkedTo(_log, new ArrayList<SLogComponent>()) )
		{	GRIFMessageLog.addLogicalError(msgs, _log,
					MessageFormat.format(ResSIL.getString("DLG_SIF_ALREADY_IDENTICAL_TO"),comp.getCode(), _log.getCompCode().getCode() ) );
			GRIFMessagesBox.showMessages( _identicalToComboBox, msgs );
	       return false;
		}
		return true;
    }

	/**
	 * Retourne le composant sélectionné s'il peut être lié, sinon le premier composant
	 * de la liste qui peut l'être, ou null s'il n'y en a aucun.
	 */
	private SLogComponent getPossibleCode()
	{	if( _identicalToComboBox.getItemCount() == 0 ) return null;
		SLogComponent compIdTo = (SLogComponent)_identicalToComboBox.getSelectedItem();
		List<SLogComponent> chain = new ArrayList<SLogComponent>();
		if( compIdTo.canBeLinkedTo(_log, chain) ) return compIdTo;
		
		ComboBoxModel model = _identicalToComboBox.getModel();

		for( int i =0; i < model.getSize(); i++ )
		{	chain.clear();
			compIdTo	= (SLogComponent)model.getElementAt(i);
			if( compIdTo.canBeLinkedTo(_log, chain) )
				return compIdTo;
		}
		return null;
	}

	@Override public void refreshUI()
	{	_identicalToCheckBox.setText(ResSIL.getString("DLG_SIF_EQUAL_TO"));
		_identicalToCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_EQUAL_TO_TOOLTIP"));
		_identicalToComboBox.setToolTipText(ResSIL.getString("DLG_SIF_EQUAL_TO_TOOLTIP"));
		_copyFromAction.refreshUI();
		// refreshUI on the action may set the label again, so the text is cleared to keep the
		// button icon-only.
		_copyFromButton.setText(null);
	}
	@Override public boolean updateEnableState()
	{	if( _log==null ) return true;
		// A locked component disables all three controls. Otherwise the combo is enabled only
		// while a reference is stored and the copy button only while none is; the method returns
		// true in every case.
		boolean lock = _log.getBoolProperty("Lock");
        SLogComponent idTo = _log.getIdenticalTo();
		_identicalToCheckBox.setEnabled( !lock );
		_identicalToComboBox.setEnabled( idTo!=null && !lock );
        _copyFromButton.setEnabled( idTo==null && !lock );
		return true;
	}
	/** 
	 * Le panel est affiché s'il y a des références sur lesquelles pointer et que le mode
	 * simplifié n'est pas actif, et masqué sinon.
	 */
    public void updateVisibleState()
    {
		// The panel is visible only with a manager, at least one combo item and simplified mode
		// off.
		final boolean visible;
		if( _mng == null )
			visible = false;
		else
		{
			boolean simplifiedMode = UseModeSilSimple.isCurrent(_mng.getDoc());
			visible = _identicalToComboBox.getItemCount()>0 && !simplifiedMode;
		}
		_identicalToCheckBox.setVisible(visible);
	 	setVisible(visible);
    }
}// class IdenticalToCompPanel

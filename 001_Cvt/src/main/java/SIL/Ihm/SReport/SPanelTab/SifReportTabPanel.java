package SIL.Ihm.SReport.SPanelTab;

import Bool.SRS.LogSRS;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Doc.PropReport;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SSIF;
import SIL.Ihm.UI.SComponentForSILPanel;

import Util.Swing.CvtJPanel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Un onglet du rapport. */
public abstract class SifReportTabPanel extends CvtJPanel implements LogListener {

	/** Le document. */
	protected Document _doc;

	/** SIF displayed **/
	protected SSIF _sif;

	/** Mapping: <key of proprerty / UI component>. */
	protected Map<String, JComponent> _uiLogMap = new HashMap<String, JComponent>();

	
	/** Initialise le mapping. */
	abstract void initMap();


	/** Returns the layout. */
	abstract JComponent createLayout();


	/** Refresh UI. */
	abstract void refreshUI();


	/** Set tooltips. */
	abstract void setToolTips();

	/** Refresh parameter in tab if parameter is modified. */
	public void refreshParameter(SSIF sif, String key) {
		// Ignores changes that concern a SIF other than the one displayed.
		if (sif != _sif) return; // Concerne un autre SIF
		
		JComponent jComp = _uiLogMap.get(key);
		if (jComp == null) return; // Ne concerne pas l'onglet

		// Keys listed in PropReport are read from the SIF's SRS, others from the SIF itself.
		boolean isSRSProp = PropReport.contains(key); 
		String property = (isSRSProp) ? _sif.getSRS().getProperty(key).toString() : _sif.getProperty(key).toString();
		
		if (jComp instanceof JTextField) {
			((JTextField) jComp).setText(property);				
		} 
		
		if (jComp instanceof JTextArea) {
			JTextArea area = ((JTextArea)jComp); 				
			area.setText(property);
			// Moves the caret to the start so long texts are shown from their first line.
			if (area.getText().length() > 0) area.setCaretPosition(0); 
		}
			
		if (jComp instanceof JComboBox) {				
			((JComboBox<?>) jComp).setSelectedItem(property);
		}
	}

	/** Met a jour les donnees affichees dans l'onglet. */
	protected void initFromSif(DataManager mng, SSIF sif) {
		// Components are rebound only when the SIF actually changes, so repeated calls for the
		// same SIF are cheap.
		_doc= mng==null?null:mng.getDoc();
		SSIF old= _sif;
		_sif= sif;

		if (old!=sif) {
			// Reaffecte les composants
			Collection<JComponent> comps= _uiLogMap.values();
			for (JComponent comp: comps) {
				if (comp instanceof SComponentForSILPanel) {
					SComponentForSILPanel scomp= (SComponentForSILPanel) comp;
					scomp.setLogicalManager(mng);
					scomp.setLogical(_sif);
				}
			}
		}
	}

	/** Change une propriete du SIF si sa valeur differe de la valeur actuelle. */
	protected final void chgProperty(String key, Object value) {
		// Changes are dropped unless this tab's document is the application's current document and
		// a SIF is set.
		if (_doc==null || _doc.getAppl()==null || _doc.getAppl().getDocument()!=_doc || _sif==null) return;
		boolean isSRSProp = PropReport.contains(key);
		String property = (isSRSProp) ? _sif.getSRS().getProperty(key).toString() : _sif.getProperty(key).toString();
		// An unchanged value creates no command, which keeps redundant entries out of the undo
		// history.
		if (value.toString().equals(property)) return;

		chgLogSifProperty(key, value);
	}

	/** Change une propriete du SIF. */
	protected final void chgLogSifProperty(String key, Object value) {
		// The command is run once, then recorded so it can be undone.
		SCmdBDDVarChange cmd= new SCmdBDDVarChange(_doc, _sif, key, value);
		cmd.firstdo();
		_doc.addCommandUndo(cmd);
	}


	/** Action a realiser quand le composant est supprime: sans objet. */
	@Override
	public final void willBeRemoved(LogEvent... evts) {
		// Sans objet
	}

	/** Action a realiser quand le composant a ete supprime. */
	@Override
	public final void removed( LogEvent... evts) {
		// Sans objet
		
	}


	@Override
	public final void willBeModified(LogEvent... evts) {
		// Sans objet
	}

	/** Reconstruit le tab si le parametre correspond au sif selectionne. */
	@Override
	public final void modified(LogEvent... evts) {
		for (LogEvent evt:evts) {
			if (evt instanceof LogEventProp) {
				Logical log = evt.getLogical();
				
				// Reacts to property events on the displayed SIF or on its SRS.
				if(((log instanceof SBDDVariable) && ((SBDDVariable) log == _sif)) ||						
						(log instanceof LogSRS) && _sif != null && ((LogSRS) log == _sif.getSRS())){	
					
					refreshTabs(evt);
				}					
			}
		}		
	}
	
	/** Action a realiser avant l'ajout: sans objet. */
	@Override
	public final void willBeAdded(LogEvent... evts) {
		// Sans objet
	}

	@Override
	public final void added(LogEvent... evts) {
		
	}

	/** Rafraichit la structure du tab si le parametre correspond. */
	@Override
	public final void modified(int type) {		
		// Only structure or modification type 501 triggers a rebind and UI refresh.
		if(type == DataTypes.SSIFS) {
			initFromSif(_doc.getLogicalManager(), _sif);
			refreshUI();
		}
	}


	/** Reconstruit l'interface selon la nouvelle structure. */
	@Override
	public final void structureChange(int type) {
		if(type == DataTypes.SSIFS) {
			initFromSif(_doc.getLogicalManager(), _sif);
			refreshUI();
		}
	}
	
	/** refresh tabs on LogListener's sign. */
	private void refreshTabs(LogEvent evt) {
		String[] properties = ((LogEventProp) evt).getProperties();		
		for (int i=0; i<properties.length; i++) {
			refreshParameter(_sif, properties[i]);
		}
	}
	
}

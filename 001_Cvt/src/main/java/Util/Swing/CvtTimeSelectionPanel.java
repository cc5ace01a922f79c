package Util.Swing;

import Bool.Computation.Ihm.Times.TimeSelectionDetailsPanel;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Time.ComputationTimeUtil;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lombok.Getter;
import lombok.Setter;

/**
 * Panel de sélection des temps user
 * 3 cas : 
 * <ul>
 *   <li>par défaut pour les lois de SdF, valeur par défaut pour les autres</li>
 *   <li>iteration pour les lois de SdF : from to step</li>
 *   <li>at pour les lois : valeur saisie en Epsilon (sdfToBayes) ou dans le time unit défini (sdfToBayes ou autre)</li>
 * </ul>
 */
public class CvtTimeSelectionPanel
	extends CvtJPanel	
{
	// --- Ctrl du panel : from  to step :
	protected  JRadioButton _defautRB;	// Défaut pour les lois SdF uniquement
	protected  JRadioButton _iterationRB;
	protected  JLabel		_stepLbl;
	protected  JTextField	_step;
	protected  JLabel	_fromLbl;
	protected  JTextField	_from;
	protected  JLabel		_toLbl;
	protected  JTextField	_to;
	protected  JRadioButton _listRB;
	protected  JTextField	_at;
	protected  JButton		_atDetailsBtn;

	// Champ lié à la panel
	@Getter
	@Setter
	protected  String computeTimeSt;
	@Setter
	protected  TimeUnit timeUnit;	
	// Chaine définie par le modèle pour la radio du label (Gloabl ou Epsilon)
	
	@Setter
	protected  String keyAtName = "GLOBAL_TIME_LIST";
	protected  boolean _atOnly;			// le panel a-t-il uniquement un choix "At" ?
	@Setter
	protected Supplier<Document> atDetailsSupplier;
	@Setter
	protected Consumer<TimeUnit> timeUnitConsumer;
	@Setter
	protected  boolean startWith0 = false;
	@Setter
	protected  boolean atMinusOneAllowed = false;
	protected  boolean _withDefault = false;	// option [Défaut/iteration/list]
	@Setter
	protected boolean atBeforeFromToStep = false; // true = "list (at)" devant "iteration" (sdfToBayes)
	
	protected  boolean _allowPartialChange = false;
	protected  ButtonGroup _groupe;
	
	/**
	 * Construction du panel de base
	 */
	public CvtTimeSelectionPanel()
	{
		super(new GridBagLayout());
	}

	/**
	 * @param atOnly true si le panel a-t-il uniquement un choix "At"
	 * @param withDefault true si le panel a un choix "défaut"
	 */
	public void create(boolean atOnly, boolean withDefault)
	{
		_atOnly = atOnly;
		_withDefault = withDefault;
		
		// Controles Défaut : uniquement pour les lois de cvtToSdf = blanc
		_groupe = new ButtonGroup();
		_defautRB = new JRadioButton(ResCvt.getString("GLOBAL_BY_DEFAULT"));		
		_groupe.add(_defautRB);
		_defautRB.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e) 				
					{ 	
						// The value 1 is ItemEvent.SELECTED, so only selection reacts and the
						// deselect event from the ButtonGroup is ignored.
						if ( e.getStateChange() == 1)
						{
							selectDefaut();
							applyPartialChange();
						}
					}
				});
			
		_iterationRB = new JRadioButton(ResCvt.getString("GLOBAL_ITERATION"));
		_groupe.add(_iterationRB);
		_iterationRB.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e) 				
					{ 	
						if ( e.getStateChange() == 1)
						{
							selectFromToStep();
							applyPartialChange();
						}
					}
				});
			
		// Controles From : uniquement pour les lois de cvtToSdf
		_fromLbl = new JLabel(ResCvt.getString("GLOBAL_FROM"),JLabel.CENTER);
		_fromLbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		// With startWith0 the "from" field is forced to 0 and disabled, so a narrower field is
		// enough.
		_from = new CvtJTextField(startWith0?2:6);
		// The verifier never blocks focus. It uses focus loss only as a point to attempt a partial
		// save.
		_from.setInputVerifier(
				new InputVerifier()
				{
					public boolean verify(JComponent input)
					{
						applyPartialChange();
						return true;
					}
				});
		
		// Controles To
		_toLbl = new JLabel(ResCvt.getString("GLOBAL_TO"),JLabel.CENTER);
		_toLbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		_to = new CvtJTextField(6);
		_to.setInputVerifier(
				new InputVerifier()
				{
					public boolean verify(JComponent input)
					{
						applyPartialChange();
						return true;
					}
				});
		
		// Controles Step
		_stepLbl = new JLabel(ResCvt.getString("GLOBAL_STEP"),JLabel.CENTER);
		_step = new CvtJTextField(3);		
		_step.setInputVerifier(
				new InputVerifier()
				{
					public boolean verify(JComponent input)
					{
						applyPartialChange();
						return true;
					}
				});
		
		// Controles At
		_listRB = new JRadioButton(ResCvt.getString(keyAtName));
		_listRB.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e) 
					{ 
						if ( e.getStateChange() == ItemEvent.SELECTED )
						{
							selectAt();
							applyPartialChange();
						}
					}
				});
		
		_at = new CvtJTextField(15);
		_at.setInputVerifier(
				new InputVerifier()
				{
					public boolean verify(JComponent input)
					{
						applyPartialChange();
						return true;
					}
				});
		
		_atDetailsBtn = new JButton(new GrifAbstractAction("GLOBAL_DOTS")
		{
			public void actionPerformed(ActionEvent e)
			{
				Document doc = atDetailsSupplier.get();
				
				// menu dropdown
				final CvtJPopupMenu popupMenu = new CvtJPopupMenu();

				// automatic
				new GrifAbstractAction("TIMES_POINTS_AUTOMATIC")
				{
					public void actionPerformed(ActionEvent e)
					{
						// With no Document the automatic computation does nothing.
						if( doc == null )
							return;
						// max time in hour
						double missionTime = TimeUnit.getMaximumTimeInHour(computeTimeSt, timeUnit, 0.);
						
						Collection<Logical> logs = doc.getLogicalManager().stream(Logical.class, TimeSelectionDetailsPanel.DATATYPES)
								.filter(ModelTableLogLawDelegate::isLawEditable)
								.collect(Collectors.toList());
						
						TimeSelectionDetailsPanel.computeAlgos(missionTime, logs);
						TreeSet<Double> times = TimeSelectionDetailsPanel.computeTimes(missionTime, logs);
						String timesStr = TimeSelectionDetailsPanel.computeTimesStr(TimeUnit.HOUR, times);
									
						_at.setText(timesStr);
						// The computed times are in hours, so the owner is told that the unit is
						// now hours.
						timeUnitConsumer.accept(TimeUnit.HOUR);
					}
				}.addTo(popupMenu);
				
				// details
				new GrifAbstractAction("TIMES_POINTS_DETAILS")
				{
					public void actionPerformed(ActionEvent e)
					{
						// max time in hour
						double missionTime = TimeUnit.getMaximumTimeInHour(computeTimeSt, timeUnit, 0.);
						TimeSelectionDetailsPanel panel = new TimeSelectionDetailsPanel(doc, missionTime);						
						DefaultBoxDialogEx box=new DefaultBoxDialogEx(CvtTimeSelectionPanel.this.getParentBox(), panel);
						
					    if (box.DoModal())
					    {
					    	_at.setText(panel.getComputedTimes());
					    	timeUnitConsumer.accept(TimeUnit.HOUR);
					    }
					}
				}.addTo(popupMenu);

				// show the popup menu
				popupMenu.show(_atDetailsBtn, (int) (_atDetailsBtn.getWidth()-popupMenu.getPreferredSize().getWidth()), _atDetailsBtn.getHeight());
			}
		});
		_atDetailsBtn.setPreferredSize(new Dimension(20, 20));
		_groupe.add(_listRB);
		
		setup();
	}

	/**
	 * Assemblage du controle Time Selection
	 */
	protected void setup()
	{
		int y = 0;
		if (_withDefault)
			add(_defautRB, new GBC(0, y++).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
			
		// The At row and the iteration row swap places depending on atBeforeFromToStep. When the
		// panel is At-only both rows share y, but only the At row is added.
		int fromToStepY = atBeforeFromToStep ? y + 1 : y;
		int atY = !atBeforeFromToStep && !_atOnly ? y + 1 : y;
		
		add(createAtTimes(), new GBC(0, atY).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0).setFill(GBC.HORIZONTAL));
		
		if (!_atOnly)
			add(createIteration(), new GBC(0, fromToStepY).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0).setFill(GBC.HORIZONTAL));
		
		if (_atOnly)
			selectAt();
	}
	
	protected JPanel createIteration()
	{
		CvtJPanel iter = new CvtJPanel(new GridBagLayout());
		
		iter.add(_iterationRB, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		iter.add(_fromLbl,  new GBC(1, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		iter.add(_from, new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		iter.add(_toLbl, new GBC(3, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		iter.add(_to, new GBC(4, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		iter.add(_stepLbl, new GBC(5, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		iter.add(_step, new GBC(6, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		
		return iter;
	}
	
	protected JPanel createAtTimes()
	{
		CvtJPanel at = new CvtJPanel(new GridBagLayout());
		
		at.add(_listRB, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		at.add(_at, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		at.add(_atDetailsBtn, new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(0));
		
		return at;
	}

	/**
	 * Enregistrement effectif de la modification quand différentes conditions sont remplies
	 */
	protected void applyPartialChange()
	{
		// A save happens only when partial changes are enabled and the selected choice has all of
		// its fields filled. Any validation error is shown, focus moves to the faulty field, and
		// the save is skipped.
		if(_allowPartialChange)
		{
			boolean saveChange = false;
			if(_defautRB.isSelected())
				saveChange = true;
			else if(_iterationRB.isSelected())
			{
				// Condition : les 3 champs doivent etre remplis
				if(!_from.getText().isEmpty() &&
						!_to.getText().isEmpty() &&
						!_step.getText().isEmpty())
					saveChange = true;
			}
			else if(_listRB.isSelected())
			{
				// Condition : champ At ne doit pas etre vide
				if(!_at.getText().isEmpty())
					saveChange = true;
			} 
			if(saveChange)
			{
				try
				{
					copyFromCtrl();
				}
				catch (DialogException exc)
				{
					CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
					// Relies on DialogException carrying the component that failed validation.
					exc.getSrc().requestFocus();
					return;
				}
				
				savePartialChange();
			}
		}
	}
	
	/**
	 * Hook à effectuer pendant la sauvegarde partielle
	 * optionnel
	 */
	protected void savePartialChange(){}
	
	/**
	 * Active la sauvegarde prématurée
	 * @param with true si la sauvegarde de données prématurée est autorisée
	 */
	public void setWithPartialChange(boolean with)
	{
		_allowPartialChange = with;
	}
	
	/**
	 * Sélectionne et affiche les données de l'option Défaut
	 */
	protected void selectDefaut()
	{
		_defautRB.setSelected(true);
		_from.setEnabled(false);
		_to.setEnabled(false);
		_step.setEnabled(false);
		_at.setEnabled(false);
		_atDetailsBtn.setEnabled(false);
	}
	
	/**
	 * Sélectionne et affiche les données de l'option At
	 */
	protected void selectAt()
	{
		_listRB.setSelected(true);		
		_at.setEnabled(true);
		
		_from.setEnabled(false);
		_to.setEnabled(false);
		_step.setEnabled(false);
		_atDetailsBtn.setEnabled(true);
	}
	
	/**
	 * Sélectionne et affiche les données de l'option From To Step
	 */
	protected void selectFromToStep()
	{
		_iterationRB.setSelected(true);
		
		_at.setEnabled(false);
		
		// With startWith0 the "from" field is fixed at 0 and cannot be edited.
		_from.setEnabled(!startWith0); // setting to 0 so disabled
		if(startWith0)
			_from.setText("0");
		_to.setEnabled(true);
		_step.setEnabled(true);
		
		_atDetailsBtn.setEnabled(false);
	}
	
	/**
	 * Mise à jour des radios
	 */
	public void updateRadios()
	{
		if(_defautRB.isSelected())
			selectDefaut();			
		else if(_listRB.isSelected())
			selectAt();
		else if(_iterationRB.isSelected())
			selectFromToStep();
	}

	/**
	 * Met à jour le champ [computeTimeSt] en conformité avec les contrôles affichés
	 */
	public void copyFromCtrl() throws DialogException
	{
		String msgError = ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR");

		if (_defautRB.isSelected())
			computeTimeSt = "";
		else if (_iterationRB.isSelected())
		{
			// Tracks the field being parsed so the DialogException can return focus to the field
			// that failed.
			JComponent currentTextField = null;
			try
			{
				currentTextField = _from;
				double from = Double.parseDouble(_from.getText());
				if (from < 0)
					throw new Exception();
	
				currentTextField = _to;
				double to = Double.parseDouble(_to.getText());
				// Rejects a non-numeric, negative "from", a zero or infinite "to", a "to" below
				// "from", and a step of zero or less. For example from=0, to=100, step=10 passes,
				// while from=5, to=2 fails on the "to" field.
				if (to == 0 || to < from || Double.isInfinite(to))
					throw new Exception();
	
				currentTextField = _step;
				double step = Double.parseDouble(_step.getText());
				if (step <= 0)
					throw new Exception();
			}
			catch (Exception e)
			{
				throw new DialogException(msgError, currentTextField);
			}
	
			// The raw field texts, not the parsed doubles, go into computeTimeSt, so the user's
			// formatting is kept.
			computeTimeSt = ComputationTimeUtil.createFromToStepOpt(_from.getText(), _to.getText(), _step.getText());
		}
		else if (_listRB.isSelected())
			copyFromCtrlAtWithEpsilon();
	}
	
	/**
	 * @return vrai si on accepte le caractère '-' après les durées (Epsilon)
	 */
	protected boolean withAtEpsilon()
	{
		return false;
	}
	
	/**
	 * Vérification de la validité des durées saisies en mode Epsilon
	 * @throws DialogException
	 */
	@SuppressWarnings({ "unused", "deprecation" })
    private void copyFromCtrlAtWithEpsilon() throws DialogException
    {
		String at = _at.getText().trim();
		// A trailing comma is rejected explicitly because StringTokenizer skips empty tokens and
		// would otherwise accept "1,2,".
		if (at.length() == 0 || at.endsWith(","))
			throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _at);

        StringTokenizer st = new StringTokenizer(at, ",");
        while (st.hasMoreTokens())
        {
        	String timex = st.nextToken();
        	// The trailing '-' is stripped only when withAtEpsilon() allows it. Otherwise "3-"
        	// fails to parse and is rejected.
        	if (withAtEpsilon() && timex.endsWith("-"))
        		timex = timex.substring(0, timex.length() - 1); 
        	
            try
            {
                double time = Double.parseDouble(timex.trim());
                // Negative times are refused, except exactly -1 when atMinusOneAllowed is set.
                if (time < 0 && !(time == -1 && atMinusOneAllowed))
                	throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _at);
            }
            catch (Exception e)
            {
            	throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _at);
            }
        }

        // The stored list is the trimmed text as typed, with any '-' suffixes kept, not the parsed
        // values.
        String times = _at.getText().trim();
        StringBuffer sb = new StringBuffer();
        sb.append("at ");
        
        // With startWith0 a leading time of 0 is added unless the list already starts with 0 or
        // -1. For example "5,10" becomes "at 0,5,10".
        if (startWith0 && !times.startsWith("0") && !times.startsWith("-1"))
        	sb.append("0,");
        
        sb.append(times);
        computeTimeSt = sb.toString();
    }

	/**
	 * Copie les données papier de calcul sur les contrôles
	 */
	public void copyToCtrl()
	{
		// The "..." button is shown only when a Document supplier has been set, because its
		// actions call atDetailsSupplier.get().
		_atDetailsBtn.setVisible(atDetailsSupplier != null);
		
		// A null or empty computeTimeSt means the Default choice. Without the Default option the
		// panel falls through to the iteration choice, or to At when the panel is At-only.
		if (computeTimeSt != null && !computeTimeSt.equals(""))
		{
			try
			{
				if (computeTimeSt.startsWith("at"))
				{
					// replace removes every occurrence of "at" in the string, not only the prefix.
					_at.setText(computeTimeSt.replace("at", "").trim());
					selectAt();
				}
				else if (computeTimeSt.startsWith("from"))
				{
					// Parses the form "from X to Y step Z": the offset 5 skips "from " and the
					// offset 2 skips "to". If a keyword is missing, substring throws and the catch
					// falls back to the At choice.
					int iTo = computeTimeSt.indexOf("to");
					// With startWith0 the stored "from" value is ignored and the field is forced
					// to 0.
					_from.setText(startWith0 ? "0" : computeTimeSt.substring(5, iTo).trim());

					int iStep = computeTimeSt.indexOf("step");
					_to.setText(computeTimeSt.substring(iTo + 2, iStep).trim());
					_step.setText(computeTimeSt.substring(iStep + 5).trim());
					selectFromToStep();
				}
			}
			catch (Exception e)
			{
				selectAt();
			}
		}
		else 
		{
			if(_atOnly)
				selectAt();
			else
			{
				selectDefaut();
				if(!_withDefault)
					selectFromToStep();
			}
		}
	}

	/**
	 * Traduit la panel en fonction de la langue de l'application
	 */
	public void refreshUI()
	{
		_defautRB.setText(ResCvt.getString("GLOBAL_BY_DEFAULT"));
		_iterationRB.setText(ResCvt.getString("GLOBAL_ITERATION"));
		_fromLbl.setText(ResCvt.getString("GLOBAL_FROM"));
		_toLbl.setText(ResCvt.getString("GLOBAL_TO"));
		_stepLbl.setText(ResCvt.getString("GLOBAL_STEP"));
		_stepLbl.setText(ResCvt.getString("GLOBAL_STEP"));
		_listRB.setText(ResCvt.getString(keyAtName));
	}


}

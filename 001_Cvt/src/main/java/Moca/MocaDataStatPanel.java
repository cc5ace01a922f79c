/*
 * Builds the statistics tab of the Moca options dialog and moves its values to and from the "Moca"
 * option properties held in _options. doCreate creates every control and must run before
 * copyToCtrl or copyFromCtrl, since those only dereference the fields it fills. copyToCtrl loads
 * the controls from the options and copyFromCtrl writes them back, validating the number of tries
 * on the way. updateNbrStoriesTotal keeps the read-only total equal to NbrHistory times the tries.
 * It is called by the tries verifier, by the activation checkbox listener and at the end of
 * copyToCtrl.
 */
package Moca;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Affiche le panel de l'onglet statistiques
 */

public class MocaDataStatPanel extends MocaDataPanel {

  /**
   * Holds Double percentages; the selected item is stored unchanged under ConfPercent by
   * copyFromCtrl.
   */
  protected JComboBox<Double> _confidencePercent;
  protected JCheckBox         _disableStatPlTr;
  protected JCheckBox         _unlimitedHisto;
  protected JCheckBox         _doNotSave0InHisto;
  protected JCheckBox         _activateTries;
  protected CvtJPanel         _activatePanel;
  protected CvtJTextField     _nbrTries;
  /**
   * Read-only display of NbrHistory multiplied by the number of tries; never written back to the
   * options.
   */
  protected JTextField        _nbrStoriesTotal;
  protected JCheckBox         _splitHisto;

  @Override
  public void doCreate() {
    // Grid row counter, incremented after each row so every option gets its own row; the final
    // filler reuses y without incrementing.
    int y = 0;

    // Confidence percent
    JPanel confPercentPanel = new CvtJPanel();
    JLabel confidenceLabel = new CvtJLabel(ResMoca.getString("DLG_DATABOX_CONFIDENCE_PERCENT"));
    _confidencePercent = new CvtComboBox<>(
        new Double[] { 60d, 70d, 80d, 90d, 95d, 99d, 99.9d, 99.99d });
    _confidencePercent.setRenderer(new BasicComboBoxRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list,
          Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus) {
        // The default renderer text is kept and only replaced for whole values, so 95.0 is shown
        // as "95" while 99.9 keeps its default text.
        JLabel comp = (JLabel) super.getListCellRendererComponent(list, value,
            index, isSelected, cellHasFocus);

        Double percent = (Double) value;
        // The remainder by 1 is zero only for integral values, such as 60.0 or 99.0.
        if (percent % 1 == 0) {
          comp.setText(String.valueOf(percent.intValue()));
        }

        return comp;
      }
    });
    confPercentPanel.add(confidenceLabel, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE)
        .setInsets(0, 5, 0, 5));
    confPercentPanel.add(_confidencePercent, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));
    confPercentPanel.add(new CvtJLabel("%"), new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));
    add(confPercentPanel, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5)
        .setWeight(100, 0));

    // Disable statistics in places and transitions
    _disableStatPlTr = new JCheckBox(ResMoca.getString("DLG_DATABOX_DISABLE_STATS_TRANS_PLACE"));
    add(_disableStatPlTr, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5)
        .setWeight(100, 0));

    // Unlimited histogram
    _unlimitedHisto = new JCheckBox(ResMoca.getString("OPTION_SIMUL_HISTO_UNLIMITED"));
    add(_unlimitedHisto,
        new GBC(0, y++, 2, 1).setAnchor(GBC.NORTHWEST).setInsets(1, 5, 1, 5).setWeight(100, 0)
            .setFill(GBC.HORIZONTAL));

    // Do not save 0 values
    _doNotSave0InHisto = new JCheckBox(ResMoca.getString("DLG_DATABOX_HISTO_DO_NOT_SAVE_0"));
    _doNotSave0InHisto.setToolTipText(ResMoca.getString("DLG_DATABOX_HISTO_DO_NOT_SAVE_0"));
    add(_doNotSave0InHisto,
        new GBC(0, y++, 2, 1).setAnchor(GBC.NORTHWEST).setInsets(1, 5, 1, 5).setWeight(100, 0)
            .setFill(GBC.HORIZONTAL));

    // Number of tries
    _activatePanel = new CvtJPanel(new GridLayout(2, 2));
    _activatePanel.add(new JLabel(ResMoca.getString("DLG_DATABOX_NB_TRIES")));
    _nbrTries = new CvtJTextField();
    // Accepts only values inside POSITIV_INTERVAL and refreshes the total on success. On failure
    // it shows the error dialog, refocuses the exception's source and returns false, so Swing
    // keeps focus in the field.
    _nbrTries.setInputVerifier(new InputVerifier() {
      @Override
      public boolean verify(JComponent input) {
        try {
          _nbrTries.getLong(Interval.POSITIV_INTERVAL, ResMoca.getString(
              "DLG_MSG_OPTION_TRIES_NUMBER_ERROR"));
          updateNbrStoriesTotal();
          return true;
        }
        catch (DialogException exc) {
          CvtOptionPane.showMessageDialog(_nbrTries, exc.getMessage(),
              ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
          exc.getSrc().requestFocus();
          return false;
        }
      }
    });
    _activatePanel.add(_nbrTries);
    _activatePanel.add(new JLabel(ResMoca.getString("DLG_DATABOX_NB_H_TOTAL")));
    _nbrStoriesTotal = new CvtJTextField();
    _nbrStoriesTotal.setEditable(false);
    _activatePanel.add(_nbrStoriesTotal);
    // Activate tries
    _activateTries = new JCheckBox(ResMoca.getString("DLG_DATABOX_ACTIVATE_TRIES"));
    // Keeps the tries panel's enabled state in step with the checkbox and recomputes the total on
    // each change event.
    _activateTries.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        _activatePanel.setEnabled(_activateTries.isSelected());
        updateNbrStoriesTotal();
      }
    });
    ToggleBorderLayout toggleBL = new ToggleBorderLayout();
    JPanel activateIncertitudePanel = new JPanel(toggleBL);
    ToggleBorderLayout.configure(activateIncertitudePanel, _activateTries, _activatePanel);
    add(activateIncertitudePanel, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5)
        .setFill(GBC.HORIZONTAL).setWeight(100, 0));

    // Split histogram
    _splitHisto = new JCheckBox(ResMoca.getString("DLG_DATABOX_SPLIT_TRIES"));
    add(_splitHisto, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5)
        .setFill(GBC.HORIZONTAL).setWeight(100, 0));

    // Ajoute le panneau vide
    add(new JPanel(), new GBC(0, y).setFill(GBC.BOTH).setInsets(1));
  }

  /**
   * Update the total number of stories
   */
  protected void updateNbrStoriesTotal() {
    // Empty text leaves the previous total unchanged instead of attempting a parse.
    if (_nbrTries.getText().isEmpty()) {
      return;
    }

    // Example: NbrHistory 1000 and 5 tries display "5000". Any exception, including an invalid
    // tries value or a missing history count, is swallowed and leaves the old total shown.
    try {
      Long nbrHst = _options.getLongProperty("Moca", "NbrHistory");
      Long nbrTries = _nbrTries.getLong(Interval.POSITIV_INTERVAL, "");
      _nbrStoriesTotal.setText(String.valueOf(nbrHst * nbrTries));
    }
    catch (Exception e) {}
  }

  @Override
  public void copyToCtrl() {
    // Copy from properties

    _confidencePercent.setSelectedItem(_options.getFloatProperty("Moca", "ConfPercent"));
    _disableStatPlTr.setSelected(_options.isProperty("Moca", "DisablePlTrStat"));
    _unlimitedHisto.setSelected(_options.isProperty("Moca", "Histo.Unlimited"));
    _doNotSave0InHisto.setSelected(_options.isProperty("Moca", "Histo.DonotSave0"));
    _nbrTries.setText(_options.getProperty("Moca", "NbrTries").toString());
    _activateTries.setSelected((Boolean) _options.getProperty("Moca", "ActivateTries"));
    // Enabled states are set here explicitly because setSelected fires no change event when the
    // loaded value equals the current one. The field is also enabled directly, not only through
    // its panel.
    _activatePanel.setEnabled(_activateTries.isSelected());
    _nbrTries.setEnabled(_activateTries.isSelected());
    _splitHisto.setSelected(_options.isProperty("Moca", "SplitTries"));

    // Runs last so the total uses the tries text loaded just above.
    updateNbrStoriesTotal();
  }

  @Override
  public void copyFromCtrl() throws DialogException {
    // Copy to properties

    _options.setProperty("Moca", "ConfPercent", _confidencePercent.getSelectedItem());
    _options.setProperty("Moca", "DisablePlTrStat", new Boolean(_disableStatPlTr.isSelected()));
    _options.setProperty("Moca", "Histo.Unlimited", new Boolean(_unlimitedHisto.isSelected()));
    _options.setProperty("Moca", "Histo.DonotSave0", new Boolean(_doNotSave0InHisto.isSelected()));
    _options.setProperty("Moca", "ActivateTries", new Boolean(_activateTries.isSelected()));
    _options.setProperty("Moca", "NbrTries", _nbrTries.getLong(Interval.POSITIV_INTERVAL,
        ResMoca.getString("DLG_MSG_OPTION_TRIES_NUMBER_ERROR")));
    _options.setProperty("Moca", "SplitTries", new Boolean(_splitHisto.isSelected()));
  }

  /**
   * Panel title key
   */
  public MocaDataStatPanel() {
    // Passes the resource key of the tab title to the superclass.
    super("DLG_DATABOX_TABS_STATISTICS");
  }
}

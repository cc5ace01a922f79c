/*
 * Collects how many flow panels the import wizard should have and which way their values run,
 * horizontal or vertical. copyToCtrl fills the controls from the NUMBER_FLOW and VERTICAL_WAY_FLOW
 * properties. copyFromCtrl validates the input, writes it back, and then grows or shrinks the
 * wizard by the difference from its last known panel count. The panel has no cell style or header,
 * and it ignores clicks on the spreadsheet preview.
 */
package Plugins.ImportExcel.Box.Wizard;

import Cvt.ApplProperties;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CellStyle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/** Panneau de l'interface de l'assistant d'importation. Il permet de configurer le nombre de flux et le sens de parcours */
public class WizardSetupFlow extends ImportExcelWizardPanel {
  
  private CvtJTextField _jtfNombreFlux;
  private JRadioButton _parcoursHorizon;
  private JRadioButton _parcoursVertic;
  /** Nombre de panneaux de flux actuellement présents dans l'assistant */
  private int _fluxToAdd = 1;

  protected WizardSetupFlow(ImportExcelWizardBox box, ApplProperties properties) {
    super(box, properties);
  }
  
  @Override
  public void doCreate() {
    JLabel labelNbr = new JLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUXSETUP_NBR_FLOWS"));
    _jtfNombreFlux = new CvtJTextField();
    
    _jtfNombreFlux.setText("1");
    
    ButtonGroup btnGrpParcours = new ButtonGroup();
    _parcoursHorizon = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_HORIZONTAL_PATH"));
    _parcoursHorizon.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateSelectionOnTable();
      }
    });
    btnGrpParcours.add(_parcoursHorizon);
    _parcoursVertic = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_VERTICAL_PATH"));
    _parcoursVertic.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateSelectionOnTable();
      }
    });
    btnGrpParcours.add(_parcoursVertic);
    
    // Pour que rien ne soit sélectionné, ce bouton est ajouté au groupe sans être affiché
    _hiddenButton = new JRadioButton("HiddenButton");
    btnGrpParcours.add(_hiddenButton);
    
    CvtJPanel mainPanel = new CvtJPanel();
    mainPanel.add(labelNbr, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
    mainPanel.add(_jtfNombreFlux, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
    
    CvtJPanel jPanelParcours = new CvtJPanel();
    jPanelParcours.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_CONFIG_INPUT")));
    jPanelParcours.add(_parcoursHorizon, new GBC(0, 0).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    jPanelParcours.add(_parcoursVertic, new GBC(1, 0).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    mainPanel.add(jPanelParcours, new GBC(0, 1, 2, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST));
    
    add(mainPanel, new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(5));
  }
  
  @Override
  public void copyToCtrl() {
    String nbrFlux = _properties.getProperty("NUMBER_FLOW");
    String isVertical = _properties.getProperty("VERTICAL_WAY_FLOW");
    
    _jtfNombreFlux.setText(nbrFlux);
    
    // When VERTICAL_WAY_FLOW is absent, parseBoolean returns false, so the horizontal button is
    // selected.
    if(Boolean.parseBoolean(isVertical)) {
      _parcoursVertic.setSelected(true);
    } else {
      _parcoursHorizon.setSelected(true);
    }
  }
  
  @Override
  public void copyFromCtrl() throws DialogException {
    // Validation runs first so that the parseInt calls below and in saveCurrentData only ever see
    // a positive integer.
    checkValues(true);
    saveCurrentData();
    
    int newSize = Integer.parseInt(_jtfNombreFlux.getText());
    
    // Panels are changed by the difference from the previous count. From 1 to 3, two panels are
    // added. Going back to 2 then removes one.
    if (_fluxToAdd == newSize) {
      return;
    }

    if (newSize > _fluxToAdd) {
      super.addPanelsToBox(newSize-_fluxToAdd);
    } else {
      super.removePanelsToBox(_fluxToAdd-newSize);
    }
    
    // The count is updated only after the panels change, so the next call compares against what
    // the wizard really holds.
    _fluxToAdd = newSize;
  }

  @Override
  public String getTitle() {
    return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUXSETUP_WINDOW_TITLE");
  }

  @Override
  public CellStyle getStyle() {
    return null;
  }

  @Override
  protected String getHeaderColumn(int sizeValues, int index) {
    return null;
  }

  @Override
  protected boolean isVertical() {
    // Always false, whatever direction the user chose. The chosen direction is only stored as a
    // property.
    return false;
  }

  @Override
  protected boolean checkValues(boolean isCopyToCtrl) throws DialogException {
    
    // Vérifie la saisie du nombre de flux
    if (_jtfNombreFlux != null && !_jtfNombreFlux.getText().isEmpty()) {
      // Vérifie le format du nombre de flux
      try {
        Integer valueNbrFlux = Integer.parseInt(_jtfNombreFlux.getText());
        if (valueNbrFlux <= 0) {
          throw new Exception();
        }
      } catch (Exception err) {
        throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_1"), this);
      }
      
      // Because the hidden button shares the group, both visible buttons can be unselected, and
      // this check catches that case.
      if (!_parcoursHorizon.isSelected() && !_parcoursVertic.isSelected()) {
        throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_2"), this);
      }
    } else {
      throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_3"), this);
    }
    return true;
  }

  @Override
  protected void selectionChanged(int x, int y) {
    // Ce panneau ne permet pas de sélection de cellule
  }

  @Override
  protected void updateSelectionOnTable() {
    // Ce panneau ne permet pas de sélection de cellule
  }

  @Override
  protected void saveCurrentData() {
    // WizardFlow reads this value when it decides whether to walk a column or a row.
    _properties.setProperty("VERTICAL_WAY_FLOW", String.valueOf(_parcoursVertic.isSelected()));
    // Re-parsing stores the number in its plain form, so "03" is saved as "3".
    _properties.setProperty("NUMBER_FLOW", String.valueOf(Integer.parseInt(_jtfNombreFlux.getText())));
  }
}

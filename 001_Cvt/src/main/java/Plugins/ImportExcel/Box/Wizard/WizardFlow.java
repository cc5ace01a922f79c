package Plugins.ImportExcel.Box.Wizard;

import Cvt.ApplProperties;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petro.Cmd.OCmdEditFlow;
import Petro.Cmd.OCmdUpdateFlowUsers;
import Petro.Doc.OLogFlow;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Bean.CvtColor;
import Util.Exception.DialogException;
import Util.Export.Excel.XlsUtils;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CellStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/** Panneau de l'interface de l'assistant d'importation. Il permet de générer des flux */
public class WizardFlow extends ImportExcelWizardPanel {
  
  private JComboBox<OLogFlow> _comboFlux;
  /** Zone de texte de la cellule dans laquelle la première valeur du premier flux est écrite */
  private CvtJTextField _jtfPosFlux;
  /** Zone de texte contenant le facteur de remplissage du flux */
  private CvtJTextField _jtfFactFlux;
  private int _indiceFlux;
  private String _currentTable;
  private OLogFlow _flow;
  
  public WizardFlow(ImportExcelWizardBox box, ApplProperties properties, int idPanel) {
    super(box, properties);
    _indiceFlux = idPanel;
  }

  @Override
  public void doCreate() {
    CvtJLabel typeFlux = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_TYPE"));
    _comboFlux = new JComboBox<>();
    
    _comboFlux.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // The old flow's colour is cleared before _flow changes, because getStyle reads _flow to
        // find which colour to clear.
        if (_flow != null) {
          WizardFlow.super.clearSelection(getStyle());
        }
        _flow = (OLogFlow) _comboFlux.getSelectedItem();
        if (e.getStateChange() == ItemEvent.SELECTED) {
          updateSelectionOnTable();
        }
      }
    });
    
    JButton buttonAddFlow = new JButton(ResIcon.getIcon("ADD_NEW"));
    buttonAddFlow.setPreferredSize(new Dimension(24, 24));
    buttonAddFlow.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        createNewFlowAction();
      }
    });
    
    CvtJLabel labelPosFlux = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FIRST_FLOW_FIELD"));
    _jtfPosFlux = new CvtJTextField();
    
    _jtfPosFlux.getDocument().addDocumentListener(new DocumentListener() {
      // Insertions and deletions both refresh the table.
      String oldValue = "";
      
      @Override
      public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        try {
          String newValue = e.getDocument().getText(0, e.getDocument().getLength());
          // setText may raise an insert with unchanged text; this check skips a full recolouring
          // when nothing differs.
          if (newValue.equals(oldValue)) {
            return;
          }
          
          oldValue = newValue;
          updateSelectionOnTable();
        } catch (BadLocationException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void changedUpdate(DocumentEvent e) {}
    });
    
    CvtJLabel labelFactFlux = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FIRST_FLOW_FACT"));
    _jtfFactFlux = new CvtJTextField();
    _jtfFactFlux.setText("1.0");
    
    CvtJPanel panelFlux = new CvtJPanel();

    int y = 0;
    panelFlux.add(typeFlux, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
    panelFlux.add(_comboFlux, new GBC(1, y).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    panelFlux.add(buttonAddFlow, new GBC(2, y++).setInsets(5).setFill(GBC.NONE).setWeight(0, 0));
    
    panelFlux.add(labelPosFlux, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
    panelFlux.add(_jtfPosFlux, new GBC(1, y++, 2, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    
    panelFlux.add(labelFactFlux, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
    panelFlux.add(_jtfFactFlux, new GBC(1, y++, 2, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    
    add(panelFlux, new GBC(0, 0).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    super.doCreate();
  }
  
  @Override
  public void copyToCtrl() {
    // Flow panels take wizard indices from 3 upward; the index minus 3 gives the property suffix,
    // matching saveCurrentData and getTitle.
    int idOption = _indiceFlux-3;
    
    String factor = _properties.getProperty("FACT_FLOW_N"+idOption);
    String posCell = _properties.getProperty("FIRST_POS_FLOW_N"+idOption);
    String tableName = _properties.getProperty("FLOW_TABLE_N"+idOption);
    String nameFlow = _properties.getProperty("TYPE_FLOW_N"+idOption);
    
    // Ajoute les flux à la combo box
    _comboFlux.removeAllItems();
    List<OLogFlow> listFlow = super.getFlows();
    for (OLogFlow flow : listFlow) {
      _comboFlux.addItem(flow);
    }
    
    // S'il n'y a pas de valeur à afficher, il ne doit pas reprendre sur les informations entrées précdentes
    if (factor == null || posCell == null || tableName == null || nameFlow == null) {
      return;
    }
      
    _jtfFactFlux.setText(factor);
    _jtfPosFlux.setText(posCell);
    _currentTable = tableName;
    
    DataManager mng = getDoc().getLogicalManager();
    // 89 is the logical type code also used to iterate flows in createNewFlowAction.
    _comboFlux.setSelectedItem(mng.findByName(DataTypes.PETRO_FLOW, nameFlow));
    
    // Reprend les sélections de table
    selectTable(_currentTable);
    updateSelectionOnTable();
  }
  
  @Override
  public void copyFromCtrl() throws DialogException {
    checkValues(true);
    saveCurrentData();
    
    // Enleve le flux déjà ajouté dans les flux disponibles
    getFlows().remove(getCurrentFlow());
  }

  @Override
  public String getTitle() {
    return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_TITLE")+(_indiceFlux-3);
  }

  @Override
  public CellStyle getStyle() {
    CellStyle style = new CellStyle();
    if(_flow == null) {
      return null;
    }
    
    Color c = (CvtColor) _flow.getProperty("Color");
    // Alpha 70 makes the flow colour translucent so the cell contents stay readable;
    // createNewFlowAction compares colours with the same alpha.
    Color colorAlpha = new Color(c.getRed(), c.getGreen(), c.getBlue(), 70);
    style.setBGColor(colorAlpha);
    return style;
  }

  @Override
  public String getHeaderColumn(int sizeValues, int idx) {
    return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLOWN")+idx;
  }

  @Override
  protected boolean isVertical() {
    return Boolean.valueOf(_properties.getProperty("VERTICAL_WAY_FLOW"));
  }

  @Override
  protected boolean checkValues(boolean isCopyToCtrl) throws DialogException {
    String cellT0 = _jtfPosFlux.getText();

    if (_comboFlux.getSelectedItem() == null) {
      throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_6"), this);
    }
    
    // Vérification de la saisie dans le champ de la première valeur du premier flux
    if (cellT0.isEmpty()) {
      throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_1"), this);
    } 
    
    // Vérifie que le contenu fourni pour la cellule est correct
    if (!Pattern.matches("[A-Z]+[1-9]+[0-9]*", cellT0)) {
      throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_3"), this);
    }
    
    if (isCopyToCtrl) {
      // Vérification de la saisie dans le champ du facteur de remplissage
      if (_jtfFactFlux.getText().isEmpty()) {
        throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_2"), this);
      }
      
      // Vérifie que le champ factFlow contient un nombre
      try {
        Double a = Double.parseDouble(_jtfFactFlux.getText());
        if (a < 0) {
          throw new NumberFormatException();
        }
      } catch(NumberFormatException err){ 
        throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_5"), this);
      }
      
      // There must be exactly one selected series per profile (NBR_PROF).
      if (getListOverview(getStyle()).size() != Integer.parseInt(_properties.getProperty("NBR_PROF"))) {
        throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_8"), this);
      }

      // Vérifie que les cellules contiennent uniquement des nombres
      List<List<Object>> flows = getListOverview(getStyle());
      for (List<Object> listObj : flows) {
        for (Object obj : listObj) {
          String val = String.valueOf(obj);
          try {
            Double.parseDouble(val);
          } catch (NumberFormatException error) {
            throw new DialogException(ResImportExcel.msgFormat("IMPORT_EXCEL_ERROR_INVALID_VALUE_MF", val), this);
          }
        }
      }
    }
    
    return true;
  }

  @Override
  protected void selectionChanged(int x, int y) {
    // Si la cellule choisie n'est pas sur la colonne ou la ligne d'entête, on ne la récupère pas
    if (x <= 0 || y <= 0) {
      return;
    }

    // Sinon on la copie dans le champ d'entrée
    String headerExcel = XlsUtils.convertIntToExcelHeader(x-1);
    _jtfPosFlux.setText(headerExcel+y);
  }
  
  @Override
  public void displayOverview() {
    super.displayOverview();
    // Vérifie le suffisance du nombre de valeur fourni
    if (getListOverview(getStyle()).size() != Integer.parseInt(_properties.getProperty("NBR_PROF"))) {
      JOptionPane.showMessageDialog(this, ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_8"));
    }
  }

  @Override
  protected void updateSelectionOnTable() {
    // Aucune sélection tant que la saisie n'est pas valide
    try {
      // Only the cell address is checked here (false), so the selection follows typing without
      // requiring a factor or value count.
      checkValues(false);
    } catch (DialogException e) {
      return;
    }
    
    String positionCell = _jtfPosFlux.getText();
    
    ImportExcelWizardTable table = getCurrentTable();
    _currentTable = table.getName();
    int nbrProfiles = Integer.valueOf(_properties.getProperty("NBR_PROF"));
    int offsetVal = Integer.valueOf(_properties.getProperty("OFFSET_VALUE"));
    String offsetID = _properties.getProperty("OFFSET_TYPE");
    boolean isVertical = Boolean.valueOf(_properties.getProperty("VERTICAL_WAY_FLOW"));
    
    int[] posCellXY = XlsUtils.getXYFromA1(positionCell);

    int firstCol = posCellXY[0];
    int firstRow = posCellXY[1];
    CellStyle style = getStyle();
    
    int sizeTimes = getListOverview(WizardTime.TIME_STYLE).isEmpty() ? 0: getListOverview(WizardTime.TIME_STYLE).get(0).size();
    // Bound for the blank-cell stop: cells before index sizeTimes+first are kept even when empty.
    // Example: 24 time values, vertical, first row 2 gives 26, so rows 2 to 25 stay selected even
    // if empty.
    int indexMax = sizeTimes + (isVertical ? firstRow : firstCol);
    
    // Clean
    for (ImportExcelWizardTable tmpTab : getTables()) {
      tmpTab.removeStyle(style);
    }
    
    // Variable pour l'offset
    int decal = offsetVal;
    List<ImportExcelWizardTable> tableList = new ArrayList<>(getTables());
    int start = tableList.indexOf(table);
    
    // Selection sur le tableau
    for (int idx = 0; idx < nbrProfiles; ++idx) {
      // Si la cellule choisie dépasse du tableau sélectionné
      if (firstCol >= table.getColumnCount() || firstRow >= table.getRowCount()) {
        if(!offsetID.equals("OFFSET_TYPE_ONGLET")) {
          break;
        }
        
        // Sinon, on regarde à la même cellule mais sur l'onglet suivant
        start += decal;
        if (start > tableList.size()-1) {
          break;
        }
        
        table = tableList.get(start);
      } else {
        
        // Sélection sur une colonne : parcours en vertical
        if (isVertical) {
          int i = 0;
          if(firstCol >= table.getColumnCount()) {
            return;
          }
          // Sélectionne toutes les cellules de la colonne, à partir de la ligne choisi et au moins jusqu'à la taille de la période
          for (i = firstRow; i < table.getRowCount(); ++i) {
            Object o = table.getValueAt(i, firstCol);
            // The scan stops at the first empty cell only once indexMax is reached; before that,
            // empty cells are still coloured.
            if (o == null && indexMax <= i) {
              break;
            }
            // Ajoute la nouvelle couleur
            if (table.getStyleFromACell(i, firstCol) == null) {
              table.addCell(i, firstCol, style);
            }
          }
        } else {
          // Sélection sur une ligne : parcours en horizontal
          int j = 0;
          if(firstRow >= table.getRowCount()) {
            return;
          }
          // Sélectionne toutes les cellules de la ligne, à partir de la colonne choisie et au moins jusqu'à la taille de la période
          for (j = firstCol; j < table.getColumnCount(); ++j) {
            Object o = table.getValueAt(firstRow, j);
            if (o == null && indexMax <= j) {
              break;
            }
            
            // Ajoute la nouvelle couleur
            if (table.getStyleFromACell(firstRow, j) == null) {
              table.addCell(firstRow, j, style);
            }
          }
        }
        
        // Change la sélection par un décalage horizontal, vertical ou sur un autre tableau
        if (offsetID.equals("OFFSET_TYPE_LIGNE")) {
          firstRow += decal;
        } else if (offsetID.equals("OFFSET_TYPE_COLONNE")) {
          firstCol += decal;
        } else {
          start += decal;
          if (start > tableList.size()-1) {
            break;
          }
          table = tableList.get(start);
        }
      }
    }
    
    // Actualise le tableau sur lequel la dernière modification est appliquée
    table.revalidate();
    table.repaint();
  }

  @Override
  protected void saveCurrentData() {
    int idOption = _indiceFlux-3;
    _properties.setProperty("FACT_FLOW_N"+idOption, _jtfFactFlux.getText());
    _properties.setProperty("FIRST_POS_FLOW_N"+idOption, _jtfPosFlux.getText());
    // Assumes a flow is selected; checkValues, run first in copyFromCtrl, enforces this.
    _properties.setProperty("TYPE_FLOW_N"+idOption, String.valueOf(((OLogFlow)(_comboFlux.getSelectedItem())).getProperty("Name")));
    _properties.setProperty("FLOW_TABLE_N"+idOption, _currentTable);
  }

  /** Retourne le flux courant */
  public OLogFlow getCurrentFlow() {
    return _flow;
  }
  
  private void createNewFlowAction() {
    Document doc = getDoc();
    
    OCmdEditFlow cmd = new OCmdEditFlow(doc);
    cmd.firstdo();
    doc.addCommandUndo(cmd);
    
    OCmdUpdateFlowUsers cmdUpdateFlows = new OCmdUpdateFlowUsers(doc);
    cmdUpdateFlows.firstdo();
    doc.addCommandUndo(cmdUpdateFlows);
    
    OLogFlow flow = cmd.getCreatedLog();
    // A null document is taken to mean that no flow was created, such as when the edit was
    // cancelled.
    if(flow.getDoc() == null) {
      return;
    }
    Color c1 = (Color) flow.getProperty("Color");
    Color c1Alpha = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), 70);
    Iterator iterFlux = doc.getLogicalManager().iterator(DataTypes.PETRO_FLOW);
    
    while(iterFlux.hasNext()) {
      OLogFlow flowIter = (OLogFlow) iterFlux.next();
      Color c2 = (Color) flowIter.getProperty("Color");
      Color c2Alpha = new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), 70);
      // Two flows with the same colour would be indistinguishable in the table. After a new colour
      // is chosen, the iteration restarts so it is compared with every flow again.
      if (!flowIter.equals(flow) && c2Alpha.equals(c1Alpha) ) {
        JOptionPane.showMessageDialog(this, ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_7"));
        
        JColorChooser _colorChooser = new JColorChooser();
        JDialog _dialog = CvtColorChooser.createDialog(this,
            ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"),
            true, _colorChooser,
            null,
            null);
        _colorChooser.setColor(c1);
        _dialog.setVisible(true);

        c1 = _colorChooser.getColor();
        c1Alpha = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), 70);
        flow.setProperty("Color", new CvtColor(c1));
        iterFlux = doc.getLogicalManager().iterator(DataTypes.PETRO_FLOW);
      }
    }
    
    _comboFlux.addItem(flow);
    _comboFlux.setSelectedItem(cmd.getCreatedLog());
  }
}

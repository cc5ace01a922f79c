/*
 * Builds one editing row per law parameter and turns the rows' text back into law parameters.
 * setLaw rebuilds the rows through definePanel, which first creates each row's components and then
 * lays them out. It then fills each row with the parameter's label, value and unit choices. The
 * five component lists are parallel and indexed by row, so they are cleared and refilled together.
 * validateParamsEx later reads each row, checks it and replaces the matching parameter in the
 * current law, while subclasses supply the parser type, the constant-only flag, the auto-complete
 * lists and the action of each row's button.
 */
package Cvt.Law;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import Util.Collection.CvtCollections;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForCvtUnitRenderer;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DefaultParamsPanel extends JParamsPanel
{

   /**
    * -1 when no law is shown; set by definePanel.
    */
   protected int _currentIdLaw;

   /**
    * The five lists below hold one entry per row in the same order, so index i in each list
    * belongs to the same parameter row.
    */
   protected ArrayList<JLabel> _labels;

   protected ArrayList<CvtJTextFieldWithButton> _valuesJTF;

   protected ArrayList<JComboBoxForEnum> _unitCombos;

   protected ArrayList<JLabel> _unitLabels;

   protected ArrayList<JButton> _buttons;

   /**
    * When false, focus loss does not refresh units and validation ignores the unit combo.
    */
   protected boolean _showUnit = true;

   /**
    * Shared by every row; it is re-initialised with the row's parser type before each updateUnit
    * call.
    */
   private ParamUnitUpdater _unitUpdater = new ParamUnitUpdater();

   protected transient Law _currentLaw;

   protected transient Logical _currentLog;

   public DefaultParamsPanel(
      LawManager lawmanager,
      DataManager datamanager,
      CmdArray cmds)
   {
      super(lawmanager, datamanager, cmds);
      _labels = new ArrayList<JLabel>();
      _buttons = new ArrayList<JButton>();
      _valuesJTF = new ArrayList<CvtJTextFieldWithButton>();
      _unitCombos = new ArrayList<JComboBoxForEnum>();
      _unitLabels = new ArrayList<JLabel>();
      _currentIdLaw = -1;
      setLayout(new GridBagLayout());
   }

   @Override
   public void init(DataManager mng, CmdArray cmds)
   {
      super.init(mng, cmds);
      // Rows built before init still hold the old data manager and command array, so they are
      // rebound here.
      for (CvtJTextFieldWithButton jtf : _valuesJTF)
      {
         jtf.init(_datamanager);
         jtf.setUndoableCmd(_cmds);
      }
   }

   public boolean isUnitModifiable()
   {
      // Without a data manager there are no document options to read, so units count as not
      // modifiable.
      if (_datamanager == null) return false;
      return _datamanager.getDoc().getDocOptions().isProperty("Laws", "Law.ShowParamUnit");
   }


   @Override
   public void setLaw(Law law, Logical log)
   {
      _currentLaw = law;
      _currentLog = log;

      // A null law, or a law the manager does not list, leaves the panel empty with _currentIdLaw
      // at -1.
      if (_currentLaw==null)
      {
         definePanel(-1);
         return;
      }

      int idLaw = _currentLaw.getID();

      assert (_currentLaw.getNbrParam() == _lawManager.getNbrParam(idLaw));

      List<Integer> lawsID = CvtCollections.toIntergerList(_lawManager.getLaws());
      if (!lawsID.contains(idLaw))
      {
         definePanel(-1);
         return;
      }

      definePanel(idLaw);

      int nbrParam = _lawManager.getNbrParam(idLaw);
      int labelIdx = 0;
      // Each call returns how many rows it filled (1 in this class), so labelIdx stays on the
      // right row even when an override uses more.
      for (int paramIdx = 0; paramIdx < nbrParam; paramIdx++)
      {
         labelIdx += setParamOnComponent(idLaw, paramIdx, labelIdx);
      }
   }

   /**
    * Fills row labelIdx from parameter paramIdx: label and tooltip come from the manager, text
    * from the parameter's base value, and unit choices from its dimension. Returns the number of
    * rows used.
    */
   protected int setParamOnComponent(int idLaw, int paramIdx, int labelIdx)
   {
      int[] idParams = _lawManager.getParams(idLaw);
      int paramID = idParams[paramIdx];

      JLabel lbl = _labels.get(labelIdx);
      lbl.setText(getLabelName(paramID));
      lbl.setToolTipText(getToolTip(paramID));

      Param param = _currentLaw.getParamAt(paramIdx);

      StringBuilder paramValue = new StringBuilder();
      // A failed write is only logged; the row then shows whatever text was appended before the
      // failure.
      try
      {
         param.writeBaseValueForLawPanel(paramValue, getFormater());
      }
      catch (IOException e)
      {
         Loggeur.log(e);
      }

      // updateUnit is false because the unit is refreshed just below with the parameter's own
      // unit.
      setCurrentData(paramIdx, paramValue.toString(), getToolTip(paramID), false);

      CvtDimension dimension = param.getDimension();
      CvtUnit[] possibleUnits = CvtUnitUtils.getPossibleUnit(dimension);
      _unitCombos.get(labelIdx).setModel(possibleUnits);
      CvtUnit paramUnit = param.getUnit();
      CvtUnit standardUnit = dimension.getStandardUnit();
      // A parameter without a unit is shown in its dimension's standard unit.
      if (paramUnit == null)
      {
         paramUnit = standardUnit;
      }
      _unitUpdater.init(_currentLog, _datamanager, _lawManager, getParserType(paramIdx), _showUnit, _cmds);
      _unitUpdater.updateUnit(_unitCombos.get(labelIdx), _unitLabels.get(labelIdx), paramValue.toString(), paramUnit, standardUnit);

      return 1;
   }

   protected DigitsFormater getFormater()
   {
      // Null when there is no logical or document to take the format options from.
      if (_currentLog == null) return null;
      Document doc = _currentLog.getDoc();
      if (doc == null) return null;
      return doc.getDocOptions().getFormater();
   }

  protected int definePanel(int idLaw)
  {
    // The overridden removeAll also clears the row lists, so the new rows start at index 0.
    removeAll();

    // For -1 no rows are built; the return value is the number of parameters.
    int nbr = (idLaw == -1) ? 0 : _lawManager.getNbrParam(idLaw);

    int idxParam = 0;
    int idxLabel = 0;
     // Components are created in one pass and added to the grid in a second; both passes advance
     // the row index by each call's return value.
     for (; idxParam < nbr; idxParam++)
    {
      idxLabel += initializeComponents(idLaw, idxParam, idxLabel);
    }

    idxParam = 0;
    idxLabel = 0;
      for (; idxParam < nbr; idxParam++)
      {
         idxLabel += addComponents(idLaw, idxParam, idxLabel);
      }

    _currentIdLaw = idLaw;
    revalidate ();
    return nbr;
  }

  @Override
  public void removeAll()
  {
    // Clearing the lists along with the child components keeps list indexes equal to the rows on
    // screen.
    _labels.clear();
    _valuesJTF.clear();
    _unitCombos.clear();
    _unitLabels.clear();
    _buttons.clear();
    super.removeAll();
  }

  protected int initializeComponents( int idLaw,
                                      final int paramIdx,
                                      int labelIdx)
  {
    JButton but = new JButton("...");
    // _labels.size() is read before this row's label is added, so it equals this row's index: the
    // first row's button reports 0.
    but.addActionListener(new ClicAdapter(_labels.size()));
    _buttons.add(but);

    CvtJTextField valueJTF = new CvtJTextField();
    valueJTF.setEditable(true);
    CvtJTextFieldWithButton valueBtn = new CvtJTextFieldWithButton(valueJTF);

    // Every insert, removal or attribute change in the text notifies parameter listeners,
    // including text set by setCurrentData.
    valueBtn.getTextField().getDocument().addDocumentListener(new DocumentListener()
    {
      @Override
      public void removeUpdate(DocumentEvent e)
      {
        fireParameterChanged();
      }

      @Override
      public void insertUpdate(DocumentEvent e)
      {
        fireParameterChanged();
      }

      @Override
      public void changedUpdate(DocumentEvent e)
      {
        fireParameterChanged();
      }
    });


    // The argument is the parameter ID at position paramIdx of the law's parameter table, not the
    // position itself.
    valueBtn.init(getDataManager(), getautoCompleteListFromParam(_lawManager.getParams(idLaw)[paramIdx]));
    valueBtn.setUndoableCmd(_cmds);
    _valuesJTF.add(valueBtn);

    JLabel lbl = new CvtJLabel("");
    lbl.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    _labels.add(lbl);

    JComboBoxForEnum unitCombo = new JComboBoxForEnum(new Object[0], new JComboBoxForCvtUnitRenderer());
    _unitCombos.add(unitCombo);

    JLabel lblUnit = new CvtJLabel(" ");
    _unitLabels.add(lblUnit);

      // Refreshes the unit combo when the text field finally loses focus.
      UpdatingUnitFocusListener unitUpdaterListener = new UpdatingUnitFocusListener(paramIdx, labelIdx);
      valueJTF.addFocusListener(unitUpdaterListener);

      return 1;
  }

  protected int addComponents(int idLaw,
                               int paramIdx,
                               int idxLabel)
  {
    // Columns: label 0, text field 1, unit combo and unit label both 2, button 3; the grid row is
    // the parameter index.
    int x = 0;
    int y = paramIdx;


    GBC gbcLabel = new GBC(x++, y)
      .setWeight(0, 0)
      .setInsets(0, 5, 0, 5)
      .setAnchor(GBC.WEST)
      .setFill(GBC.NONE);

    // Weight 100 gives the text field all extra width, since every other cell has weight 0.
    GBC gbcJText = new GBC(x++, y)
      .setFill(GBC.BOTH)
      .setWeight(100, 0);

    // x is not incremented here, so the combo shares column 2 with the unit label, the combo
    // anchored east and the label west.
    GBC gbcUnitCombo = new GBC(x, y)
    .setWeight(0, 0)
    .setAnchor(GBC.EAST)
    .setInsets(0, 0, 0, 0)
    .setFill(GBC.NONE);

    GBC gbcUnitLabel = new GBC(x++, y)
    .setWeight(0, 0)
    .setAnchor(GBC.WEST)
    .setInsets(0, 2, 0, 2)
    .setFill(GBC.NONE);

    GBC gbcButton = new GBC(x, y)
      .setWeight(0, 0)
      .setAnchor(GBC.EAST)
      .setInsets(0, 5, 0, 5)
      .setFill(GBC.NONE);

    GBC gbcLb = gbcLabel;
    this.add(_labels.get(idxLabel), gbcLb);

    GBC gbcJTF = gbcJText;
    this.add(_valuesJTF.get(idxLabel), gbcJTF);

    this.add(_unitCombos.get(idxLabel), gbcUnitCombo);

    this.add(_unitLabels.get(idxLabel), gbcUnitLabel);

    GBC gbcBtn = gbcButton;
    this.add(_buttons.get(idxLabel), gbcBtn);

    return 1;
  }

  /**
   * Returns the label alone, or the label followed by the symbol in brackets, e.g. label Speed and
   * symbol v give "Speed (v)".
   */
  protected String getLabelName(int paramID)
  {
     StringBuilder label = new StringBuilder();
     label.append(_lawManager.getParamLabel(paramID));
     String symbol = _lawManager.getParamSymbol(paramID);
     if (symbol!=null)
     {
        label.append(" (").append(symbol).append(")");
     }
     return label.toString();
  }

  protected String getToolTip(int paramID)
  {
    // Falls back to the label text when the manager has no tooltip.
    final String ttip = _lawManager.getParamToolTip(paramID);
    if (ttip != null)
      return ttip;
    else
      return getLabelName(paramID);
  }

  protected abstract Collection getautoCompleteListFromParam(int paramIdx);

  protected abstract void paramClic(int paraIdx);

  /**
   * Assumes one row per parameter, so the row index equals the parameter index.
   */
  protected void setCurrentData(int idx, Object data, String tooltip, boolean updateUnit)
  {
     setCurrentData(idx, data, tooltip, updateUnit, idx);
  }
   protected final void setCurrentData(int idx, Object data, String tooltip, boolean updateUnit, int labelIdx)
  {
     // String.valueOf turns a null data into the text "null".
     String txt = String.valueOf(data);

      CvtJTextFieldWithButton textField = _valuesJTF.get(labelIdx);

      // Rebinds the field to the current command array before its text changes.
      textField.setUndoableCmd(_cmds);
      textField.setText(txt);
      if (tooltip != null) textField.setToolTipText(tooltip);

      if (updateUnit)
      {

         _unitUpdater.init(_currentLog, _datamanager, _lawManager, getParserType(idx), _showUnit, _cmds);
         // Passes null as the current unit, leaving the choice to the updater, with the
         // parameter's standard unit as reference.
         _unitUpdater.updateUnit(_unitCombos.get(labelIdx), _unitLabels.get(labelIdx), txt, null, _currentLaw.getParamAt(idx).getDimension().getStandardUnit());
      }
   }

   protected final String getCurrentData(int id)
   {
     // id is a row index, not a parameter index.
     return _valuesJTF.get(id).getText();
   }



  @Override
  public JComponent getCtrlAt(int idx)
  {
    return _valuesJTF.get(idx);
  }





   @Override
   public java.util.List<String> getCurrentParams()
   {
      java.util.List<String> currentParams = new ArrayList<String>();
      if (_valuesJTF == null)
      {
         return currentParams;
      }

      // Texts are returned in row order.
      for (CvtJTextFieldWithButton jtf : _valuesJTF)
      {
         currentParams.add(jtf.getText());
      }

      return currentParams;
   }


  @Override
  public final void validateParamsEx() throws DialogException
  {
    // Requires a current law; each parameter is validated against the row of the same index.
    for (int i = 0 ; i < _currentLaw.getNbrParam() ; i++)
    {
      validateParamsEx(i);
    }
  }

  protected void validateParamsEx(int idx) throws DialogException
  {
     validateParamsEx(idx, idx);
  }

   /**
    * Checks the text of row idxLabel and, if it passes, replaces parameter idx of the current law
    * with a new parameter built from it; a failure throws with the row's field as the component to
    * report on.
    */
   protected void validateParamsEx(int idx, int idxLabel) throws DialogException
  {
    String code = getCurrentData(idxLabel);
    Param param = _currentLaw.getParamAt(idx);

    int paramID = _lawManager.getParams(_currentLaw.getID())[idx];

    int typeOfParam = _lawManager.getParamType (param.getID());

    // type 1: file parameter
    if (typeOfParam == 1)
    {
      // The text is taken as a path and must name an existing file.
      File f = new File(code);
      if (!f.exists())
      {
        throw new DialogException(
           ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF" , code),
                               this);
      }

      ParamFile newParamFile = new ParamFile(paramID, _currentLaw.getManager());
      newParamFile.setFilePath(code);

      ParamFile oldParam = (ParamFile) _currentLaw.getParamAt(idx);
      // When the path is unchanged, the old parameter's engine string, discontinuities and
      // preprocessing time are carried over; a new path starts without them. The cast requires the
      // parameter at idx to be a ParamFile.
      if (code.equals(oldParam.getFilePath()))
      {
        newParamFile.setEngineString(oldParam.getEngineString());
        newParamFile.setDiscontinuities(oldParam.getDiscontinuities());
        newParamFile.setLastPreprocTime(oldParam.getLastPreprocTime());
      }

      _currentLaw.setParamAt(idx, newParamFile);
      return;
    }


    else
    {
       // An empty value is accepted only for an optional parameter, and then the law's existing
       // parameter is left unchanged.
       if (code.isEmpty())
       {
          if (_lawManager.isFacultativParam(paramID))
          {
             return;
          }
         throw new DialogException(
                 ResCvt.getString("VERIFY_DEFINE_EMPTY"),
                 _valuesJTF.get(idxLabel));
       }


            FormatLogsVerifyHelper verifyHelper = _datamanager.getSyntaxVerifyHelper();
            boolean correct = false;
            // A GrifException holding errors rejects the value; one holding only messages is shown
            // to the user, where a result of -1 cancels and any other result accepts the value.
            try
            {
               correct = verifyHelper.verifySyntax(_datamanager, _cmds, compileOnlyCst(idx), getParserType(idx), false, code);
            }
            catch (GrifException e)
            {
               if (e.containsErrors())
               {
                  throw new DialogException(e, _valuesJTF.get(idxLabel));
               }

                 int ret = GRIFMessagesBox.showMessages(
                                 _valuesJTF.get(idxLabel),
                                 e);
                 if (ret == -1)
                    throw new UserInterruptException(null, _valuesJTF.get(idxLabel));

                 correct = true;
            }

            // The helper's own user-interrupt flag also cancels validation, even when no exception
            // was thrown.
            if (verifyHelper.getUserInterrupt())
              throw new UserInterruptException(null, _valuesJTF.get(idxLabel));

            if (!correct)
            {
              throw new DialogException(
                        ResCvt.getString("DLG_MSG_VALUE_ERROR"),
                        _valuesJTF.get(idxLabel));
            }




      ParamWithUnit newParam = null;
      try
      {
        // Text that parses as a double, e.g. "2.5", becomes a ParamValue; anything else becomes a
        // ParamNamed holding the text. A value equal to Double.MIN_VALUE, the smallest positive
        // double, is stored as 0.
        double value = Double.parseDouble(code);
        if (value == Double.MIN_VALUE)
           value = 0.;
        newParam = new ParamValue(paramID, _lawManager, value);
      }
      catch (NumberFormatException e)
      {
        newParam = new ParamNamed(paramID, _lawManager, code);
      }


      if (_showUnit)
      {
         JComboBoxForEnum unitCombo = _unitCombos.get(idxLabel);
         // An empty combo means there are no unit choices, so setUnit is skipped.
         if (unitCombo.getItemCount() > 0)
         {
            newParam.setUnit((CvtUnit) unitCombo.getSelectedItem());
         }
      }




      _currentLaw.setParamAt(idx, newParam);
    }
  }


  /**
   * Parser type used by syntax checking and unit updates for parameter idx.
   */
  protected abstract int getParserType(int idx);


   protected abstract boolean compileOnlyCst(int idx);

   /**
    * Refreshes one row's unit combo and unit label from its text when focus leaves the field.
    */
   class UpdatingUnitFocusListener extends CvtFocusAdapter
  {
     int _paramIdx;
     int _labelIdx;

      public UpdatingUnitFocusListener(int paramIdx, int labelIdx)
        {
         _paramIdx = paramIdx;
         _labelIdx = labelIdx;
        }

     @Override
     public void focusReallyLost(FocusEvent e)
     {
       if (!_showUnit) return;
       // No update is made when focus moves to the dialog's Cancel button.
       if (e.getOppositeComponent() == getParentBox().getButtonCancel()) return;
       final CvtUnit standardUnit = _currentLaw.getParamAt(_paramIdx).getDimension().getStandardUnit();
       _unitUpdater.init(_currentLog, _datamanager, _lawManager, getParserType(_paramIdx), _showUnit, _cmds);
       // The standard unit is passed as both the current and the reference unit.
       _unitUpdater.updateUnit(_unitCombos.get(_labelIdx), _unitLabels.get(_labelIdx), _valuesJTF.get(_labelIdx).getText(), standardUnit,  standardUnit);
     }
  }



  /**
   * Forwards a row button's click to paramClic with the row index captured when the button was
   * built.
   */
  public final class ClicAdapter implements ActionListener
  {
     private int _idx;

     private ClicAdapter(int idx)
     {
        _idx = idx;
     }

     @Override
     public void actionPerformed(ActionEvent e)
     {
        paramClic(_idx);
     }

  }
}

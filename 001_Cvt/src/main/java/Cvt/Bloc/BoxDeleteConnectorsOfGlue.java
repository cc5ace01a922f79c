package Cvt.Bloc;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Graphic.ToolLink;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/** 
 * Boite de dialogue qui permet de spécifier les nodes d'un glue group 
 * qui auront leur connecteur hors du group supprimé. */
public class BoxDeleteConnectorsOfGlue extends BoxDialogEX
{
  /** Le group en question. */  
  private ToolGlueGroup _glueGrp;
  /** Correspondance entre input du grp et case à cocher. */
  private Map<ToolTagOutput, JCheckBox> _inputsConn;
  /** Correspondance entre output du grp et case à cocher. */
  private Map<ToolTagInput, JCheckBox> _outputsConn;
  
  /** 
   * Constructeur. */
  public BoxDeleteConnectorsOfGlue(JFrame parent, ToolGlueGroup glueGrp)
  {
    super(parent);
    _glueGrp = glueGrp;
    // Both maps stay empty until doCreate runs, and so do getInputsMap and getOutputMap.
    _inputsConn = new HashMap<ToolTagOutput, JCheckBox>();
    _outputsConn = new HashMap<ToolTagInput, JCheckBox>();
  }
  
  
  /**
   * Création de la boite.
   */
  @Override
  protected void doCreate()
  {
    setTitle(ResCvt.getString("DLG_GLUE_GRP_DELETE_CONN_TITLE"));
    
    CvtJPanel panel = new CvtJPanel();
    int y = 0;
    
    // description des inputs du group.
    CvtJPanel inputs = new CvtJPanel();
    inputs.setBorder(BorderFactory.createTitledBorder(null, ResCvt.getString("DLG_GLUE_GRP_DELETE_INPUTS"), TitledBorder.RIGHT, TitledBorder.DEFAULT_POSITION));
    int yInputs = 0;
    // Group inputs are ToolTagOutput and group outputs are ToolTagInput; the map key types follow
    // this.
    List<ToolTagOutput> inputsConn = _glueGrp.getInputs();
    for (ToolTagOutput toolTagOutput : inputsConn)
    {
      JCheckBox cbx = new JCheckBox(toolTagOutput.getDisplayedName());
      // The text goes left of the box, and the column is anchored east, to face the outputs
      // column.
      cbx.setHorizontalTextPosition(SwingConstants.LEFT);
      _inputsConn.put(toolTagOutput, cbx);
      // La case à cocher n'est active que si il n'y a pas de link connecté.
      List observers = new ArrayList();
      observers.addAll(toolTagOutput.getObservers());
      observers.addAll(_glueGrp.getInputInGrp(toolTagOutput).getObservers());
      boolean canDelete = true;
      for (Object object : observers)
        if (object instanceof ToolLink)
        {
          canDelete = false;
          break;
        }
      cbx.setEnabled(canDelete);
      inputs.add(cbx, new GBC(0, yInputs++).setInsets(5).setAnchor(GBC.EAST));
    }

    // description  des outputs du group.
    CvtJPanel outputs = new CvtJPanel();
    outputs.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_GLUE_GRP_DELETE_OUTPUTS")));
    int yOutputs = 0;
    List<ToolTagInput> outputsConn = _glueGrp.getOutPuts();
    for (ToolTagInput toolTagInput : outputsConn)
    {
      // An output checkbox is labelled with its source's name, not the tag's own.
      JCheckBox cbx = new JCheckBox(toolTagInput.getSource().getDisplayedName());
      _outputsConn.put(toolTagInput, cbx);
      // La case à cocher n'est active que si il n'y a pas de link connecté.
      List observers = new ArrayList();
      observers.addAll(toolTagInput.getObservers());
      observers.addAll(_glueGrp.getOutPutInGrp(toolTagInput).getObservers());
      boolean canDelete = true;
      for (Object object : observers)
        if (object instanceof ToolLink)
        {
          canDelete = false;
          break;
        }
      cbx.setEnabled(canDelete);
      outputs.add(cbx, new GBC( 0, yOutputs++).setInsets(5).setAnchor(GBC.WEST));
    }
    
    // The header and the warning span both columns (width 2); inputs sit in column 0 and outputs
    // in column 1.
    panel.add(new CvtJLabel(ResCvt.getString("DLG_GLUE_GRP_DELETE_CONN_SELECT")),
                           new GBC( 0, y, 2, 1).setInsets(10).setAnchor(GBC.CENTER));
    y++;
    // The insets are mirrored: the outer side of each column gets 20.
    panel.add(inputs,  new GBC( 0, y).setFill(GBC.BOTH).setInsets(5,20,5,5).setAnchor(GBC.EAST));
    panel.add(outputs, new GBC( 1, y).setFill(GBC.BOTH).setInsets(5,5,5,20).setAnchor(GBC.WEST));
    
    y++;
    panel.add(new CvtJLabel(ResCvt.getString("DLG_GLUE_GRP_DELETE_CONN_WARNING")),
            new GBC( 0, y, 2, 1).setInsets(10));

    classicInit( panel);
  }
  
  /**
   * No state is copied here; callers read the checkbox states through the two maps.
   */
  @Override
  protected void copyFromCtrl() throws DialogException
  {
    super.copyFromCtrl();
  }

  /** Retourne la correspondance entre inputs des group et case à cocher. */
  public Map<ToolTagOutput, JCheckBox> getInputsMap()
  {
    return _inputsConn;
  }
  /** Retourne la correspondance entre ouput des group et case à cocher. */
  public Map<ToolTagInput, JCheckBox> getOutputMap()
  {
    return _outputsConn;
  }
}

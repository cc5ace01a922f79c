/*
 * Shows a dialog for T1, T0, their units and the scope of the change. The dialog repeats until the
 * entered values pass the interval checks or the user cancels; then the components in scope are
 * changed. Each property change runs at once and is recorded in _cmds, so undo and redo act on all
 * the components together.
 */
package SIL.Cmd;

import Bool.Doc.BoolDocument;

import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Sets at once the proof test interval (T1) and the date of the first test (T0), with their
 * units, of the components of the current SIF, or of all the components of the document. A blank
 * value is left unchanged on the components.
 */
public class SCmdEditT0T1 extends Command
{
  private final CmdArray _cmds;

  public SCmdEditT0T1(Document doc)
  {
    super(doc);
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo()
  {
    CvtJTextField t1 = new CvtJTextField(8);
    CvtJTextField t0 = new CvtJTextField(8);
    JComboBox<TimeUnit> t1Unit = new JComboBox<>(TimeUnit.getUsualUnits());
    JComboBox<TimeUnit> t0Unit = new JComboBox<>(TimeUnit.getUsualUnits());
    // Both units default to years.
    t1Unit.setSelectedItem(TimeUnit.YEAR);
    t0Unit.setSelectedItem(TimeUnit.YEAR);
    JCheckBox forAll = new JCheckBox(ResSIL.getString("DLG_EDIT_T0T1_APPLY_FOR_ALL"));
    forAll.setToolTipText(ResSIL.getString("DLG_EDIT_T0T1_APPLY_FOR_ALL_TOOLTIP"));
    SSIF currentSif = ((BoolDocument) _doc).getCurrentSif();
    // Without a current SIF the box is checked and disabled, so the per-SIF branch below runs only
    // when there is a current SIF.
    forAll.setSelected(currentSif == null);
    forAll.setEnabled(currentSif != null);

    CvtJPanel panel = new CvtJPanel();
    panel.add(new JLabel(ResSIL.getString("DLG_EDIT_T0T1_DESC")), new GBC(0, 0, 3, 1).setAnchor(GBC.WEST));
    panel.add(new JLabel("T1"), new GBC(0, 1).setAnchor(GBC.WEST));
    panel.add(t1, new GBC(1, 1).setFill(GBC.HORIZONTAL));
    panel.add(t1Unit, new GBC(2, 1));
    panel.add(new JLabel("T0"), new GBC(0, 2).setAnchor(GBC.WEST));
    panel.add(t0, new GBC(1, 2).setFill(GBC.HORIZONTAL));
    panel.add(t0Unit, new GBC(2, 2));
    panel.add(forAll, new GBC(0, 3, 3, 1).setAnchor(GBC.WEST));

    // The dialog is shown again after each invalid entry, keeping what was typed.
    while (true)
    {
      int res = CvtOptionPane.showConfirmDialog(_doc.getAppl().getFrame(), panel,
          ResSIL.getString("DLG_EDIT_T0T1_TITLE"), JOptionPane.OK_CANCEL_OPTION);
      if (res != JOptionPane.OK_OPTION)
      {
        // _cmds is handed to the interval checks, so anything they recorded during earlier tries
        // is undone on cancel, and the command then has no effect.
        _cmds.undo();
        withoutEffect = true;
        return;
      }
      try
      {
        // A blank field is not checked. T1 and T0 are checked against intervals from 0 to infinity
        // that differ only in their third argument.
        if (!t1.getText().isBlank())
          ComponentCheck.checkCstInterval(_doc.getLogicalManager(), _cmds, t1,
              new Interval(0.0, Double.POSITIVE_INFINITY, false, true));
        if (!t0.getText().isBlank())
          ComponentCheck.checkCstInterval(_doc.getLogicalManager(), _cmds, t0,
              new Interval(0.0, Double.POSITIVE_INFINITY, true, true));
        break;
      }
      catch (DialogException e)
      {
        // The check message is shown over the panel, and the loop goes on.
        CvtOptionPane.showErrorDialog(panel, e.getMessage());
      }
    }

    List<SLogComponent> comps = new ArrayList<>();
    if (forAll.isSelected())
    {
      for (Object comp : _doc.getLogicalManager().logicals(DataTypes.SIF_COMP))
        comps.add((SLogComponent) comp);
    }
    else
    {
      // Collects the components of the current SIF, found recursively.
      comps.addAll(currentSif.getAllComponentsRec(false));
    }
    for (SLogComponent comp : comps)
    {
      // A value and its unit are changed together. The value is the trimmed text set as a formula,
      // so " 2 " becomes "2".
      if (!t1.getText().isBlank())
      {
        add(new CmdLogModifierFormatLogical(_doc, comp, SLogComponent.PROPERTY_T1, new FormatLogicals(t1.getText().trim())));
        add(new CmdLogChgDataProperty(_doc, comp, SLogComponent.PROPERTY_T1_UNIT, t1Unit.getSelectedItem()));
      }
      if (!t0.getText().isBlank())
      {
        add(new CmdLogModifierFormatLogical(_doc, comp, SLogComponent.PROPERTY_T0, new FormatLogicals(t0.getText().trim())));
        add(new CmdLogChgDataProperty(_doc, comp, SLogComponent.PROPERTY_T0_UNIT, t0Unit.getSelectedItem()));
      }
    }
  }

  /**
   * Runs a change at once and records it for undo and redo.
   */
  private void add(Command cmd)
  {
    cmd.firstdo();
    _cmds.add(cmd);
  }

  @Override
  public void undo()
  {
    _cmds.undo();
  }

  @Override
  public void redo()
  {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }

  @Override
  public boolean noEffect()
  {
    return withoutEffect || _cmds.noEffect();
  }
}

/*
 * Dialog that edits attribute values on one or several logicals by handing each dialog step to a
 * PanelEditAttValues. init passes the data manager, command array, attributes and logicals to the
 * panel and builds the title. doCreate builds the panel and lays it into the dialog, and the copy
 * and cancel steps forward to the same panel.
 */
package Cvt.Att.Box;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.util.Collection;
import java.util.Set;

import javax.swing.JFrame;

import lombok.Getter;

/**
 * Boite d'édition de valeurs d'attributs pour n logiques
 */
public class BoxEditAttValues extends BoxDialogEX
{
  @Getter PanelEditAttValues panel;
  
  public BoxEditAttValues( JFrame parent)
  {
    super( parent);
  }
  
  /**
   * Initialisation
   */
  public void init( DataManager mng, CmdArray cmds, Collection<Logical> affectedLogs, Set<Attribut> attSet)
  {
    // Both init and doCreate create the panel when it is missing, so either can run first and both
    // then use the same instance.
    if (panel == null) panel = new PanelEditAttValues();
    panel.init (mng, cmds, attSet, affectedLogs);
    // Titre
    StringBuilder title = new StringBuilder();
    title.append( ResCvt.getString( "GLOBAL_ATTRIBUTS"));
    // The logical's name is added only when exactly one is edited; with two or more the title is
    // just the attributes label.
    if ( affectedLogs.size() == 1)
    {
      title.append( " - ");
      title.append( affectedLogs.iterator().next().getUserUnderstandableName());
    }
    setTitle( title.toString());
  }

  @Override
  protected void doCreate()
  {
    if (panel == null) panel = new PanelEditAttValues();
    panel.doCreate();
    classicInit( panel);
  }

  @Override
  protected void copyToCtrl()
  {
    panel.copyToCtrl();
  }
  
  @Override
  protected void copyFromCtrl() throws DialogException
  {
    panel.copyFromCtrl();
  }
  
  @Override
  protected void onCancel()
  {
    // The panel's cancel handling runs before the base dialog's cancel.
    panel.onCancel();
    super.onCancel();
  }
}

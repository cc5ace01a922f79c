/*
 * Table model whose logicals are limited to data type 80, built with the value 54 passed to
 * ModelTableSet, adding Default, Color and Display columns after the inherited ones. The logical
 * selector uses the LogZoneGeo filter and shows the same allowed types in its tree. Changing
 * Default goes through OCmdModifierZoneGeoDefault, and Color is editable only for rows whose
 * Display property is true, being hidden otherwise.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtColor;
import Cvt.TableLog.LogicalSelectEditor;
import Cvt.TableLog.ModelTableSet;

import Petro.Cmd.OCmdModifierZoneGeoDefault;

import Util.Bean.CvtBool;

import javax.swing.table.TableCellEditor;

public class OModelTableZoneGeo extends ModelTableSet
{
  public static final boolean WITH_COLORATION = false;
  public OModelTableZoneGeo(Appl appl)
  { super(appl,54); }
  
  @Override
  protected int[] getAllowedDataTypes()
  { return new int[] {80}; }
  
	@Override
	protected TableCellEditor getTableCellEditorLogicals()
	{
		LogicalSelectEditor editor = new LogicalSelectEditor(this, LogZoneGeo.ALLOWED_FILTER);
    editor.setTypesInTree(getAllowedDataTypes());
    return editor;
	}
  
  @Override
  protected void addDelegates()
  {
    super.addDelegates();
    addDelegate(new ModelTableLogPropCvtBool(this,
                                             "DLG_EDIT_ZONEGEO_DEFAULT",
                                             "DLG_EDIT_ZONEGEO_DEFAULT_TOOLTIP",
                                             "Default")
    {
      @Override
      public CmdLogModifier getModificationCommand(Object item,
                                                   Logical log, int c)
      {
        // The edited item is wrapped in a CvtBool before it reaches the command.
        return new OCmdModifierZoneGeoDefault(getDoc(),log,new CvtBool(item));
      }
    });
      
    addDelegate(new ModelTableLogPropCvtColor(this,
                                              "DLG_EDIT_ZONEGEO_COLOR",
                                              "DLG_EDIT_ZONEGEO_COLOR_TOOLTIP",
                                              "Color")
    {
      @Override
      public boolean isCellEditable(int r, int c)
      {
        return getLogical(r).getBoolProperty("Display");
      }
    }.setHideIfDesable(true));

    addDelegate(new ModelTableLogPropCvtBool(this,
                                             "DLG_EDIT_ZONEGEO_DISPLAY",
                                             "DLG_EDIT_ZONEGEO_DISPLAY_TOOLTIP",
                                             "Display"));
  }
}

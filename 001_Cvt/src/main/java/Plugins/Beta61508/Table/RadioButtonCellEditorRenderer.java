/*
 * Provides one panel of Yes/No radio buttons that acts as both renderer and editor for Boolean
 * answer cells. The two buttons share a ButtonGroup. Clicking either button, or pressing on the
 * panel itself, calls stopCellEditing, so a choice is committed at once. getCellEditorValue
 * reports whether Yes is selected. Every call returns the same panel instance, which is why
 * TableModelD1 keeps one instance for rendering and another for editing.
 */
package Plugins.Beta61508.Table;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RadioButtonCellEditorRenderer
       extends AbstractCellEditor
       implements TableCellRenderer, TableCellEditor
{
  /**
   * Single component returned for every cell, so its background and button states are reset on
   * each call.
   */
  private JPanel panelBtn;
  private JRadioButton radioButtonTrue = new JRadioButton(ResCvt.getString("GLOBAL_YES"));
  private JRadioButton radioButtonFalse;
  
  public RadioButtonCellEditorRenderer(){
    this.radioButtonTrue.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e){
        // Committing on each click means the user does not need to leave the cell to save the
        // answer.
        stopCellEditing();
      }
    });
    this.radioButtonTrue.setOpaque(false);
    
    this.radioButtonFalse = new JRadioButton(ResCvt.getString("GLOBAL_NO"));
    this.radioButtonFalse.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e){
        stopCellEditing();
      }
    });
    this.radioButtonFalse.setOpaque(false);
    
    // The group makes the two choices mutually exclusive.
    ButtonGroup grp = new ButtonGroup();
    grp.add(this.radioButtonTrue);
    grp.add(this.radioButtonFalse);
    
    this.panelBtn = new CvtJPanel();
    // A press on the panel outside the buttons also ends editing, keeping whatever button is
    // currently selected.
    this.panelBtn.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        stopCellEditing();
      }
    
    });
    // Yes sits at grid column 0 with a 15 px right inset separating it from No at column 1.
    this.panelBtn.add(this.radioButtonTrue,  new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(0, 0, 0, 15));
    this.panelBtn.add(this.radioButtonFalse, new GBC(1,0).setFill(GBC.HORIZONTAL).setWeight(0, 0));
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column){
    // Selected cells use the table's selection colour while the table has focus and light gray
    // otherwise; unselected cells take the row background from CvtTableCellRenderer.
    if(isSelected && table.hasFocus())
      this.panelBtn.setBackground(table.getSelectionBackground());
    else if(isSelected && !table.hasFocus())
      this.panelBtn.setBackground(Color.LIGHT_GRAY);
    else
      this.panelBtn.setBackground(CvtTableCellRenderer.getBackground(row));
    // equals on the Boolean constants makes a null or non-Boolean value count as neither TRUE nor
    // FALSE without throwing.
    this.radioButtonTrue.setSelected(Boolean.TRUE.equals(value));
    this.radioButtonFalse.setSelected(Boolean.FALSE.equals(value));
    
    return this.panelBtn;
  }
  
  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column){
    // Same state and background logic as the renderer, applied when editing starts.
    this.radioButtonTrue.setSelected(Boolean.TRUE.equals(value));
    this.radioButtonFalse.setSelected(Boolean.FALSE.equals(value));
    if(isSelected && table.hasFocus())
      this.panelBtn.setBackground(table.getSelectionBackground());
    else if(isSelected && !table.hasFocus())
      this.panelBtn.setBackground(Color.LIGHT_GRAY);
    else
      this.panelBtn.setBackground(CvtTableCellRenderer.getBackground(row));
    return this.panelBtn;
  }

  @Override
  public Object getCellEditorValue(){
    // Returns Boolean true only when Yes is selected, so No gives false.
    return this.radioButtonTrue.isSelected();
  }
}

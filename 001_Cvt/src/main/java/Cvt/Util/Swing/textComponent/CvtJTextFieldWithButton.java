/*
 * Puts a text field and a small drop-down button in one panel. The button's menu lists the plugins
 * that define constants, and choosing one builds a command seeded from the constant currently
 * named in the field. A command that has an effect is appended to the array passed to
 * setUndoableCmd, and its resulting name is written into the field, so that array must be set
 * before any menu item is used. init must be called with a DataManager before setText or a plugin
 * import, because both rely on it; init also wires auto-completion and tool tips onto the field.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdCreateLogCstAndDefine;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.Icon.TxtIcon;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPopupMenu;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class CvtJTextFieldWithButton extends CvtJPanel
{
  /**
   * Set by init and null until then.
   */
  protected DataManager _mng;
  protected CvtJTextField _textField;
  /**
   * Receives each command that has an effect; it must be non-null before a menu item runs.
   */
  private CmdArray _undoCmd;

  public CvtJTextFieldWithButton(int cols)
  {
    this(new CvtJTextField(cols));
  }

  public CvtJTextFieldWithButton(CvtJTextField textField)
  {
    super();
    _textField = textField;
    // The panel takes over the field's background and border, and the field's own border is
    // removed so the pair looks like one field.
    setBackground(_textField.getBackground());
    setBorder(_textField.getBorder());
    _textField.setBorder(null);
    // The field takes all extra space, while the button in column 1 keeps its size at the east
    // edge.
    add(_textField, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.WEST).setWeight(100, 100).setInsets(0));
    JButton button = createButtonPlugin();
    add(button, new GBC(1, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(0));
  }

  public void setUndoableCmd(CmdArray cmds)
  {
    _undoCmd = cmds;
  }

  private JButton createButtonPlugin()
  {
    final PluginManager pluginManager = PluginManager.getInstance();

    final JButton b = new JButton();
    // A single-character text icon marks the drop-down.
    b.setIcon(new TxtIcon(Character.toString('\u25BE')));
    b.setBorderPainted(false);

    // Fixed at 16x16 so the layout cannot stretch the button.
    b.setPreferredSize(new Dimension(16, 16));
    b.setMaximumSize(new Dimension(16, 16));
    b.setMinimumSize(new Dimension(16, 16));
    b.setBackground(_textField.getBackground());
  
    // The border is painted only while the mouse hovers, so the button looks flat otherwise.
    b.getModel().addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        ButtonModel model = (ButtonModel) e.getSource();

        if (model.isRollover()) {
          b.setBorderPainted(true);
        } else {
          b.setBorderPainted(false);
        }
      }
      
    });

    final CvtJPopupMenu popup = new CvtJPopupMenu();

    // One menu item per plugin registered for constants; the menu is built once, here, when the
    // button is created.
    for (final GRIFPlugin plug : pluginManager.getLogicalDefinePlugins(DataTypes.CSTS))
      popup.add(plug.getPluginName()).addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          CmdCreateLogCstAndDefine cmd = doImportParamFromPlugin(plug);

          // Null means the command had no effect, so nothing is recorded and the field is left as
          // it is.
          if (cmd == null)
            return;

          _undoCmd.add(cmd);

          Logical newOrExistingLog = cmd.getLog();
          assert (newOrExistingLog != null);
          // The field shows the Name property of the created or existing constant.
          _textField.setText((String) newOrExistingLog.getProperty("Name"));
        }
      });

    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // The popup opens at the button's centre.
        popup.show(b, b.getWidth() / 2, b.getHeight() / 2);
      }
    });

    return b;
  }

  @Override
  public void setToolTipText(String text)
  {
    _textField.setToolTipText(text);
  }

  @Override
  public void setEnabled(boolean bool)
  {
    _textField.setEnabled(bool);
    super.setEnabled(bool);
  }

  public void setEditable(boolean b)
  {
    _textField.setEditable(b);
  }

  public void init(DataManager mng)
  {
    assert (mng != null);
    // Uses the manager's own completion list as the hint source.
    init(mng, mng.getCompletionList());
  }

  public void init(DataManager mng, Collection completionList)
  {
    assert (mng != null);
    _mng = mng;
    CvtTextComponentFactory.setAutoCompletionManager(_textField, completionList);
    CvtTextComponentFactory.setToolTipManager(_textField, _mng);
  }

  public void setText(String str)
  {
    // Only asserts that init and setUndoableCmd have run; the new text is not recorded as a
    // command.
    assert (_mng != null);
    assert (_undoCmd != null);
    _textField.setText(str);
  }

  public String getText()
  {
    return _textField.getText();
  }

  public Document getDocument()
  {
    return _textField.getDocument();
  }

  public CvtJTextField getTextField()
  {
    return _textField;
  }

  protected CmdCreateLogCstAndDefine doImportParamFromPlugin(final GRIFPlugin plug)
  {
    String val = getText();

    // Looks up an existing constant whose name equals the field text; null when none matches.
    LogCst param = (LogCst) _mng.findByName(DataTypes.CSTS, val);
    PluginLogPropsValue defaultLogProps = null;

    // If found, the properties stored on it for this plugin's Init choice become the command's
    // defaults.
    if (param != null)
      defaultLogProps = (PluginLogPropsValue) param
          .getProperty(LogicalDefinePlugin.getLogPropKeyPlugin(plug.getPluginID(),
              LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CSTS, "Init")));

    final CmdCreateLogCstAndDefine cmd = new CmdCreateLogCstAndDefine(_mng.getDoc(), plug);
    cmd.setDefaultLogProps(defaultLogProps);
    // firstdo is invoked before noEffect is checked, and only a command reporting an effect is
    // returned.
    cmd.firstdo();

    if (cmd.noEffect())
      return null;

    return cmd;
  }
}

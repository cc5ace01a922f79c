/*
 * Edits an option that says whether something is shown in the view and whether it is shown in a
 * tooltip, using one check box for each. initPanel builds a row with the two boxes and a
 * stretching filler, stores that row as the option component and passes it to the inherited
 * initPanel. setComponentValue copies a clone of the given option into the boxes, and
 * getComponentValue builds a new option from their states. Both value methods read the check
 * boxes, so initPanel must run before either of them.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class OptionItemViewOrToolTip extends OptionItemLabelAndComp
{
  protected JCheckBox _displayInView;
  protected JCheckBox _displayInToolTip;

  public OptionItemViewOrToolTip(String ongletName, int optType, String labelName, String key, String id)
  {
    super(ongletName, optType, labelName, key, id);
  }

  /**
   * initialise le panel d'edition de l'option.
   */
  @Override
  public void initPanel()
  {
    CvtJPanel rightChecks = new CvtJPanel();

    _displayInView = new JCheckBox(ResCvt.getString("OPTION_DIPLAY_INVIEW"));
    _displayInView.setBorder(BorderFactory.createEmptyBorder(1, 0, 2, 2));

    _displayInToolTip = new JCheckBox(ResCvt.getString("OPTION_DIPLAY_INTOOLTIP"));
    _displayInToolTip.setBorder(BorderFactory.createEmptyBorder(1, 0, 2, 0));

    // Both boxes keep their natural width (weight 0, no fill). Spacing between them comes only
    // from the 10-pixel left inset on the tooltip box.
    rightChecks.add(_displayInView,
                    new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.NONE));

    rightChecks.add(_displayInToolTip,
                    new GBC(2, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(0, 10, 0, 0).setFill(GridBagConstraints.NONE));
    // This empty panel in column 3 takes all spare horizontal space (weight 100, horizontal fill),
    // so the two boxes stay packed to the left of the row.
    rightChecks.add(new CvtJPanel(), new GBC(3, 0).setWeight(100, 0).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL));

    _optionComponent = rightChecks;
    initPanel(rightChecks);
  }

  /**
   * renvoie une nouvelle option construite a partir des cases a cocher.
   * @return l'option editee
   */
  @Override
  public Object getComponentValue()
  {
    // A new option object is built on every call, so a caller that changes the returned value does
    // not change the check boxes.
    ViewOrToolTipOption opt = new ViewOrToolTipOption();
    opt.setDisplayInInfo(_displayInView.isSelected());
    opt.setDisplayInToolTip(_displayInToolTip.isSelected());
    return opt;
  }

  /**
   * affecte l'option a editer.
   * @param val a editer (sera clonee)
   */
  @Override
  protected void setComponentValue(Object val)
  {
    // A value that is not a ViewOrToolTipOption fails here with ClassCastException, and a null
    // value fails with NullPointerException.
    ViewOrToolTipOption df = (ViewOrToolTipOption)((ViewOrToolTipOption)val).clone();
    _displayInView.setSelected(df.isDisplayInInfo());
    _displayInToolTip.setSelected(df.isDisplayInToolTip());
  }

  /**
   * The two flags are independent, so every combination is accepted, including both boxes cleared.
   */
  @Override
  public void verify()
    throws DialogException
  {
  }

  @Override
  protected PropertyUtility createPropertyUtility()
  {
    return new PropertyUtilitySimple(this);
  }

  /**
   * rafraichit les info bulles.
   */
  @Override
  protected void refreshToolTip()
  {
    super.refreshToolTip();
    refreshToolTip(_displayInView);
    refreshToolTip(_displayInToolTip);
  }
}

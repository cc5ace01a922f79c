/*
 * Builds one main tab per attribute of the document, each showing a pie chart above a set of
 * sub-tabs with one attribute-restricted cost panel per attribute value. The values come from the
 * attribute's enumerated constraint when it has one, and otherwise from the distinct string values
 * held by the logicals that use the attribute. Each sub-panel's table is stored under its value
 * string, and the whole map goes to the pie chart along with the top-N limit and the currency from
 * the case analysis parameters.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petro.Computation.Ihm.OPanelResult;
import Petro.Computation.OMocaCaseAnalysis;

import Util.DigitsFormater;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JSplitPane;
import javax.swing.JTable;

public class OPanelCostsAttributeTabs
    extends OPanelResult
{

  private Document          _doc;

  private OMocaCaseAnalysis _ca;

  private DigitsFormater    _df;

  private DigitsFormater    _dfPercent;

  /**
   * Constructor with component managers.
   * 
   * @param doc Document in which the data are collected
   * @param ca Case analysis providing the results.
   * @param df To format values.
   * @param dfPercent To format percentages.
   */
  public OPanelCostsAttributeTabs(
      Document doc,
      OMocaCaseAnalysis ca,
      DigitsFormater df, 
      DigitsFormater dfPercent)
  {
    super();
    _doc = doc;
    _ca = ca;
    _df = df;
    _dfPercent = dfPercent;
    doCreate();
  }

  /**
   * Create the panel.
   */
  public void doCreate()
  {
    // Each collected attribute gets a main tab even when it has no values; its sub-tab pane is
    // then empty.
    final ArrayList<Attribut> attributes = new ArrayList<Attribut>(_doc.getLogicalManager().collect(DataTypes.ATTRIBUTS));
    final CvtJTabbedPane mainTabs = new CvtJTabbedPane();
    for (final Attribut attr : attributes)
    {
      final CvtJTabbedPane childTabs = new CvtJTabbedPane();
      final Collection<Logical> logicalsUsingAttr = attr.getParentUsers();
      // The TreeMap hands the tables to the pie chart sorted by value string; a repeated string
      // replaces the earlier table.
      final Map<String, JTable> attributesTables = new TreeMap<String, JTable>();
      final AttConstraint attConstr = (AttConstraint)attr.getProperty("Constraint");
      if (attConstr != null && attConstr instanceof AttConstraintEnumerate)
      {
        final AttConstraintEnumerate constraintEnum = (AttConstraintEnumerate)attConstr;
        @SuppressWarnings("unchecked")
        final List<Object> objects = (List<Object>)constraintEnum.getProperty("values");
        // Every enumerated value gets a panel, whether or not any logical uses it.
        for (final Object val : objects)
        {
          final OPanelCostsAttributes costPanel = new OPanelCostsAttributes(_doc, _ca, _df, _dfPercent, attr, val);
          attributesTables.put(val.toString(), costPanel.getTable());
          childTabs.add(val.toString(), costPanel);
        }
              
      }
      else
      {
        final List<String> existingValues = new ArrayList<String>();
        // Values are compared as strings, so logicals with the same text share one tab;
        // existingValues tracks the values already added.
        for (final Logical l : logicalsUsingAttr)
        {
          final String val = l.getAttValue(attr).toString();
          if (!existingValues.contains(val))
          {
            final OPanelCostsAttributes costPanel = new OPanelCostsAttributes(_doc, _ca, _df, _dfPercent, attr, val);
            attributesTables.put(val.toString(), costPanel.getTable());
            childTabs.add(val, costPanel);
            existingValues.add(val);
          }
        }
      }
      final String currency = (String)_ca.getParams().getProperty("Moca", "Currency");
      // The top-N setting is read as a long for each attribute and narrowed to int.
      final int n = (int)_ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");
      final OPanelCostsPie chartPanel =
        new OPanelCostsPie(attributesTables, n, attr.getProperty("Name").toString(), 1, currency);
      // Chart on top and value tabs below; resize weight 1 gives extra height to the chart, and
      // the divider starts 300 pixels down.
      final JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, chartPanel, childTabs);
      pane.setDividerLocation(300);
      pane.setOneTouchExpandable(true);
      pane.setResizeWeight(1.);
      mainTabs.add(attr.getProperty("Name").toString(), pane);
    }
    // The main tabs take all of the panel's space.
    add(mainTabs, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100., 100.));
  }
}

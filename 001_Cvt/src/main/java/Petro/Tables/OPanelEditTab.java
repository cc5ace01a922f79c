/*
 * Tab editing panel that keeps its parent's behaviour but uses OModelTableTab as its model.
 */
package Petro.Tables;

import Cvt.Appl;

import Petri12.Tables.QPanelEditTab;

public class OPanelEditTab extends QPanelEditTab {
  /**
   * @param appl Appli
   */
  public OPanelEditTab(Appl appl) {
    super(appl);
  }
  protected void createModelLog(){
    m_modelLog = new OModelTableTab(m_appl);
  }
}

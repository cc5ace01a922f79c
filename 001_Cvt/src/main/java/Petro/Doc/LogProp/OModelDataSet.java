package Petro.Doc.LogProp;

/**
 * Model datas of a variable: an expression whose arguments #1, #2... are the model datas read on
 * components (see LineModelData).
 */
public class OModelDataSet extends LogPropWithFormatLogicalsExpression {

  /**
   * Identifiant utilisé dans le XML
   */
  final public static String ID_XML = "modeldatas";

  @Override
  public OModelDataSet clone() {
    OModelDataSet clone = new OModelDataSet();
    // The clone is filled from this set, so it carries the same expression and the same arguments.
    clone.copy(this);
    return clone;
  }

  @Override
  protected String getXMLKey() {
    return ID_XML;
  }
}

/*
 * Lists the dynamic transition algorithms, each pairing the numeric code stored in the "Moca"
 * DynTransAlgo option with resource keys for its label and tooltip. getAlgo(opts) reads that
 * option and maps the code back to a constant. getValues supplies the order used for display
 * lists.
 */
package Moca;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

/**
 * Enum contenant les algorithmes valides pour les transtions dynamiques
 */
public enum MocaDynAlgo implements EnumWithDesc, WithToolTip {
  // @formatter:off
                      MOCADYNAREFIRE(1, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAREFIRE", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAREFIRE_TOOLTIP"),
                      MOCADYNAPERCENT(2, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAPERCENT", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAPERCENT_TOOLTIP"),
                      MOCADYNACOPROBBYREC(3, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYREC", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYREC_TOOLTIP"),
                      MOCADYNACOPROBBYECH(4, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYECH", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYECH_TOOLTIP"),
                      MOCADYNACOPROBBYINV(5, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYINV", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYINV_TOOLTIP"),
                      MOCADYNACOTIMEBYREC(6, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYREC", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYREC_TOOLTIP"),
                      MOCADYNACOTIMEBYTRUNC(7, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYTRUNC", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYTRUNC_TOOLTIP"),
                      MOCADYNAAUTOMATIC(0, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAAUTOMATIC", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAAUTOMATIC_TOOLTIP");
  // @formatter:on

  private final long   _mocaCode;
  private final String _descKey;
  private final String _tooltipKey;

  /**
   * Holds the same eight constants as values(), but with MOCADYNAAUTOMATIC moved from last to
   * first, so lists built from getValues show it at the top.
   */
  private static final EnumWithDesc[] USABLE_ALGO = {
      MocaDynAlgo.MOCADYNAAUTOMATIC, MocaDynAlgo.MOCADYNAREFIRE,
      MocaDynAlgo.MOCADYNAPERCENT, MocaDynAlgo.MOCADYNACOPROBBYREC,
      MocaDynAlgo.MOCADYNACOPROBBYECH, MocaDynAlgo.MOCADYNACOPROBBYINV,
      MocaDynAlgo.MOCADYNACOTIMEBYREC, MocaDynAlgo.MOCADYNACOTIMEBYTRUNC };

  MocaDynAlgo(long mocaCode, String desc, String tooltip) {
    _mocaCode = mocaCode;
    _descKey = desc;
    _tooltipKey = tooltip;
  }

  public long getCode() {
    return _mocaCode;
  }

  public static MocaDynAlgo getAlgo(OptionsToolsInterface opts) {
    return getAlgo(opts.getLongProperty("Moca", "DynTransAlgo"));
  }

  /**
   * Linear scan over values(). An unknown code, for example 9, trips the assertion when assertions
   * are enabled and otherwise falls back to MOCADYNAAUTOMATIC (code 0).
   */
  private static MocaDynAlgo getAlgo(long code) {
    for(MocaDynAlgo mocaDynAlgo : values()) {
      if(mocaDynAlgo.getCode() == code) {
        return mocaDynAlgo;
      }
    }
    assert (false); // Is it possible?
    return MocaDynAlgo.MOCADYNAAUTOMATIC;
  }

  @Override
  public String getToolTip() {
    // Resolved through ResMoca on each call rather than cached in the constant.
    return ResMoca.getString(_tooltipKey);
  }

  @Override
  public String getDesc() {
    return ResMoca.getString(_descKey);
  }

  @Override
  public EnumWithDesc[] getValues() {
    return USABLE_ALGO;
  }

}

package Computation;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

/** Collection de types pour calcul */
public interface ComputeType extends EnumWithDesc, WithToolTip {}

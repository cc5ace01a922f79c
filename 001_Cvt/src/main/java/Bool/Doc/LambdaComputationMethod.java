package Bool.Doc;

import Bool.Res.ResAralia;

import Cvt.Res.ResIcon;

import Util.EnumWithDesc;

import javax.swing.Icon;

/**
 * How the lambda of a common cause failure is computed from the lambdas of its members.
 */
public enum LambdaComputationMethod implements EnumWithDesc
{
    MAX(ResAralia.DLG_DCC_LAMBDA_COMPUTATION_MAX),
    MIN(ResAralia.DLG_DCC_LAMBDA_COMPUTATION_MIN),
    AVG(ResAralia.DLG_DCC_LAMBDA_COMPUTATION_AVG),
    AVGGEOM(ResAralia.DLG_DCC_LAMBDA_COMPUTATION_AVG_GEOM),
    AVGQUAD(ResAralia.DLG_DCC_LAMBDA_COMPUTATION_AVG_QUADRA);

    /**
     * Resource key of the label; the tooltip and the icon are looked up from the same key.
     */
    private final String _key;

    private LambdaComputationMethod(String key)
    {
        _key = key;
    }

    @Override
    public String getDesc()
    {
        return ResAralia.getString(_key);
    }

    public String getToolTip()
    {
        // The tooltip is stored under the label key with the suffix _DESC.
        return ResAralia.getString(_key + "_DESC");
    }

    /** Picture of the formula, under the resource key of the method. */
    public Icon getIcon()
    {
        return ResIcon.getIcon(_key);
    }

    @Override
    public EnumWithDesc[] getValues()
    {
        return values();
    }
}

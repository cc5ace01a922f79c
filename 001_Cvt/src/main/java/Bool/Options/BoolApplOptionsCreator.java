package Bool.Options;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.ViewOrToolTipOption;

/**
 * Class managing boolean specific options
 */
public class BoolApplOptionsCreator
{
    /**
     * Private constructor: this class only holds static helpers and is never instantiated.
     */
    private BoolApplOptionsCreator()
    {
    }

    public static final String DISPLAYBOOLEANREF = "DisplayBooleanRef";

    /**
     * Creates the boolean specific options.
     *
     * @param mng The {@link OptionManager} where options are created.
     */
    public static void createApplOptions( OptionManager mng )
    {
        final OptionItemViewOrToolTip item = new OptionItemViewOrToolTip( "OPTION_TAB_104_LINK", OptionItem.DOCOPTION,
                "DISPLAY_BOOLEAN_REF_ELINK", "ELink", DISPLAYBOOLEANREF );
        item.setDocDescription( "DISPLAY_BOOLEAN_REF_ELINK_TOOLTIP" );
        // The default value shows the reference link; the final true argument is passed on to the
        // option manager unchanged.
        mng.addOption( item, new ViewOrToolTipOption( true ), true );
    }

}

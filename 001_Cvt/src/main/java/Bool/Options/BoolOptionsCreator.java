package Bool.Options;

import Bool.OptionItemLawAlbizia;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.StringListOption;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResultList;

import Util.Exception.DialogException;
import Util.Graphics.TextPaintConfiguration;

import java.util.List;

/**
 * Class managing boolean specific options
 */
public abstract class BoolOptionsCreator
{

    /**
     * Script giving the average value of the PR target.
     */
    public static final String PFD_AVG_SCRIPT = "$result.bank(/default).target(/nodes/PR/default).value.avg";

    /**
     * Average of the UFI target, the counterpart of PFD_AVG_SCRIPT for the W default script.
     */
    public static final String PFH_AVG_SCRIPT = "$result.bank(/default).target(/nodes/UFI/default).value.avg";

    /**
     * Two scripts separated by a tab: the last PR value, then its average.
     */
    public static final String DEFAULT_SCRIPT_PR = "$result.bank(/default).target(/nodes/PR/default).value.last" + "\t"
            + PFD_AVG_SCRIPT;

    /**
     * Same layout as DEFAULT_SCRIPT_PR, using the UFI target.
     */
    public static final String DEFAULT_SCRIPT_W = "$result.bank(/default).target(/nodes/UFI/default).value.last" + "\t"
            + PFH_AVG_SCRIPT;

    /**
     * Option name "ShowFactor" : the law values are displayed with associated
     * paremeter since, with this options value true.
     */
    public static final String OPTION_LAW_SHOW_FACTOR = "ShowFactor";

    /**
     * Option name "ccf" : this option name is used for specifying whether the
     * ccf values are displayed.
     */
    public static final String OPTION_DISPLAY_CCF = "ccf";

    /**
     * Option name "TargetValue" : this option name is used for specifying which colums are displayed for
     * targets of type SPE
     */
    public static final String OPTION_DISPLAY_TARGET_VALUE = "TargetValue";

    /**
     * Option name "AllocValue" : this option name is used for specifying whether allocation values are displayed
     */
    public static final String OPTION_DISPLAY_ALLOCATION_VALUE = "AllocValue";

    /**
     * Adds the basic options to an option
     *
     * @param mng        The option into which options are defined.
     * @param tabKey     The possible name of the tab (may be <code>null</code>).
     * @param tabNameRes The resource name string id which is the name of a tab.
     */
    public static void createBasicOptions( OptionManager mng, String tabKey, String tabNameRes )
    {
        createBasicOptions( mng, tabKey, tabNameRes, false, ToolGraph.DEFAULT_INFO_FONT_CFG.clone() );
    }

    /**
     * Adds the basic options to an option
     *
     * @param mng        The option into which options are defined.
     * @param tabKey     The possible name of the tab (may be <code>null</code>).
     * @param tabNameRes The resource name string id which is the name of a tab.
     * @param withId     true if the id item must be added to the diplayed node
     *                   information
     * @param defFont    the default font for node info
     */
    public static void createBasicOptions( OptionManager mng, String tabKey, String tabNameRes, boolean withId,
                                           final TextPaintConfiguration defFont )
    {
        createBasicOptions( mng, tabKey, tabNameRes, withId, true, defFont );
    }

    /**
     * Adds the basic options to an option
     *
     * @param mng          The option into which options are defined.
     * @param tabKey       The possible name of the tab (may be <code>null</code>).
     * @param tabNameRes   The resource name string id which is the name of a tab.
     * @param withId       true if the id item must be added to the diplayed node
     *                     information
     * @param displayIDInView true if the ID must be displayed on the graph view
     * @param defFont      the default font for node info
     */
    public static void createBasicOptions( OptionManager mng, String tabKey, String tabNameRes, boolean withId,
                                           boolean displayIDInView, final TextPaintConfiguration defFont )
    {
        OptionItemTextPaintCfg txt = new OptionItemTextPaintCfg( tabNameRes, OptionItem.DOCOPTION, "OPTION_INFO_FONT_CONFIG",
                tabKey, "TxtPaintCfg" );
        txt.setDocDescription( "OPTION_DESC_INFO_FONT_CONFIG" );
        mng.addOption( txt, defFont, true );

        ApplOptionsCreator.createBasicLogOptions( mng, tabKey, tabNameRes, withId, displayIDInView );
    }

    /**
     * Adds script item options.
     *
     * @param mng             The option into which options are defined.
     * @param tabKey          The possible name of the tab (may be <code>null</code>).
     * @param tabNameRes      The resource name string id which is the name of a tab.
     * @param defaultScript   A default script to display.
     * @param afterOptionName The name of the option after which this option must be added
     */
    public static void createScriptItemOptions( OptionManager mng, String tabKey, String tabNameRes,
                                                String defaultScript, String afterOptionName )
    {
        // A null anchor yields -1, which appends at the end; otherwise the item goes just after
        // the named option.
        int nIndex = afterOptionName == null ? -1 : mng.getIndexOfOptionItem( tabKey, afterOptionName ) + 1;

        OptionItemResultDisplayForNodes script = new OptionItemResultDisplayForNodes( tabNameRes,
                "OPTION_NODES_ADDITIONAL_INFO", tabKey, "AddInfoString" );
        script.setDocDescription( "OPTION_DESC_DIPLAY_ADDITIONAL_INFO" );
        mng.addOption( script, new ScriptItemResultList( defaultScript ), true, nIndex );
    }

    /**
     * Add options connected to the existence of failure modes : display laws and
     * common cause factors.
     *
     * @param mng             The option into which options are defined.
     * @param tabKey          The possible name of the tab (may be <code>null</code>).
     * @param tabNameRes      The resource name string id which is the name of a tab.
     * @param afterOptionName The name of the option after which this option must be added
     * @param defaultLaw      The default {@link Law} for this tab.
     */
    public static void createWithFailureModeOptions( OptionManager mng, String tabKey, String tabNameRes,
                                                     String afterOptionName, Law defaultLaw )
    {
        // With an anchor, each following option takes the next slot so the five options stay
        // contiguous and in this order; without one, -1 appends each at the end.
        int nIndex = afterOptionName == null ? -1 : mng.getIndexOfOptionItem( tabKey, afterOptionName ) + 1;
        // If the anchor name is not found and getIndexOfOptionItem returns -1, nIndex becomes 0
        // and the options are inserted at the front of the tab.
        boolean bInsert = nIndex != -1;
        OptionItemViewOrToolTip o;
        OptionItem optDef;
        OptionItem defUse;
        ViewOrToolTipOption val;

        // view law
        o = new OptionItemViewOrToolTip( tabNameRes, OptionItem.DOCOPTION, "OPTION_DIPLAY_LAW", tabKey, "Law" );
        o.setDocDescription( "OPTION_DESC_DIPLAY_LAW" );
        val = new ViewOrToolTipOption( false, true );
        mng.addOption( o, val, true, bInsert ? nIndex++ : -1 );

        // view common cause factor
        o = new OptionItemViewOrToolTip( tabNameRes, OptionItem.DOCOPTION, "OPTION_DIPLAY_CCF", tabKey, OPTION_DISPLAY_CCF );
        o.setDocDescription( "OPTION_DESC_DIPLAY_CCF" );
        val = new ViewOrToolTipOption( false, true );
        mng.addOption( o, val, true, bInsert ? nIndex++ : -1 );

        // diplay default law for uses
        defUse = new OptionItemCheckBool( tabNameRes, OptionItem.DOCOPTION, "OPTION_LAW_USE_DEF", tabKey, "Law.Default.Used" );
        defUse.setDocDescription( "OPTION_DESC_LAW_USE_DEF" );
        final OptionItemLawList defaultLaws = new OptionItemLawList( tabNameRes, OptionItem.DOCOPTION, "OPTION_LAW_LIST", tabKey,
                "Law.List", "Aralia" );
        defaultLaws.setDocDescription( "OPTION_DESC_LAW_LIST" );
        // default law, which must belong to the law list when one is given
        optDef = new OptionItemLawAlbizia( tabNameRes, OptionItem.DOCOPTION, "OPTION_LAW_DEF", tabKey, "Law.Default" )
        {
            @Override
            public void verify() throws DialogException
            {
                super.verify();
                // Reads the checkbox value from the editor component, so the check follows unsaved
                // edits in the dialog rather than stored values.
                boolean bDefLaw = (Boolean) defUse.getComponentValue();
                if( !bDefLaw )
                {
                    return;
                }
                Law defLaw = (Law) getComponentValue();
                if( defLaw == null )
                {
                    return;
                }
                StringListOption lst = (StringListOption) defaultLaws.getComponentValue();
                List<Integer> laws = OptionItemLawList.parseLaws( lst );
                if( laws == null || laws.isEmpty() )
                {
                    return;
                }
                // Membership is tested by law ID, boxed to match the Integer list; a law outside
                // the list raises a dialog error on this option's panel.
                if( !laws.contains( Integer.valueOf( defLaw.getID() ) ) )
                {
                    throw new DialogException( ResCvt.getString( "OPTION_ERR_LAW_DEF" ), getPanel() );
                }
            }
        };
        optDef.setDocDescription( "OPTION_DESC_LAW_DEF" );
        // With no default law supplied, one is created from the "Aralia" manager with id -1 so the
        // option always has a non-null default.
        if( defaultLaw == null )
        {
            defaultLaw = LawManager.getManager( "Aralia" ).createLaw( -1 );
        }
        // defUse and optDef are added before defaultLaws even though the verifier of optDef refers
        // to both of them.
        mng.addOption( defUse, Boolean.TRUE, true, bInsert ? nIndex++ : -1 );
        mng.addOption( optDef, defaultLaw, true, bInsert ? nIndex++ : -1 );
        mng.addOption( defaultLaws, new StringListOption(), true, bInsert ? nIndex++ : -1 );
    }

    /**
     * Creates the options for a tab with the default font, the default PR script
     * and no default law. Uses {@link #createWithFailureModeOptions}.
     *
     * @param mng        The option into which options are defined.
     * @param tabKey     The possible name of the tab.
     * @param tabNameRes The resource name string id which is the name of a tab.
     * @param withId     true if the id item must be added to the diplayed node
     *                   information
     * @pre {@code mng != null}
     * @pre {@code tabKey != null}
     */
    public static void createAllOptions( OptionManager mng, String tabKey, String tabNameRes, boolean withId )
    {
        // Shorthand: ID shown in view, cloned default info font, PR script, and no default law, so
        // an "Aralia" law with id -1 is created.
        createAllOptions( mng, tabKey, tabNameRes, withId, true, ToolGraph.DEFAULT_INFO_FONT_CFG.clone(), DEFAULT_SCRIPT_PR, null );
    }

    /**
     * Creates the options : uses {@link #createWithFailureModeOptions}.
     *
     * @param mng          The option into which options are defined.
     * @param tabKey       The possible name of the tab.
     * @param tabNameRes   The resource name string id which is the name of a tab.
     * @param withId       true if the id option must be in the option editor.
     * @param displayIDInView true if the ID must be displayed in the view
     * @param defFont      the default font for node info
     * @param defaultScript A default script to display.
     * @param law          defaultLaw The default {@link Law} for this tab.
     * @pre {@code mng != null}
     * @pre {@code tabKey != null}
     */
    public static void createAllOptions( OptionManager mng, String tabKey, String tabNameRes, boolean withId,
                                          boolean displayIDInView, final TextPaintConfiguration defFont, String defaultScript, Law law )
    {
        // Order fixes the tab layout: font and basic log options, then attributes, then failure
        // mode options, then the script item; all are appended because every anchor is null.
        createBasicOptions( mng, tabKey, tabNameRes, withId, displayIDInView, defFont );

        ApplOptionsCreator.createAttributesOptions( mng, tabKey, tabNameRes, null );

        createWithFailureModeOptions( mng, tabKey, tabNameRes, null, law );
        createScriptItemOptions( mng, tabKey, tabNameRes, defaultScript, null );
    }

    /**
     * Add general options concerning laws.
     *
     * @param mng The otpion manager.
     * @pre mng!=null
     */
    public static void createGlobalLawOptions( OptionManager mng )
    {
        mng.setTabDescription( "OPTION_TAB_013_COMPUTE_RESULT", "OPTION_TAB_013_COMPUTE_RESULT" );

        OptionItem o;
        o = new OptionItemCheckBool( "OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION, "OPTION_LAW_SHOW_FACTOR", "Laws",
                OPTION_LAW_SHOW_FACTOR );
        o.setDocDescription( "OPTION_DESC_LAW_SHOW_FACTOR" );
        mng.addOption( o, Boolean.FALSE, true );

        o = new OptionItemCheckBool( "OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION, "OPTION_OPTION_SHOW_LAW_PARAMETER_UNIT", "Laws",
                "Law.ShowParamUnit" );
        o.setDocDescription( "OPTION_DESC_OPTION_SHOW_LAW_PARAMETER_UNIT" );
        mng.addOption( o, Boolean.FALSE, true );

    }

}

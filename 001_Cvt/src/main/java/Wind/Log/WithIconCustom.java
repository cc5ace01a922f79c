/*
 * Declares icon and colour properties for a logical type. Log.define adds a formula-valued icon
 * property whose default is null, and a colour property whose default wraps the Swing
 * look-and-feel colour under the key Background3. TypeDef declares no members.
 */
package Wind.Log;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtColor;

import javax.swing.UIManager;

public interface WithIconCustom {
    public interface TypeDef {
    }

    public interface Log {
        static final String PROP_ICON = "Icon";
        static final String PROP_COLOR = "Color";

        /**
         * Returns the builder it receives; only the icon gets a script code, while the colour is
         * edited through CmdLogChgDataProperty.
         */
        @SuppressWarnings("deprecation")
        public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder)
        {
                builder.property(
                        LogPropDefine.builder().key(Log.PROP_ICON).type(FormatLogicals.class)
                        .defaultValueSupplier(() -> null)
                        .descKey("DLG_COMMENTS_PICTURE").tipKey("DLG_COMMENTS_PICTURE_TOOLTIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .scriptCode("icon")
                        .isDefault(false)
                        .build()
                );
            // The default is built each time the supplier runs, from UIManager.getColor, which
            // returns null when the current look and feel has no Background3 entry; CvtColor wraps
            // whatever that call returns.
            builder.property(
                    LogPropDefine.builder().key(Log.PROP_COLOR).type(CvtColor.class)
                    .defaultValueSupplier(() -> new CvtColor(UIManager.getColor("Background3")))
                    .descKey("ICON_COLOR").tipKey("ICON_COLOR_TIP")
                    .cmdLogModifierClass(CmdLogChgDataProperty.class)
                    .build()
            );

            return builder;
        }
    }

}

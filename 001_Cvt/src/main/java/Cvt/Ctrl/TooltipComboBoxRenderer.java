/*
 * Combo box renderer that sets a tooltip for each row of the popup list. When keys are given, the
 * row index picks one; it is shown as is or looked up through ResCvt when multi-language is on,
 * then wrapped into HTML about 60 characters wide. Without keys, the value's text becomes the
 * tooltip.
 */
package Cvt.Ctrl;

import Cvt.Res.ResCvt;

import Util.Txt.TextWrapper;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class TooltipComboBoxRenderer extends BasicComboBoxRenderer {
    
    private List<String> _toolTipsKeys;
    private boolean _multiLangue;

    public TooltipComboBoxRenderer(List<String> toolTipsKeys, boolean multiLangue) {
        _toolTipsKeys = toolTipsKeys;
        _multiLangue = multiLangue;
    }
    public TooltipComboBoxRenderer(List<String> toolTipsKeys) {
        this(toolTipsKeys, false);
    }
    public TooltipComboBoxRenderer(String[] toolTipsKeys) {
        this( toolTipsKeys != null ? Arrays.asList(toolTipsKeys) : null, false);
    }
    public TooltipComboBoxRenderer(String[] toolTipsKeys, boolean multiLangue) {
        this( toolTipsKeys != null ? Arrays.asList(toolTipsKeys) : null, multiLangue);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {

        // The superclass call sets this label's text and colours, and this same component is
        // returned below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (_toolTipsKeys != null && _toolTipsKeys.size() > 0) {
            // Index -1, which is the closed combo's own cell, rows past the key list and null keys
            // all clear the tooltip.
            if (index >= 0 && index < _toolTipsKeys.size() && _toolTipsKeys.get(index) != null) {
                String tooltip = _multiLangue ? ResCvt.getString(_toolTipsKeys.get(index)) : _toolTipsKeys.get(index);
                // The tooltip is set on the shared JList rather than on the cell, so it has to be
                // set or cleared on every call.
                list.setToolTipText(TextWrapper.wrapToHtml(tooltip, 60));
            } else {
                list.setToolTipText(null);
            }
        } else {
            list.setToolTipText(value == null ? null : value.toString());
        }

        return this;
    }
}

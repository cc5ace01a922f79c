/*
 * Holds two display flags for an item, one for the info view and one for the tool tip, and saves
 * them as the text "info tooltip" that readFromXML parses back. getValue picks one of the flags
 * from a boolean. The static isDisplayed looks the option up in the options carried by a
 * GetInfoUtils.GetInfoParams and returns the flag that matches params.forToolTip, or false when
 * anything is missing. clone and equals both work on the two flags, field by field.
 */
package Cvt.Option;

import Cvt.Graphic.GetInfoUtils;

import Util.Bean.CvtCloneable;

import java.util.StringTokenizer;

public class ViewOrToolTipOption implements CvtCloneable {
    private boolean _displayInInfo;
    private boolean _displayInToolTip;

    /**
     * Both flags start false.
     */
    public ViewOrToolTipOption() {}

    public ViewOrToolTipOption(final boolean init) {
        _displayInInfo = init;
        _displayInToolTip = init;
    }

    public ViewOrToolTipOption(final boolean view, final boolean tooltip) {
        _displayInInfo = view;
        _displayInToolTip = tooltip;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        // Copies both flags into a fresh instance through the setters.
        ViewOrToolTipOption clone = new ViewOrToolTipOption();
        clone.setDisplayInInfo(_displayInInfo);
        clone.setDisplayInToolTip(_displayInToolTip);
        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewOrToolTipOption)) return false;
        final ViewOrToolTipOption that = (ViewOrToolTipOption) o;
        if (_displayInInfo != that._displayInInfo) return false;
        if (_displayInToolTip != that._displayInToolTip) return false;
        return true;
    }

    /////////////////////////////////////////////////////
    // methods inherited from Option
    /////////////////////////////////////////////////////

    /**
     * parses the 'String' txt to read the data the option provider ('owner') is responsible of
     *
     * @param txt : the string to read.
     */
    public void readFromXML(final String txt) {
        // The default delimiters split on whitespace. "true false" sets info true and tool tip
        // false, while a single "true" sets both true. On an empty string nextToken throws, the
        // catch swallows it, and both flags keep their earlier values.
        StringTokenizer st = new StringTokenizer(txt);
        try {
            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other token
            // reads as false instead of failing.
            _displayInInfo = Boolean.parseBoolean(st.nextToken());
            if (st.hasMoreTokens()) {
                _displayInToolTip = Boolean.parseBoolean(st.nextToken());
            } else {
                _displayInToolTip = _displayInInfo;
            }
        } catch (Exception e) {
            // nothing
        }
        return;
    }

    /**
     * generate  strings to save the data in a xml format.
     * (node in associatedID and data in text node like <node>txt</node>)
     */
    public String writeToXML() {
        StringBuffer sb = new StringBuffer();
        // Example output: "false true", the two-token form that readFromXML expects.
        sb.append(String.valueOf(_displayInInfo));
        sb.append(" ");
        sb.append(String.valueOf(_displayInToolTip));

        return sb.toString();
    }

    ///////////////////////////////////////////////////////
    // accessors
    ///////////////////////////////////////////////////////

    public boolean isDisplayInInfo() {
        return _displayInInfo;
    }

    public void setDisplayInInfo(boolean inInfo) {
        _displayInInfo = inInfo;
    }

    public boolean isDisplayInToolTip() {
        return _displayInToolTip;
    }

    public void setDisplayInToolTip(boolean inToolTip) {
        _displayInToolTip = inToolTip;
    }

    public boolean getValue(boolean forToolTip) {
        return forToolTip ? _displayInToolTip : _displayInInfo;
    }

    ///////////////////////////////////////////////////////
    // others
    ///////////////////////////////////////////////////////

    public static boolean isDisplayed(GetInfoUtils.GetInfoParams params, String optionID) {
        // Missing params or options count as not displayed.
        if (params == null || params.opts == null) return false;
        // The property stored under params.optionKey and optionID is cast to ViewOrToolTipOption;
        // a null result counts as not displayed.
        ViewOrToolTipOption viewOrToolTipOption = (ViewOrToolTipOption) params.opts.getProperty(params.optionKey, optionID);
        if (viewOrToolTipOption == null) return false;
        return viewOrToolTipOption.getValue(params.forToolTip);
    }
}

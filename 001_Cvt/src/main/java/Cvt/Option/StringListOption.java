package Cvt.Option;

import Util.Bean.CvtCloneable;
import Util.Xml.XMLEscape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * this class allows to store a list of strings
 */
@SuppressWarnings("serial")
public class StringListOption implements CvtCloneable, ListOption<String>
{
    public static final String INI_LIST_SEPARATOR = "\t";

    private List<String> _list;

    /**
     * Creates new StringListOption with an empty list
     */
    public StringListOption()
    {
        _list = new ArrayList<String>();
    }

    /**
     * Creates new StringListOption containing the given items
     */
    public StringListOption(Object... items)
    {
        _list = new ArrayList<String>();
        for (final Object o : items) {
            // Each item is stored by its toString; a null item throws NullPointerException.
            _list.add(o.toString());
        }
    }

    /**
     * Creates a new option with the param list
     * @param    list a  ArrayList
     */
    public StringListOption(List<String> list)
    {
        // The given list is kept, not copied, so later changes by the caller show up here.
        _list = list;
    }

    public StringListOption(Collection<?> list) {
        _list = new ArrayList<>();
        list.forEach(e -> _list.add(e.toString()));
    }

    /**
     * returns the recorded list
     */
    @Override
    public List<String> getList()
    {
        return _list;
    }

    /**
     * returns true if the list is missing or empty
     */
    public boolean isEmpty()
    {
        return _list == null || _list.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StringListOption clone()
    {
        // A new list is made so edits to the clone do not affect this option; the strings
        // themselves are shared.
        return new StringListOption(new ArrayList<String>(_list));    // shallow copy
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof StringListOption)) return false;
        final StringListOption that = (StringListOption) o;
        if (_list != null ? !_list.equals(that._list) : that._list != null) return false;
        return true;
    }

    /////////////////////////////////////////////////////
    // methods inherited from option interface
    /////////////////////////////////////////////////////

   /**
     * parses the string 'txt' to read the data the option provider ('owner') is responsible of
     *
     *@param txt : the string to read.
     */
    public void readFromXML(String txt)
    {
        // The list is reset first, so null text leaves an empty list rather than the old content.
        _list = new ArrayList<>();
        if(txt == null) return;
        txt = XMLEscape.fromXML(txt,true);
        // Entries are tab separated; empty entries are dropped, so a trailing tab adds nothing.
        String[] props = txt.split(INI_LIST_SEPARATOR);
        for (int i = 0; i < props.length; i++) {
            String string = props[i];
            if(string != null && string.length() > 0) {
                _list.add(string);
            }
        }
    }

    /**
     * generate  strings to save the data in a xml format.
     * (node in associatedID and data in text node like <node>txt</node>)
     */
    public String writeToXML()
    {
        StringBuffer sb = new StringBuffer();
        for(String item : _list) {
            sb.append(XMLEscape.toXML(item));
            // Every entry is followed by an escaped tab, including the last one, which readFromXML
            // skips as an empty entry.
            sb.append(XMLEscape.toXML(INI_LIST_SEPARATOR, true));
        }
        return sb.toString();
    }

    @Override
    public String toString()
    {
        return getUserUnderstandableLst();
    }
}

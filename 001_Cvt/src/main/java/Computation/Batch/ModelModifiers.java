/*
 * Groups a list of model modifiers so they can be applied, reverted, cloned and written out as one
 * modifier. modify and unmodify walk the list in insertion order and delegate to each element.
 * clone copies the list element by element. writeExternalXML wraps each element's own XML inside
 * one enclosing element.
 */
package Computation.Batch;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModelModifiers implements ModelModifier, CvtCloneable
{
    private List<DefaultModelModifier>  _modifiers;
    
    public final static String          ID_XML       = "modifiers";
    
    public ModelModifiers()
    {
        _modifiers = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, not a copy, so later addModifier calls also change the caller's
     * list.
     */
    public ModelModifiers(List<DefaultModelModifier> list)
    {
        _modifiers = list;
    }

    public void addModifier(DefaultModelModifier modifier)
    {
        _modifiers.add(modifier);
    }

    @Override
    public void modify()
    {
        for (ModelModifier modif : _modifiers)
        {
            modif.modify();
        }
    }

    @Override
    public void unmodify()
    {
        // Reverts in the same forward order that modify applies, not in reverse.
        for (ModelModifier modif : _modifiers)
        {
            modif.unmodify();
        }
    }

    public List<DefaultModelModifier> getModifiers()
    {
        return _modifiers;
    }

    public boolean isEmpty()
    {
        return _modifiers.isEmpty();
    }

    @Override
    public ModelModifiers clone()
    {
        // Each element is cloned and cast back to DefaultModelModifier. The fresh list means that
        // adding to the clone leaves this instance unchanged.
        ArrayList<DefaultModelModifier> list = new ArrayList<>();
        for (ModelModifier modif : _modifiers)
        {
            list.add((DefaultModelModifier)modif.clone());
        }
        return new ModelModifiers(list);
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException
    {
        // Produces an opening tag, then each modifier's XML followed by a newline, then the
        // closing tag.
        out.write("<" + ID_XML + ">" + "\n");
        for (ModelModifier modif : _modifiers)
        {
            modif.writeExternalXML(out);
            out.write("\n");
        }
        out.write("</" + ID_XML + ">" + "\n");
    }
}

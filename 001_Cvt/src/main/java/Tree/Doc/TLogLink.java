/*
 * A link between tree nodes that reports the tree-link data type and clones into the same class,
 * so copies keep that type.
 */
package Tree.Doc;

import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

public class TLogLink extends LogLink
{
    public TLogLink()
    {
    }

    @Override
    public Logical clone()
    {
        LogLink copy = new TLogLink();
        copy.copy(this);
        return copy;
    }

    @Override
    public int getDataType()
    {
        return DataTypes.LINKS_TREE;
    }
}

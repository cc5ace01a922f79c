package Tree.Import;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;

import com.total.albizia.api.AlbiNode;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Place of an imported node as stored in its attribute 'Graphics@Albizia':
 * {"folder","plan",x,y} for the node, followed by one such entry per shortcut. The plan becomes a
 * page of the document, created on its first use.
 */
public class AlbiziaGraphics
{
    public static final String ATTR_GRAPHICS = "'Graphics@Albizia'";

    /**
     * Only the first entry is read, so the shortcut entries are ignored. Example:
     * {"F","P1",10.5,-3} gives folder F, plan P1, x 10.5 and y -3.
     */
    private static final Pattern ENTRY = Pattern.compile("\\{\"([^\"]*)\",\"([^\"]*)\",(-?[0-9.]+),(-?[0-9.]+)\\}");

    private final ToolNode _graph;
    private Page _referencePage;
    private boolean _withPosition = false;
    private double _x;
    private double _y;

    public AlbiziaGraphics(ToolNode graph)
    {
        _graph = graph;
    }

    /**
     * Reads the place of the node; without one, the node goes on the default page.
     * @param pages pages already made, by folder and plan
     * @param refPage page whose kind the new pages take
     */
    public void construct(AlbiNode node, Map<String, Page> pages, Page defaultPage, Page refPage, Document doc)
    {
        // Set before any early return, so a node without a usable attribute goes on the default
        // page.
        _referencePage = defaultPage;
        String graphics = node.getAttribute(ATTR_GRAPHICS);
        if (graphics == null)
            return;
        Matcher m = ENTRY.matcher(graphics);
        if (!m.find())
            return;
        // Folder and plan are joined without a separator to make the key. The example gives "FP1".
        String key = m.group(1) + m.group(2);
        Page page = pages.get(key);
        if (page == null)
        {
            page = new Page(doc);
            // Only the plan names the page. Pages of the same plan in two folders get the same
            // name.
            page.setName(m.group(2));
            page.setMngType(refPage.getMngType());
            page.setPageType(refPage.getPageType());
            doc.getGraphicManager().addPage(page);
            // Recorded so that later nodes of the same folder and plan share this page.
            pages.put(key, page);
        }
        _referencePage = page;
        _x = Double.parseDouble(m.group(3));
        _y = Double.parseDouble(m.group(4));
        _withPosition = true;
    }

    public Page getReferencePage()
    {
        return _referencePage;
    }

    public ToolNode getGraph()
    {
        return _graph;
    }

    public boolean isWithPosition()
    {
        return _withPosition;
    }

    public double getX()
    {
        return _x;
    }

    public double getY()
    {
        return _y;
    }
}

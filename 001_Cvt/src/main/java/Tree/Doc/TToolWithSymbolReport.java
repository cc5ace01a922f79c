package Tree.Doc;

/**
 * Provides a shorcutLink to another ToolWithSymbolAndReport representing the same logical item.
 *
 */
public interface TToolWithSymbolReport {

    /**
     * When true and a description is shown, layout reserves room for the shortcut triangle beside
     * the remark.
     */
    public boolean withReport();

    public int getShortcutTriangleWidth();

    public int getShortcutTriangleHeight();
}

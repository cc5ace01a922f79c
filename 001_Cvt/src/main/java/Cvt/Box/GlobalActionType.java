/*
 * Strategy to which GlobalActionCollection hands one kind of object: it classifies objects and
 * reports their user counts, states which actions it supports, reads and checks key names and IDs,
 * finds and compares objects by name and ID, and builds the copy, merge and define commands.
 */
package Cvt.Box;

import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.Command;
import Cvt.Document;

import Util.Logging.GRIFMessages;

public interface GlobalActionType {
    public static final int REPLACE = 1;
    public static final int RENUM = 2;
    public static final int SELECT = 4;
    public static final int SELECTALL = 16;
    public static final int READONLY = 128;


    /**
     * isDataOf returns NO_TYPE for foreign objects, and the collection never lowers a NO_USERS
     * count.
     */
    public static final int NO_TYPE = Integer.MIN_VALUE;
    public static final int NO_USERS = Integer.MAX_VALUE;

    public String getTypeName(Document doc);

	public int isDataOf(Object obj);
    public boolean canAction(int action);

    public String getKeyName(Object obj);
    public boolean verifyName(GRIFMessages msgs, Document doc, String name);
    public int getKeyID(Object obj);
    public boolean verifyKeyID(int idnew);

    public Object find(Document doc, Object obj, String name, int id);
    public int compare(Object objc, String name, int id, Object obj, String namefnd, int idfnd);

    public CmdGlobalMerge duplicate(Object orig, String newName, int id, Document doc);
    public CmdGlobalMerge merge(Object orig, Object brother, Document doc);

    public Command define(Object obj, String namenew, int id, boolean keepAutoName);
}

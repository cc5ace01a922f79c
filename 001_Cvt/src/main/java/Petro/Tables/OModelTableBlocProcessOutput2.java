/*
 * Table model built from delegates: basic bloc columns, a profile column, a WithProfilesRef flag,
 * and a reference-profile column editable only while that flag is set, followed by one
 * computed-flow delegate for each PETRO_FLOW logical. Because the flow delegates depend on the
 * document, changeDoc and fireTableStructureChanged clear and rebuild the whole delegate list.
 * When costs are enabled, each computed-flow delegate forms its own column group, named by its
 * key.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Petro.Doc.OLogFlow;
import Petro.Tables.Delegates.OModelTableDelegateBlocBasic;
import Petro.Tables.Delegates.OModelTableDelegateComputedFlows;
import Petro.Tables.Delegates.OModelTableLogPropProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OModelTableBlocProcessOutput2 extends OModelTableLogWithDelegates implements ModelTableLogWithDelegateWithGroupedCol {

    public OModelTableBlocProcessOutput2(Appl appl) {
        super(appl, 72);
    }

    @Override
    protected void addDelegates() {
        // _dataManager may still be null here, in which case buildModel adds only the fixed
        // delegates.
        buildModel(_dataManager);
    }

    private void buildModel(DataManager mng) {
        addDelegate(new OModelTableDelegateBlocBasic(this));
        addDelegate(new OModelTableLogPropProfile
                (this, "DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES", "Profiles"));
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_WITH_REF", "WithProfilesRef"));
        // The anonymous subclass ignores the column index and makes every cell of this delegate
        // follow the row's WithProfilesRef flag.
        addDelegate(new OModelTableLogPropProfile
                (this, "DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES_REF", "ProfilesRef") {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return getLogical(rowIndex).getBoolProperty("WithProfilesRef");
            }
        });

        // Without a data manager there are no flows to list, but reconstructDeleguateTable must
        // still run so the four fixed delegates take effect.
        if (mng == null) {
            reconstructDeleguateTable();
            return;
        }

        // One computed-flow column per flow, keyed by its export name
        Iterator<? extends Logical> it = mng.iterator(DataTypes.PETRO_FLOW);
        while (it.hasNext()) {
            // The cast relies on the PETRO_FLOW iterator yielding only OLogFlow instances.
            OLogFlow flow = (OLogFlow) it.next();
            String grpKey = flow.getExport();
            addDelegate(grpKey, new OModelTableDelegateComputedFlows(this, flow));
        }
        reconstructDeleguateTable();
    }

    @Override
    public void changeDoc(Document doc) {
        // Clearing first stops the fixed delegates from being added again on each rebuild. The new
        // delegates exist before super.changeDoc runs.
        clearDelegates();
        buildModel(doc == null ? null : doc.getLogicalManager());
        super.changeDoc(doc);
    }

    @Override
    public void fireTableStructureChanged() {
        // The rebuild goes through changeDoc with the current document, so flows added or removed
        // since the last build get or lose their columns before listeners are told the structure
        // changed.
        changeDoc(_dataManager == null ? null : _dataManager.getDoc());
        super.fireTableStructureChanged();
    }

    @Override
    public Map<String, List<String>> getGroups() {
        // Returns an empty map when costs are off. Otherwise each computed-flow key maps to a
        // one-element list of itself: flows exported as "A" and "B" give {A:[A], B:[B]}.
        Map<String, List<String>> groups = new HashMap<String, List<String>>();
        boolean withCost = withCost();
        if (withCost) {
            List<ModelTableLogDelegateInterface> delegates = getDelegates();
            for (ModelTableLogDelegateInterface del : delegates) {
                if (del instanceof OModelTableDelegateComputedFlows) {
                    String grpKey = getDelegateKey(del);
                    List<String> groupKeys = new ArrayList<String>();
                    groupKeys.add(grpKey);
                    groups.put(grpKey, groupKeys);
                }
            }
        }
        return groups;
    }

    @Override
    public boolean isGrouped(int col) {
        // Uses the same two conditions as getGroups, so a column is grouped exactly when its
        // delegate appears in the map.
        boolean withCost = withCost();
        ModelTableLogDelegateInterface deleg = getDelegate(col);
        return withCost && deleg instanceof OModelTableDelegateComputedFlows;
    }

    @Override
    public String getGroupKey(int col) {
        // Returns the delegate's key for any column, grouped or not. Callers check isGrouped
        // first.
        ModelTableLogDelegateInterface deleg = getDelegate(col);
        return getDelegateKey(deleg);
    }

    @Override
    public String getGroupName(String groupKey) {
        // The displayed group name is the key itself, which for computed flows is the flow's
        // export name.
        return groupKey;
    }
}

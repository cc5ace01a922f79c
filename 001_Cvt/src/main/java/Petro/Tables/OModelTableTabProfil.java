package Petro.Tables;

import Cvt.Appl;
import Cvt.Plugin.Table.PluginModelDelegateUtils;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Petri12.Tables.QModelTableTabProfil;

import java.util.List;
import java.util.Map;

public class OModelTableTabProfil extends QModelTableTabProfil implements PluginModelDelegateUtils.ModelTableLogWithPlugins {

    private Map<String,List<String>> _groups;

    /**
     * Column index where the step columns begin.
     */
    public static final int IDX_STEPS = 5;

    public OModelTableTabProfil(final Appl appl) {
        super(appl);
    }

    /**
     * Ajoute les delegués des steps, des quantités de flux et ceux contenus dans les plugins
     */
    @Override
    protected void addDelegates() {
        // The parent's delegates are added first, then steps, then flow quantities, then plugins,
        // which fixes the column order.
        super.addDelegates();

        // ajoute les steps
        addDelegate(new OModelTableTabProfilSteps(this));
        addDelegate(new OModelTableTabQtyFlow(this));

        // Plugin delegates are added last, so their columns come after the step and flow quantity
        // ones.
        PluginModelDelegateUtils.addPluginModels(this);
    }

    /**
     * Delegué gérant les arguments et le node
     * @return créateur de delegué
     */
    @Override
    protected ModelTableLogDelegate createDelegateArgs() {
        return new OModelTableTabProfilsArgs(this);
    }

    /**
     * Delegué gérant les valeur des profils
     * @return créateur de delegué
     */
    @Override
    protected ModelTableLogDelegate createDelegateTable(){
        return new OModelTableTabProfilsTable(this);
    }



    @Override
    public void setGroups(Map<String, List<String>> groups) {
        // Stores the given map as is; getGroups returns null until this has been called.
        _groups = groups;

    }

    @Override
    public Map<String, List<String>> getGroups() {
        return _groups;
    }

    @Override
    public boolean isGrouped(int modelColIdx) {
        return PluginModelDelegateUtils.isGrouped(this, modelColIdx);
    }

    @Override
    public String getGroupKey(int modelColIdx) {
        return PluginModelDelegateUtils.getGroupKey(this, modelColIdx);
    }

    @Override
    public String getGroupName(String groupKey) {
        return PluginModelDelegateUtils.getGroupName(this, groupKey);
    }
}

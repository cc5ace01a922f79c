/*
 * Refreshes the ToolSIF of every SIF touched by a batch of property changes. Only LogEventProp
 * events on LogSILBDDVariable are read, and a variable counts when one of its changed properties
 * is in the listed set or is null. The parent SIFs of such variables are collected once each, in
 * first-seen order, and then redrawn. A failure on one SIF goes to logListenerError, and the
 * remaining SIFs are still refreshed.
 */
package SIL.Doc;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListenerAdapter;
import Cvt.Logical.Logical;

import Util.UniqFlag;

import java.util.LinkedHashSet;
import java.util.Set;

public class ToolSIFLogListener extends LogListenerAdapter
{
    @Override
    public void modified(LogEvent... evts)
    {
        super.modified(evts);
        Set<SSIF> ssifs = new LinkedHashSet<>();
        // One flag is taken for the whole batch and passed to every getParentSIFsRec call made for
        // it.
        long flag = UniqFlag.get();
        for (LogEvent evt : evts)
        {
            if (!(evt instanceof LogEventProp))
                continue;
            Logical log = evt.getLogical();
            if (!(log instanceof LogSILBDDVariable sbddVariable))
                continue;
            String[] properties = ((LogEventProp) evt).getProperties();
            for (int i = 0; i < properties.length; i++)
            {
                String property = properties[i];
                if ("Boolref".equals(property)
                        || "sons".equals(property)
                        || "cgfk".equals(property)
                        || "sord".equals(property)
                        || "ccfactivate".equals(property)
                        || "beta".equals(property)
                        || "beta2".equals(property)
                        || "ccfactivate".equals(property)
                        || "beta".equals(property)
                        || "cgfmanualactivate".equals(property) || "cgfmanual".equals(property)
                        || "CompBehavior".equals(property)
                        || "IdenticalTo".equals(property)
                        || "CompNature".equals(property)
                        || "TypeInstru".equals(property)
                        || "Lock".equals(property)
                        || "LockedFile".equals(property)
                        || property == null)
                {
                    LogSILBDDVariable.getParentSIFsRec(ssifs, sbddVariable, flag);
                    // One matching property is enough to collect this variable's parent SIFs, so
                    // its remaining properties are skipped.
                    break;
                }
            }
        }
        for (SSIF ssif : ssifs)
        {
            try
            {
                sifConfigChanged(ssif);
            } catch (Exception e)
            {
                logListenerError(e);
            }
        }
    }

    private void sifConfigChanged(SSIF ssif)
    {
        ToolSIF tgrp = (ToolSIF) ssif.getDoc().getMediator().getGraph(ssif);
        // A SIF with no graph in its document is skipped.
        if (tgrp != null)
            tgrp.refreshSIFImg(ssif);
    }

}

/*
 * Reads a Petro document's XML through SAX callbacks and upgrades models saved under earlier DTD
 * versions. startLogical and startBank create property objects and store them in each element's
 * attribute map under "@LogProp" and "@LogPropParent". endBank and endLogical then hand each
 * result to the parent object found in the enclosing element's map. Values in a superseded format
 * are parked on the parent as "<name>_tmp" properties. After loading, adjustModel runs the
 * adjustNNNN steps in a fixed order: they convert and clear those _tmp values, each step guarded
 * by its own version test. endDocument then evaluates variables and tables and reports the first
 * evaluation error.
 */
package Petro.Import;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolUtil;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Moca.MocaOptions;

import Petri.Doc.PLogTab;
import Petri.Import.MocaXMLDocConnectHandler;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.CmdLogChgComputedFlow;
import Petro.Cmd.CmdLogChgContribVal;
import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Cmd.CmdLogModifierFormatLogicalsExpression;
import Petro.Cmd.OCmdTabProfilsDefine;
import Petro.Cmd.OCmdUpdateFlowUsers;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocProcessProfiled;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroManager;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Planning.Impl.Team.OPeriodTeam;
import Petro.Templates.TemplateTreeNodePetroDoc;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.ConditionUser.LineConditionProcess;
import Petro.Util.ConditionUser.LineConditionUtility;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.LineModelData;
import Petro.deprecated.OProfiles;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;

/**
 * Petro-specific handler layered on MocaXMLDocConnectHandler. Every version test below compares
 * getBaseDtdVersion and getDtdVersion, and many also require the "ODoc" document type, so one file
 * can pass through several upgrade branches in turn.
 */
public class OXMLDocConnectHandler extends MocaXMLDocConnectHandler
{
    /**
     * Passes the reader helper and both version strings straight to the parent handler, which the
     * version tests below depend on.
     */
    public OXMLDocConnectHandler(XMLHelperReader helper,
                                 String version, String baseVersion)
    {
        super(helper, version, baseVersion);
    }

    @Override
    protected void startLogical(String realName, Map attribMap)
        throws SAXException
    {
        // For ODoc files with base DTD at most 11 and DTD at most 6, "blocp-staticmachine" is
        // renamed before any other test so the component branch below reads it. For example, base
        // 11 with DTD 6 is renamed, while base 12 keeps the name and falls to the parent handler.
        if (getDocType().equals("ODoc")
            && (getBaseDtdVersion() <= 11 && getDtdVersion() <= 6)
            && "blocp-staticmachine".equals(realName))
            realName = "blocp-rotatingmachine";
        // Names the PetroManager knows as components, plus the listed plain data kinds, are read
        // as whole logicals. endLogical later registers flow, contrib, cost and zonegeo with the
        // manager itself, so those names must stay in both places.
        if (((PetroManager)getDoc().getLogicalManager())
              .isComponent(realName)
            || "var".equals(realName)
            || "link".equals(realName) || "flow".equals(realName)
            || "contrib".equals(realName) || "zonegeo".equals(realName)
            || "cost".equals(realName))
            readLogical(attribMap);
        else if ("criticalfailure".equals(realName))
        {
            // The failure, event, condition and model-data blocks all follow the same pattern:
            // create, read attributes, store under both keys. Their matching endLogical branch
            // attaches the object to the parent under the element's "name" attribute.
            CriticalFailure prop = new CriticalFailure();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if ("otherfailure".equals(realName))
        {
            OtherFailure prop = new OtherFailure();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
		else if ("additionalfailure".equals(realName))
		{
			AdditionalFailure prop = new AdditionalFailure();
			prop.readAttributsXML(attribMap, this);
			attribMap.put("@LogProp", prop); //$NON-NLS-1$
			attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
		}
        else if ("statevent".equals(realName))
        {
            OStatEvent prop = new OStatEvent();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if ("conditions".equals(realName))
        {
            OConditionSet prop = new OConditionSet();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if ("modeldatas".equals(realName))
        {
            OModelDataSet prop = new OModelDataSet();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if ("periods".equals(realName)) //$NON-NLS-1$
        {
            // Besides the period set itself, an empty list is stored under "@periods". Each nested
            // periodmaintenance, periodcost or periodteam element appends itself to that list in
            // endLogical, and the closing periods element then consumes it.
            CvtPeriodSet periods = new CvtPeriodSet();
            periods.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", periods); //$NON-NLS-1$
            attribMap.put("@LogPropParent", periods); //$NON-NLS-1$
            attribMap.put("@periods", new ArrayList<CvtPeriod>()); //$NON-NLS-1$
        }
        else if ("periodmaintenance".equals(realName)) //$NON-NLS-1$
        {
            // Period objects read their attributes through readExternalXML rather than
            // readAttributsXML, unlike the failure and condition properties above.
            OPeriodMaintenance prop = new OPeriodMaintenance();
            prop.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if ("periodcost".equals(realName)) //$NON-NLS-1$
        {
            OPeriodCost prop = new OPeriodCost();
            prop.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if ("periodteam".equals(realName)) //$NON-NLS-1$
        {
            OPeriodTeam prop = new OPeriodTeam();
            prop.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if ("otabprofile".equals(realName)) //$NON-NLS-1$
        {
            OTabProfile prop = new OTabProfile();
            prop.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else
        {
            // A colnames element gets a list that each closing "lf" child appends to in endBank.
            // The parent handler still processes the element afterwards.
            if (realName.equals("colnames")) //$NON-NLS-1$
                attribMap.put("@TabColnames", new ArrayList<FormatLogicals>()); //$NON-NLS-1$
            super.startLogical(realName, attribMap);
        }
    }

    @Override
    protected void startBank(String realName, Map attribMap)
        throws SAXException
    {
        if ("conditions".equals(realName)) //$NON-NLS-1$
        {
            OConditionSet prop = (OConditionSet) getFatherAttribut(
                "@LogProp"); //$NON-NLS-1$
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if ("modeldatas".equals(realName)) //$NON-NLS-1$
        {
            OModelDataSet prop = (OModelDataSet) getFatherAttribut(
                "@LogProp"); //$NON-NLS-1$
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop); //$NON-NLS-1$
            attribMap.put("@LogPropParent", prop); //$NON-NLS-1$
        }
        else if (realName.equals("args")) //$NON-NLS-1$
        {
            // A fresh list collects the results of this args bank's "lf" children. It is read back
            // when args closes, in endBank or in endLogical.
            attribMap.put("@TabArgs", new ArrayList<FormatLogicals>()); //$NON-NLS-1$
        }
        super.startBank(realName, attribMap);
    }

    /**
     * Closing "lf", "colnames" and "args" banks are handled here entirely. For these three names
     * the parent's endBank is not called, so any default processing it does for them is skipped.
     */
    @Override
    protected void endBank(String realName, Map attribMap)
        throws SAXException
    {
        if ("lf".equals(realName)) //$NON-NLS-1$
        {
            // endLawOrFL leaves the built formula under "@Result". It is then appended to the
            // father's args list if one exists, otherwise to its colnames list. When the father
            // holds neither, the result is not collected here.
            endLawOrFL(realName, attribMap);
            List lstArgs = (List) getFatherAttribut("@TabArgs"); //$NON-NLS-1$
            if (lstArgs == null)
                lstArgs = (List) getFatherAttribut("@TabColnames"); //$NON-NLS-1$
            if (lstArgs != null)
                lstArgs.add(attribMap.get("@Result")); //$NON-NLS-1$
        }
        else if ("colnames".equals(realName)) //$NON-NLS-1$
        {
            LogPropParent propParent = (LogPropParent) getFatherAttribut(
                "@LogPropParent"); //$NON-NLS-1$
            List args = (List) attribMap.get("@TabColnames"); //$NON-NLS-1$
            // Hands the column list gathered from the lf children to the object that owns these
            // columns.
            propParent.setProperty("colnames", args); //$NON-NLS-1$
        }
        else if ("args".equals(realName)) //$NON-NLS-1$
        {
            LogPropParent propParent = (LogPropParent) getFatherAttribut(
                "@LogPropParent"); //$NON-NLS-1$
            List args = (List) attribMap.get("@TabArgs"); //$NON-NLS-1$
            // The property key depends on the parent's type: PLogTab uses "Args", while condition
            // and model-data sets use "args". Any other parent type receives nothing.
            if (propParent instanceof PLogTab)
                propParent.setProperty("Args", args); //$NON-NLS-1$
            else if (propParent instanceof OConditionSet)
                propParent.setProperty("args", args); //$NON-NLS-1$
            else if (propParent instanceof OModelDataSet)
                propParent.setProperty("args", args); //$NON-NLS-1$
        }
        else
            super.endBank(realName, attribMap);
    }

    /**
     * Runs a series of version-gated upgrade blocks before the normal handling. Each block that
     * recognises the element stores its value and returns at once, which skips every later block
     * and the closing dispatch at the bottom. A "propfl" matching none of them falls through to
     * the parent handler.
     */
    @Override
    protected void endLogical(String realName, Map attribMap)
        throws SAXException
    {
        // For files with base DTD below 10, a profiled component's profile formula, read earlier
        // into "Profiles_tmp", is rebuilt here as a new QLogTabProfils table.
        if (getBaseDtdVersion() < 10 && //migration vers 10
            ("blocpi".equals(realName)
            || "bloc-prof".equals(realName)
            || "blocpo".equals(realName)))
        {
            Logical log = this.getLogical(attribMap);
            if (log instanceof OComponentWithProfile)
            {
                // Cas specifique : si le fls Profiles n'avait pas ete charge,
                // c'est qu'il etait ancien : il a ete chargé dans Profiles_tmp
                // on va tester cela, et transformer la famille que le
                // fl connait en QTabProfils
                FormatLogicals oldFlProfiles = 
                    (log.getFLProperty("Profiles_tmp"));
                Logical tab = oldFlProfiles == null
                    ? null : oldFlProfiles.getFirstLogical();
                // Nothing is done when no table is referenced or the reference is already a
                // QLogTabProfils. In both cases Profiles_tmp is left as read.
                if (tab == null || tab instanceof QLogTabProfils)
                {
                }//faux profils
                else
                {
                    DataManager mng = _doc.getLogicalManager();
                    // The new table takes the next free profile-table ID and the component's Name
                    // plus "_profile". For example, a last profile ID of 7 and a component "P1"
                    // give ID 8 and the name "P1_profile".
                    long id = mng.getLastID(DataTypes.TABS_PROFIL)+1L;
                    QLogTabProfils createTabProfile = new QLogTabProfils(
                                ProfilsType.FLOWS);
                    createTabProfile.setProperty("ID", new CvtLong(id));
                    String newName = log.getProperty("Name").toString()
                                        + "_profile";
                    createTabProfile.setProperty("Name", newName);
                    createTabProfile.updateAutoname();
                    // OProfiles derives the time points and, for each flow, the values at those
                    // points from the old formula. These arrays fill the table rows below.
                    OProfiles oldProf=OProfiles.computeProfiles(oldFlProfiles);
                    double[] times = oldProf.getTimes();
                    Map<OLogFlow,double[]> values = oldProf.getProfileValues();

                    //creation des colonnes
                    List<FormatLogicals> flColumns =
                        new ArrayList<FormatLogicals>();
                    // Column 0 is an empty formula that holds the time. Then comes one column per
                    // flow, in manager iteration order, so colcount is the flow count plus one.
                    // For example, 3 flows give 4 columns.
                    flColumns.add(new FormatLogicals(""));
                    for (Iterator it = mng.iterator(DataTypes.PETRO_FLOW);
                        it.hasNext();)
                    {
                        Logical flow = (Logical) it.next();
                        FormatLogicals fl =
                            FormatLogicals.createUnAttachedFormatLogicals(flow,
                                    createTabProfile);
                        flColumns.add(fl);
                    }
                    int colcount = flColumns.size();
                    createTabProfile.setProperty("colcount",
                            new CvtLong(colcount));
                    // The table is added to the manager through a command before its column names
                    // are set and their users registered.
                    CmdLogDataAdd cmdadd = new CmdLogDataAdd(_doc,mng,
                        createTabProfile);
                    cmdadd.firstdo();
                    createTabProfile.setProperty("colnames", flColumns);
                    //pour les update règle nommage des users
                    FormatLogicals.addUsers(flColumns);
                    List<FormatLogicals> defines =
                        new ArrayList<FormatLogicals>();
                    // Builds defines in row-major order: each row is its time followed by one
                    // value per flow column. For example, 2 time points and 3 flows give 2 × 4 = 8
                    // entries. This needs every flow column to have an entry in values with at
                    // least times.length items.
                    for (int j=0;j<times.length;j++)
                    {
                        defines.add(new FormatLogicals(String.valueOf(times[j])));
                        for (int k=1;k<colcount;k++)
                        {
                            Logical flow = flColumns.get(k).getFirstLogical();
                            double val = values.get(flow)[j];
                            defines.add(new FormatLogicals(String.valueOf(val)));
                        }
                    }

                    //definition du profil
                    OCmdTabProfilsDefine cmdDefine =
                        new OCmdTabProfilsDefine(_doc,
                            createTabProfile,defines);
                    cmdDefine.firstdo();
                    //mise a jour du lien de l'objet
                    oldFlProfiles.detachs();
                    FormatLogicals newFLProfils =
                        FormatLogicals.createUnAttachedFormatLogicals(
                        createTabProfile,log);
                    newFLProfils.attachs();
                    log.setProperty("Profiles_tmp",newFLProfils);
                }
            }
        }
        // For ODoc files with base DTD at most 10 and DTD at most 2, the listed formulas are
        // stored as "<name>_tmp" on the parent, with the logical from the father's "@Log" as their
        // parent. adjust2014 later turns these into condition or model-data sets and clears the
        // _tmp key.
        if (getDocType().equals("ODoc")
            && (getBaseDtdVersion() <= 10 && getDtdVersion() <= 2)
            && realName.equals("propfl")) //$NON-NLS-1$
        {
            String resNAme = getAttribut(attribMap, "name"); //$NON-NLS-1$
            Logical log = (Logical) getFatherAttribut("@Log"); //$NON-NLS-1$
            if (log instanceof OLogBlocWithFlow)
            {
                if ("Utilities".equals(resNAme)) //$NON-NLS-1$
                {
                    FormatLogicals fl = (FormatLogicals) getSonsAttribut(
                        "@Result"); //$NON-NLS-1$
                    fl.setParent(log);
                    LogPropParent propParent = (LogPropParent) getFatherAttribut(
                        "@LogPropParent"); //$NON-NLS-1$
                    propParent.setProperty(resNAme + "_tmp", fl); //$NON-NLS-1$
                    return;
                }
                else if ("UserCondStart".equals(resNAme) //$NON-NLS-1$
                         || "UserCondStop".equals(resNAme) //$NON-NLS-1$
                         || "CondToPM".equals(resNAme) //$NON-NLS-1$
                         || "UserCondContrib".equals(resNAme) //$NON-NLS-1$
                         || "UserCondRepairD".equals(resNAme)) //$NON-NLS-1$
                {
                    FormatLogicals fl = (FormatLogicals) getSonsAttribut(
                        "@Result"); //$NON-NLS-1$
                    fl.setParent(log);
                    LogPropParent propParent = (LogPropParent) getFatherAttribut(
                        "@LogPropParent"); //$NON-NLS-1$
                    propParent.setProperty(resNAme + "_tmp", fl); //$NON-NLS-1$
                    return;
                }
            }
            else if (log instanceof OLogVar)
            {
                if ("condition".equals(resNAme)) //$NON-NLS-1$
                {
                    FormatLogicals fl = (FormatLogicals) getSonsAttribut(
                        "@Result"); //$NON-NLS-1$
                    fl.setParent(log);
                    LogPropParent propParent = (LogPropParent) getFatherAttribut(
                        "@LogPropParent"); //$NON-NLS-1$
                    propParent.setProperty(resNAme + "_tmp", fl); //$NON-NLS-1$
                    return;
                }
                else if ("modeldata".equals(resNAme)) //$NON-NLS-1$
                {
                    FormatLogicals fl = (FormatLogicals) getSonsAttribut(
                        "@Result"); //$NON-NLS-1$
                    fl.setParent(log);
                    LogPropParent propParent = (LogPropParent) getFatherAttribut(
                        "@LogPropParent"); //$NON-NLS-1$
                    propParent.setProperty(resNAme + "_tmp", fl); //$NON-NLS-1$
                    return;
                }
            }
        }
        // With base DTD exactly 10, a profile table stores its column names as one formula whose
        // text is comma-separated. It is split here into one formula per column.
        if (getBaseDtdVersion() == 10
            && realName.equals("propfl")) //$NON-NLS-1$
        {
            Logical log = (Logical) getFatherAttribut("@Log"); //$NON-NLS-1$
            String resNAme = getAttribut(attribMap, "name"); //$NON-NLS-1$

            if (log instanceof QLogTabProfils && resNAme.equals("colnames"))
            {
                LogPropParent propParent = (LogPropParent) getFatherAttribut(
                    "@LogPropParent"); //$NON-NLS-1$
                FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
                String code = fl.getText();
                // An empty text or a formula that references no logical yields an empty column
                // list.
                if (code == null || code.isEmpty() || fl.getFirstLogical()==null)
                {
                    propParent.setProperty("colnames", new ArrayList<FormatLogicals>());
                }
                else
                {
                    // The -1 limit keeps trailing empty fields, so the column count always equals
                    // the number of fields. An empty field becomes an empty formula. A non-empty
                    // field must split on "$" into exactly three parts, the middle one a 1-based
                    // index into fl.getLogicals(). For example, "$2$" gives ["", "2", ""] and
                    // selects logs.get(1).
                    String[] split = code.split(",",-1);
                    List<Logical> logs = fl.getLogicals();
                    List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
                    for (int i=0;i<split.length;i++)
                    {
                        //en numeric pas de flow, chaine vide
                        if (split[i].isEmpty())
                            fls.add(new FormatLogicals(""));
                        else
                        {
                            String[] index = split[i].split("\\$",-1);
                            if (index.length==3)
                            {
                                try
                                {
                                    int k = Integer.parseInt(index[1]);
                                    fls.add(
                                        FormatLogicals.createUnAttachedFormatLogicals(
                                                logs.get(k-1),null));
                                }
                                catch (Exception e)
                                {
                                    fls.add(new FormatLogicals(""));
                                }
                            }
                            else
                            {
                                fls.add(new FormatLogicals(""));
                                Loggeur.log(Loggeur.FINE,"colonne non reconnue : " +
                                          split[i]);
                            }

                        }
                    }
                    propParent.setProperty("colnames", fls);
                }
                return;
            }
        }
        // For base DTD below 12, a rotating machine's LambdaDC formula is parked as
        // "LambdaDC_tmp". adjust2016 turns it into CoeffDCD.
        if ((getBaseDtdVersion() < 12 && realName.equals("propfl"))) //$NON-NLS-1$
        {
            //migration vers 12: le LambdaDC devient CoeffDCD pour les machines tournantes
            String resNAme = getAttribut(attribMap, "name"); //$NON-NLS-1$
            Logical log = (Logical) getFatherAttribut("@Log"); //$NON-NLS-1$
            if (log instanceof OLogRotatingMachine)
            {
                if ("LambdaDC".equals(resNAme)) //$NON-NLS-1$
                {
                    FormatLogicals fl = (FormatLogicals) getSonsAttribut(
                        "@Result"); //$NON-NLS-1$
                    fl.setParent(log);
                    LogPropParent propParent = (LogPropParent) getFatherAttribut(
                        "@LogPropParent"); //$NON-NLS-1$
                    propParent.setProperty(resNAme + "_tmp", fl); //$NON-NLS-1$
                    return;
                }
            }
        }
        //migration vers 14: flux calcules des sorties de process
        if ((getBaseDtdVersion() < 14 && realName.equals("propfl"))) //$NON-NLS-1$
        {
            String resNAme = getAttribut(attribMap, "name"); //$NON-NLS-1$
            Logical log = (Logical) getFatherAttribut("@Log"); //$NON-NLS-1$
            if (log instanceof OLogBlocProcessOutput)
            {
                if ("ComputedFlows".equals(resNAme)) //$NON-NLS-1$
                {
                    FormatLogicals fl = (FormatLogicals) getSonsAttribut(
                        "@Result"); //$NON-NLS-1$
                    fl.setParent(log);
                    LogPropParent propParent = (LogPropParent) getFatherAttribut(
                        "@LogPropParent"); //$NON-NLS-1$
                    propParent.setProperty(resNAme + "_tmp", fl); //$NON-NLS-1$
                    return;
                }
            }
        }
        //migration jusqu'a la version 15: on migre les profils de FL -> tab
        if ((getBaseDtdVersion() <= 15 && realName.equals("propfl"))) //$NON-NLS-1$
        {
            String resNAme = getAttribut(attribMap, "name"); //$NON-NLS-1$
            Logical log = (Logical) getFatherAttribut("@Log"); //$NON-NLS-1$
            if (log instanceof OComponentWithProfile
                && ("Profiles".equals(resNAme) //$NON-NLS-1$
                    || "ProfilesRef".equals(resNAme))) //$NON-NLS-1$
            {
                FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
                //conservé en "profiles" aprés migration
                fl.setParent(log);
                LogPropParent propParent = (LogPropParent) getFatherAttribut(
                    "@LogPropParent"); //$NON-NLS-1$
                if (propParent instanceof OTabProfile)
                    propParent.setProperty(resNAme, fl); //$NON-NLS-1$
                else
                    propParent.setProperty(resNAme + "_tmp", fl); //$NON-NLS-1$
                return;
            }
        }
        // For base DTD at most 18, a separator's CoeffRep read directly on the connector goes to
        // "CoeffRep_tmp", which adjust2022 rebuilds as nested AssocValues. When another property
        // object encloses it, the value keeps its own name.
        if ((getBaseDtdVersion() <= 18 && realName.equals("propfl"))) //$NON-NLS-1$
        {
            String resNAme = getAttribut(attribMap, "name"); //$NON-NLS-1$
            Logical log = (Logical) getFatherAttribut("@Log"); //$NON-NLS-1$
            if (log instanceof OLogConnectSep)
            {
                if ("CoeffRep".equals(resNAme)) //$NON-NLS-1$
                {
                    FormatLogicals fl = (FormatLogicals) getSonsAttribut(
                        "@Result"); //$NON-NLS-1$
                    fl.setParent(log);
                    LogPropParent propParent = (LogPropParent) getFatherAttribut(
                        "@LogPropParent"); //$NON-NLS-1$
                    if (propParent instanceof OLogConnectSep)
                        propParent.setProperty(resNAme+"_tmp", fl); //$NON-NLS-1$
                    else
                        propParent.setProperty(resNAme, fl); //$NON-NLS-1$
                    return;
                }
            }
        }
        // A closing "args" element is consumed here only under a condition or model-data set.
        // Under any other parent it falls through and, since it matches no name below, reaches the
        // parent handler.
        if ("args".equals(realName)) //$NON-NLS-1$
        {
            LogPropParent propParent = (LogPropParent) getFatherAttribut(
                "@LogPropParent"); //$NON-NLS-1$
            List args = (List) attribMap.get("@TabArgs"); //$NON-NLS-1$
            if (propParent instanceof OConditionSet)
            {
                propParent.setProperty("args", args); //$NON-NLS-1$
                return;
            }
            else if (propParent instanceof OModelDataSet)
            {
                propParent.setProperty("args", args); //$NON-NLS-1$
                return;
            }
        }
        if ((realName.equals("criticalfailure") //$NON-NLS-1$
             || realName.equals("otherfailure") //$NON-NLS-1$
             || realName.equals("statevent")//$NON-NLS-1$
             || realName.equals("conditions")//$NON-NLS-1$
             || realName.equals("modeldatas")//$NON-NLS-1$
			 || realName.equals("additionalfailure") //$NON-NLS-1$
            || realName.equals("otabprofile"))) //$NON-NLS-1$
        {
            // Attaches the object built in startLogical to the father's "@LogPropParent", using
            // this element's "name" attribute as the property key.
            LogPropParent propParent = (LogPropParent) getFatherAttribut(
                "@LogPropParent"); //$NON-NLS-1$
            Object prop = attribMap.get("@LogProp"); //$NON-NLS-1$
            String propName = getAttribut(attribMap, "name"); //$NON-NLS-1$
            propParent.setProperty(propName, prop);
        }
        else if ("periods".equals(realName)) //$NON-NLS-1$
        {
            CvtPeriodsProvider parent = (CvtPeriodsProvider) getFatherAttribut(
                "@LogPropParent"); //$NON-NLS-1$
            // Chooses the property key for a period set. Below base 14 it is always
            // "PeriodsMaintenance", otherwise the "name" attribute. OComponentWithPM parents below
            // base 16 override either choice with "detailed". For example, base 13 gives
            // "detailed" for such a component and "PeriodsMaintenance" for others, while base 16
            // uses the attribute.
            String propName = null;
            if (getBaseDtdVersion() < 14)
            {
                propName = "PeriodsMaintenance";
            }
            else
            {
                propName = getAttribut(attribMap, "name"); //$NON-NLS-1$
            }
            if (parent instanceof OComponentWithPM
                && getBaseDtdVersion() < 16)
            {
                propName = "detailed"; //$NON-NLS-1$
            }
            CvtPeriodSet periodSet = (CvtPeriodSet) attribMap
                .get("@LogProp"); //$NON-NLS-1$
            // Links the set back to its provider before the set is stored on it.
            periodSet.setPeriodsProviderOnly(parent);

            ((LogPropParent) parent).setProperty(propName, periodSet);

            List<CvtPeriod> lstPeriods = (List) attribMap.get("@periods"); //$NON-NLS-1$
            // A periodic set expects exactly one child period and stores it as "periodref". A
            // non-periodic set takes the whole gathered list. This branch, unlike the property
            // branch above, also calls the parent's endLogical.
            if (periodSet.isBoolProperty("periodic"))
            {
                assert lstPeriods != null && lstPeriods.size() == 1;
                periodSet.setProperty("periodref", lstPeriods.get(0));
            }
            else
            {
                periodSet.setPeriods(lstPeriods);
            }
            // les periodes passent aussi par le traitement par defaut
            super.endLogical(realName, attribMap);
        }
        else if ("periodmaintenance".equals(realName) //$NON-NLS-1$
                 || "periodcost".equals(realName) //$NON-NLS-1$
                 || "periodteam".equals(realName)) //$NON-NLS-1$
        {
            // Appends the finished period to the list created by the enclosing periods element.
            // This requires the father to be a periods element, otherwise the list lookup yields
            // null.
            CvtPeriod period = (CvtPeriod) attribMap.get("@LogProp");
            List<CvtPeriod> lstPeriods = (List) getFatherAttribut(
                "@periods"); //$NON-NLS-1$
            lstPeriods.add(period);
        }
        else if ("flow".equals(realName)) //$NON-NLS-1$
        {
            // These four kinds, read by readLogical in startLogical, are registered with the
            // manager under their numeric type codes instead of going through the parent's
            // endLogical.
            addDataToManager(89, getLogical(attribMap));
        }
        else if ("contrib".equals(realName)) //$NON-NLS-1$
        {
            addDataToManager(93, getLogical(attribMap));
        }
        else if ("cost".equals(realName)) //$NON-NLS-1$
        {
            addDataToManager(94, getLogical(attribMap));
        }
        else if ("zonegeo".equals(realName)) //$NON-NLS-1$
        {
            addDataToManager(54, getLogical(attribMap));
        }
        else
        {
            super.endLogical(realName, attribMap);
        }
    }

    /**
     * Construction d'un jeu de conditions à partir des process conditions
     * Compatibilité pour migrer les logiques anciennes
     */
    private OConditionSet createConditionProcessSet(Logical parentLog,
                    FormatLogicals flOld)
    {
        OConditionSet set = new OConditionSet();
        if (flOld == null || flOld.getFirstLogical() == null)
            return set;
        boolean or = flOld.getText().contains("|");
        List<LineModel> lines =
            LineConditionProcess.computeLines(flOld);

        double espilon = parentLog.getDoc().getDocOptions().
                getFloatProperty("Export",
                    "usercond.espilon");
        List<FormatLogicals> args =
            LineConditionProcess.computeConditions(lines,espilon);
        set.setProperty("args", args);
        set.setProperty("mode",
            or?OConditionSet.ConditionMode.OR:OConditionSet.ConditionMode.AND);
        return set;
    }

    /**
     * Construction d'un jeu de conditions à partir des utilities
     * Compatibilité pour migrer les logiques anciennes
     */
    private OConditionSet createConditionUtilitySet(Logical parentLog,
                    FormatLogicals flOld)
    {
        OConditionSet set = new OConditionSet();
        if (flOld == null || flOld.getFirstLogical() == null)
            return set;
        boolean or = flOld.getText().contains("|");
        List<LineModel> lines =
            LineConditionUtility.computeLines(flOld);

        List<FormatLogicals> args =
            LineConditionUtility.computeConditions(lines);
        set.setProperty("args", args);
        set.setProperty("mode",
            or?OConditionSet.ConditionMode.OR:OConditionSet.ConditionMode.AND);
        return set;
    }

    /**
     * Construction d'un jeu de modeldatas à partir de l'ancienne formule
     * Compatibilité pour migrer les logiques anciennes
     */
    private OModelDataSet createModelDataSet(Logical parentLog,
                    FormatLogicals flOld)
    {
        OModelDataSet set = new OModelDataSet();
        if (flOld == null || flOld.getFirstLogical() == null)
            return set;

        List<LineModel> lines = new ArrayList<LineModel>();
        LineModelData data =
            LineModelData.computeLine(parentLog.getDoc().getLogicalManager(),
                flOld);
        if (data != null)
            lines.add(data);

        List<FormatLogicals> args =
            LineModelData.computeModelDatas(lines);
        set.setProperty("args", args);
        set.setProperty("expression", new FormatLogicals(""));
        return set;
    }

    /**
     * Lazily created compiler shared by all handler instances. compile re-initialises it with the
     * manager and target logical on every call, so no parse context carries over between
     * components.
     */
    private static OCompilHelper _oCompil = null;
    public static OCompilHelper getCompilHelper()
    {
        if (_oCompil == null)
            _oCompil = new OCompilHelper();
        return _oCompil;
    }

    /**
     * Chaque formatLog doit être parent du bon log etc...
     */
    private void compile(Logical log, List<FormatLogicals> fls)
    {
        OCompilHelper oCompil = getCompilHelper();
        oCompil.init(_doc.getLogicalManager(), log);
        oCompil.setParsingType(OCompilHelper.COMPONENTPARSING);
        oCompil.setTarget(1);
        for (FormatLogicals fl : fls)
        {
            if (fl.getText()!=null && fl.getText().length()>0)
                oCompil.action(fl);
            fl.setParent(log);fl.attachs();
        }
    }

    /** Methode de conversion des updates de conditions */
    private void convertAndCompile_ConditionProcess(Logical log, String prop)
    {
        FormatLogicals flTmp = log.getFLProperty(prop + "_tmp");
        log.setProperty(prop + "_tmp", null);
        OConditionSet set = createConditionProcessSet(log, flTmp);
        if (set.isEmpty() && log instanceof OLogVar)
            log.setProperty(prop, null);
        else
        {
            log.setProperty(prop, set);
            compile(log, set.getAllFls());
        }
    }

    /** Methode de conversion du lambdaDC pour le 12 */
    private void convertAndCompile_LambdaDC(OLogRotatingMachine log, String prop)
    {
        FormatLogicals flTmp = log.getFLProperty(prop + "_tmp");
        if (flTmp == null)
            return;

        log.setProperty(prop + "_tmp", null);

        StringBuffer define = new StringBuffer();
        if (log.getCriticalFailures().isEmpty())
        {
            define.append("1.0");
        }
        else
        {
            define.append("(");
            define.append(flTmp.getFormatedText());
            define.append(")/(");
            define.append(log.getFLProperty("LambdaC").toString());
            define.append(")");
        }
        FormatLogicals fl = new FormatLogicals(define.toString());
        log.setProperty("CoeffDCD", fl);


        List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
        fls.add(fl);
        compile(log, fls);
    }

    /** Methode de conversion des updates de conditions */
    private void convertAndCompile_ConditionUtility(Logical log, String prop)
    {
        FormatLogicals fl = log.getFLProperty(prop + "_tmp");
        OConditionSet set = createConditionUtilitySet(log, fl);
        log.setProperty(prop, set);
        log.setProperty(prop+"_tmp",null);
        compile(log, set.getAllFls());
    }

    /** Methode de conversion pour migrer les modeldata des variables */
    private void convertAndCompile_ModelData(OLogVar log, String prop)
    {
        FormatLogicals fl = log.getFLProperty(prop + "_tmp");
        log.setProperty(prop + "_tmp", null);
        OModelDataSet set = createModelDataSet(log, fl);
        if (set.isEmpty())
            log.setProperty(prop, null);
        else
        {
            log.setProperty(prop, set);
            compile(log, set.getAllFls());
        }
    }

    /** Methode de conversion des updates de flux calculés */
    private void convertAndCompile_ComputedFlows(OLogBlocProcessOutput log, String prop)
    {
        FormatLogicals flTmp = log.getFLProperty(prop + "_tmp");
        if (flTmp == null)
            return;
        log.setProperty(prop + "_tmp", null);
        List<Logical> logFlows = flTmp.getLogicals();
        for (Logical logFlow:logFlows)
        {
            CmdLogChgComputedFlow cmd =
                new CmdLogChgComputedFlow(getDoc(), log, (OLogFlow)logFlow,
                    new FormatLogicals("0.0"));
            cmd.firstdo();
        }
    }

    /** Methode de conversion des updates sur l'ordre des composants */
    private void udpateConnectorConvDivComponentsOrder(OLogConnectConvDiv log,
                List<LogNode> nodes)
    {
        FormatLogicals fl = new FormatLogicals(nodes);
        FormatLogsCollectionCompiler compiler = getCollectionCompiler(log);
        compiler.action(fl);
        log.setProperty("CompOrder", fl);//pas de cmd car à ce moment la
        // log n'est pas
                                        // attaché
        fl.attachs();
    }

    /**
     * Convertit les identifiants numeriques présents dans l'expression d'un
     * modeldata ou d'une condition ou de l'utility
     */
    private void convertAndCompileExpression(Logical log, String property)
    {
        LogPropWithFormatLogicalsExpression dataset = (LogPropWithFormatLogicalsExpression) log
                        .getProperty(property);
        if (dataset == null)
            return;
        FormatLogicals fl = (FormatLogicals) dataset.getProperty("expression");
        String code = fl.getFormatedText();
        if (code.isEmpty())
            return;
        Pattern p = Pattern.compile("(\\w+)"); //$NON-NLS-1$
        Matcher m = p.matcher(code);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            //candidat au numero
            String num = m.group(1);
            int idx = -1;
            try
            {
                idx = Integer.parseInt(num);
            }
            catch (NumberFormatException e)
            {
                //this is not an identifiant
                continue;
            }

            m.appendReplacement(sb, "#" + (idx + 1)); //$NON-NLS-1$
        }
        m.appendTail(sb);
        LogPropWithFormatLogicalsExpression newDataset = dataset.clone();
        newDataset.setProperty("expression", new FormatLogicals(sb.toString()));

        CmdLogModifierFormatLogicalsExpression cmdData = new CmdLogModifierFormatLogicalsExpression(
                        _doc,
                        log,
                        property,
                        newDataset);
        cmdData.firstdo();
    }

    /**
     * Convertit les profils en tab profile
     */
    private void convertAndCompileProfile(Logical log, String property)
    {
        FormatLogicals flProf = (log
                        .getFLProperty(property + "_tmp"));
        if (flProf == null || flProf.getFirstLogical() == null)
        {
        }
        else
        {//migration en tabProfil
            flProf.setParent(log);
            OTabProfile prof = new OTabProfile();
            prof.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
            prof.setProperty("Profiles", flProf);
            log.setProperty(property, prof);
            flProf.attachs();
        }
        log.setProperty(property + "_tmp", null);
    }
    /**
     * Shared lazily created compiler. getCollectionCompiler re-initialises it on each call with
     * the manager, the writing logical and the manager's component types.
     */
    private static FormatLogsCollectionCompiler _collectionCompiler = null;
    /**
     * Rends un compileur pour une collection de FormatLogicals Necessaire pour
     * compiler les collections en import
     * @param log le logical qui ecrit les flow
     * @return le compilateur
     */
    protected FormatLogsCollectionCompiler getCollectionCompiler(Logical log)
    {
        if (_collectionCompiler == null)
            _collectionCompiler = new FormatLogsCollectionCompiler();
        PetroManager mng = (PetroManager)getDoc().getLogicalManager();
        _collectionCompiler.init(mng, log, mng.getComponentTypes());
        return _collectionCompiler;
    }

    /**
     * For ODoc files with base DTD at most 10 and DTD at most 2, the _tmp formulas parked in
     * endLogical become condition and model-data sets. Each iterator's items are cast to the class
     * named in its loop, so a logical of another class under that code would throw.
     */
    private void adjust2014()
    {
        PetroManager mng = (PetroManager)getDoc().getLogicalManager();
        if(getDocType().equals("ODoc")
           && (getBaseDtdVersion() <= 10 && getDtdVersion() <= 2))
        {
            // ==> CondToPM / UserCondStart / UserCondStop / UserCondContrib
            // / UserCondRepairD / Utilities
            Iterator it = mng.iterator(new int[]{80});

            while (it.hasNext())
            {
                OLogRotatingMachine log = (OLogRotatingMachine) it.next();

                convertAndCompile_ConditionProcess(log,"UserCondContrib");
                convertAndCompile_ConditionProcess(log,"UserCondStart");
                convertAndCompile_ConditionProcess(log,"UserCondStop");
                convertAndCompile_ConditionProcess(log,"CondToPM");
                convertAndCompile_ConditionProcess(log,"UserCondRepairD");
                convertAndCompile_ConditionUtility(log,"Utilities");
            }

            it = mng.iterator(new int[]{90});

            while (it.hasNext())
            {
                OLogBlocTank log = (OLogBlocTank) it.next();
                convertAndCompile_ConditionProcess(log,"UserCondStart");
            }

            it = mng.iterator(new int[]{74});

            while (it.hasNext())
            {
                OLogBlocProcessProfiled log = (OLogBlocProcessProfiled) it.next();
                convertAndCompile_ConditionUtility(log, "Utilities");
            }

            it = mng.iterator(new int[]{100});
            while (it.hasNext())
            {
                OLogVar log = (OLogVar) it.next();
                convertAndCompile_ConditionProcess(log, "condition");
                convertAndCompile_ModelData(log, "modeldata");
            }
        }
        // For base DTD at most 10 and DTD below 4, connectors get an explicit component order
        // built from their neighbour nodes.
        if (getBaseDtdVersion() <= 10 && getDtdVersion() < 4)
        {
            // modif de l'ordre des composants d'un connecteur de div / conv
            Iterator it = mng.iterator(new int[]{77});

            while (it.hasNext())
            {
                OLogConnectConvDiv log = (OLogConnectConvDiv) it.next();
                List<LogNode> amontNodes = log.getPreviousNodes();
                List<LogNode> avalNodes = log.getNextNodes();

                // With one upstream and several downstream nodes, the downstream order is written
                // only for PRIORITY_ORDERED. With several upstream and one downstream, the
                // upstream order is written unless the type is CLASSIC with OptimAuto off.
                // Connectors with one node on each side, or several on each side, are left
                // untouched.
                if ((amontNodes.size() == 1) && (avalNodes.size() > 1)) // DIV
                {
                    OLogConnectConvDiv.ConnectorDivType type =
                        (OLogConnectConvDiv.ConnectorDivType) log
                        .getProperty("ConnectDivType");
                    if (type == OLogConnectConvDiv.ConnectorDivType.PRIORITY_ORDERED)
                    {
                        udpateConnectorConvDivComponentsOrder(log, avalNodes);
                    }
                }
                else if ((amontNodes.size() > 1) && (avalNodes.size() == 1)) // CONV
                {
                    OLogConnectConvDiv.ConnectorConvType type =
                        (OLogConnectConvDiv.ConnectorConvType) log.getProperty("ConnectConvType");
                    boolean noOrder =
                        (type == OLogConnectConvDiv.ConnectorConvType.CLASSIC)
                        && (!log.getBoolProperty("OptimAuto"));
                    if (!noOrder)
                    {
                        udpateConnectorConvDivComponentsOrder(log, amontNodes);
                    }
                }
            }
        }
    }
    /**
     * For ODoc files with base DTD at most 11 and DTD at most 7, the computed flows are all
     * manager flows minus those in NotComputedFlows. For example, flows A, B, C with B listed give
     * A and C, each with value "0.0". The old property is detached and removed in every case.
     */
    private void adjust2015()
    {
        PetroManager mng = (PetroManager)getDoc().getLogicalManager();
        if(getDocType().equals("ODoc")
                && (getBaseDtdVersion() <= 11 && getDtdVersion() <= 7))
        {
            //Passage de la liste des flux non calcules aux flux calcules
            Iterator it = mng.iterator(new int[]{72});
            while(it.hasNext())
            {
                OLogBlocProcessOutput log = (OLogBlocProcessOutput)it.next();
                FormatLogicals flOld = 
                    log.getFLProperty("NotComputedFlows");
                List<Logical> newLogs =
                    new ArrayList<Logical>(mng.collect(DataTypes.PETRO_FLOW));
                if (flOld != null)
                {
                    List<? extends Logical> oldLogs = flOld.getAttachedLogicals();
                    flOld.detachs();
                    log.setProperty("NotComputedFlows", null);
                    for (Logical deleteLog : oldLogs)
                        newLogs.remove(deleteLog);
                }
                for (Logical logFlow : newLogs)
                {
                    CmdLogChgComputedFlow cmd =
                        new CmdLogChgComputedFlow(getDoc(), log, (OLogFlow)logFlow,
                            new FormatLogicals("0.0"));
                    cmd.firstdo();
                }
            }
        }
    }
    /**
     * Below base 12, this records the document's template type, derives CoeffDCD from LambdaDC,
     * and gives each tank a StockNominal compiled from its StockInit text. At base 12 or below, it
     * also resets SupplyNum to null through a command.
     */
    private void adjust2016()
    {
        PetroManager mng = (PetroManager)getDoc().getLogicalManager();

        //migration version 12
        if (getBaseDtdVersion() < 12)
        {
            getDoc().getGenInfo().setProperty(
                "template-type",
                TemplateTreeNodePetroDoc.getPageType(getDoc()));

            Iterator it = mng.iterator(new int[]{80});
            while (it.hasNext())
            {
                OLogRotatingMachine log = (OLogRotatingMachine) it.next();

                convertAndCompile_LambdaDC(log,"LambdaDC");
            }

            it = mng.iterator(new int[]{90});
            while (it.hasNext())
            {
                OLogBlocTank log = (OLogBlocTank) it.next();
                // The nominal stock is a new formula made from StockInit's formatted text, not the
                // same object. This needs StockInit to be present on every such tank.
                FormatLogicals flInit = log.getFLProperty("StockInit");
                FormatLogicals flNominal = new FormatLogicals(flInit.getFormatedText());
                log.setProperty("StockNominal", flNominal);
                List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
                fls.add(flNominal);
                compile(log, fls);
            }
        }
        //migration version 12
        if (getBaseDtdVersion() <= 12)
        {
            //suppression du supplynum auto
            Iterator it = mng.iterator(new int[]{83});
            while (it.hasNext())
            {
                Logical log = (Logical) it.next();
                CmdLogChgDataProperty reset = new CmdLogChgDataProperty(
                                                                        _doc,
                                                                        log,
                                                                        "SupplyNum",
                                                                        null);
                reset.firstdo();
            }
        }
    }

    /**
     * Below base 13, the "ContribOuput" and "ContribFlow" options are always removed and detached.
     * A contrib is created only when both point at a logical. It takes the next contrib ID and the
     * name "<output export>_<flow export>", and its Output and Flow are compiled with component
     * and flow parsing respectively.
     */
    private void adjust2017()
    {
        PetroManager mng = (PetroManager)getDoc().getLogicalManager();

        //migration version 13:
        if (getBaseDtdVersion() < 13)
        {
            //migration de Contrib Output and Flow en un contrib
            Document doc = getDoc();
            FormatLogicals flOutput = (FormatLogicals) (doc.getDocOptions()
                .getProperty("Moca", "ContribOuput")); //$NON-NLS-1$ //$NON-NLS-2$
            Logical logOutput = (flOutput == null ? null : flOutput
                .getFirstLogical());
            FormatLogicals flFlow = (FormatLogicals) (doc.getDocOptions().getProperty(
                "Moca", "ContribFlow")); //$NON-NLS-1$ //$NON-NLS-2$
            Logical logFlow = (flFlow == null ? null : flFlow
                .getFirstLogical());
            doc.getDocOptions().removeProperty("Moca", "ContribOuput"); //$NON-NLS-1$//$NON-NLS-2$
            doc.getDocOptions().removeProperty("Moca", "ContribFlow"); //$NON-NLS-1$ //$NON-NLS-2$
            if (flOutput != null)
                flOutput.detachs();
            if (flFlow != null)
                flFlow.detachs();

            OLogContrib contrib = null;
            if (logOutput != null && logFlow != null)
            {
                long lastId = mng.getLastID(DataTypes.PETRO_CONTRIB);
                contrib = new OLogContrib();
                // The document is set before addLogical, and the contrib is in the manager before
                // the two compiler commands run on it.
                contrib.setDoc(doc);
                contrib.setProperty("Name", logOutput.getExport() + "_" //$NON-NLS-1$ //$NON-NLS-2$
                    + logFlow.getExport());
                contrib.setProperty("ID", new CvtLong(++lastId));
                contrib.setProperty("AutoName", new CvtBool(false));
                mng.addLogical(contrib);
                CmdLogModifierFLOParamCompiler cmdFL = new CmdLogModifierFLOParamCompiler(
                                doc,
                                contrib,
                                "Output",
                                new FormatLogicals(logOutput.getExport()));
                cmdFL.setParsingType(OCompilHelper.COMPONENTPARSING);
                cmdFL.setTargetType(1);
                cmdFL.firstdo();
                cmdFL = new CmdLogModifierFLOParamCompiler(doc,
                    contrib,
                    "Flow",
                    new FormatLogicals(logFlow.getExport()));
                cmdFL.setParsingType(OCompilHelper.FLOWPARSING);
                cmdFL.setTargetType(1);
                cmdFL.firstdo();
            }
            //Migration des eqpts avec conditions de contrib vers le contib
            Iterator itRM = doc.getLogicalManager()
                .iterator(DataTypes.PETRO_ROTATINGMACHINE);
            while (itRM.hasNext())
            {
                OLogRotatingMachine log = (OLogRotatingMachine) itRM.next();
                //clonage de la condition
                OConditionSet condContrib =
                    (OConditionSet)log.getProperty("UserCondContrib");
                // A non-empty contribution condition is cloned before being cleared through a
                // command. The clone is handed to the new contrib only when one was created above,
                // otherwise it is not used.
                if (condContrib != null && !condContrib.isEmpty())
                {
                    OConditionSet clone = condContrib.clone();
                    //mise a vide de la condition
                    CmdLogModifierFormatLogicalsExpression cmdCond =
                        new CmdLogModifierFormatLogicalsExpression(
                        doc,log,"UserCondContrib",null);
                    cmdCond.firstdo();

                    if (contrib != null)
                    {
                        CmdLogChgContribVal cmdContrib =
                            new CmdLogChgContribVal(doc, contrib, log, clone);
                        cmdContrib.firstdo();
                    }
                }
            }
        }

        // For ODoc files with base DTD at most 13 and DTD at most 10, expressions are renumbered
        // through convertAndCompileExpression. This also covers condition and model-data sets
        // built earlier in adjust2014, which is why adjustModel must keep the steps in order.
        if(getDocType().equals("ODoc")
           && (getBaseDtdVersion() <= 13 && getDtdVersion() <= 10))
        {
            // Permettre la definition de variables en recursif avec des
            // conditions.
            Iterator it = mng.iterator(new int[]{100});
            while (it.hasNext())
            {
                OLogVar log = (OLogVar) it.next();
                convertAndCompileExpression(log, "modeldata");
                convertAndCompileExpression(log, "condition");
            }

            //Definition de la syntaxe des equations dans les utilités
            it =  mng.iterator(new int[]{20});
            while (it.hasNext())
            {
                OLogBloc b = (OLogBloc) it.next();
                // Only blocks carrying utilities are renumbered; other blocks under this code are
                // skipped.
                if (b instanceof OComponentWithUtilities)
                    convertAndCompileExpression(b, "Utilities");
            }

            //Definition de la syntaxe des equations dans les condition des
            //machines / réservoirs / torches
            it =  mng.iterator(new int[]{80});
            while (it.hasNext())
            {
                OLogRotatingMachine log = (OLogRotatingMachine) it.next();
                convertAndCompileExpression(log, "UserCondStart");
                convertAndCompileExpression(log, "UserCondStop");
                convertAndCompileExpression(log, "CondToPM");
                convertAndCompileExpression(log, "UserCondRepairC");
                convertAndCompileExpression(log, "UserCondRepairD");
                convertAndCompileExpression(log, "UserCondRepairA");
                convertAndCompileExpression(log, "UserCondRepairH");
            }
            it = mng.iterator(new int[]{90});
            while (it.hasNext())
            {
                OLogBlocTank log = (OLogBlocTank) it.next();
                convertAndCompileExpression(log, "UserCondStart");
            }

            it = mng.iterator(new int[]{85});
            while (it.hasNext())
            {
                OLogBlocTorch log = (OLogBlocTorch) it.next();
                convertAndCompileExpression(log, "CondToInit");
            }
        }
    }

    /**
     * Migration vers la version 14 : flux calcules et MttrCCF
     */
    private void adjust2018()
    {
        PetroManager mng = (PetroManager) getDoc().getLogicalManager();

        if (getBaseDtdVersion() < 14)
        {
            // Migration des flux calcules
            Iterator it = mng.iterator(new int[]{72});
            while (it.hasNext())
            {
                OLogBlocProcessOutput log = (OLogBlocProcessOutput) it.next();
                convertAndCompile_ComputedFlows(log, "ComputedFlows");
            }

            // Copie de la MttrC en MttrCCF pour les machines tournantes
            Collection<OLogRotatingMachine> eqps = mng
                .logicals(DataTypes.PETRO_ROTATINGMACHINE);
            if (eqps != null)
            {
                for (OLogRotatingMachine eqp : eqps)
                {
                    FormatLogicals mttrc = eqp
                        .getFLProperty("MttrC");
                    FormatLogicals mttrCCF = mttrc.clone();
                    mttrCCF.setParent(eqp);
                    eqp.setProperty("MttrCCF", mttrCCF);
                    mttrCCF.attachs();
                }
            }
        }
    }

    /** Migration a partir de la version 15 */
    private void adjust2019()
    {
        PetroManager mng = (PetroManager) getDoc().getLogicalManager();

        if (getBaseDtdVersion() <= 15)
        {
            Iterator it;

            it = mng.iterator(new int[]{72});
            while (it.hasNext())
            {
                OLogBlocProcessOutput log = (OLogBlocProcessOutput) it.next();
                convertAndCompileProfile(log,"Profiles"); //$NON-NLS-1$
                convertAndCompileProfile(log,"ProfilesRef"); //$NON-NLS-1$
            }

            it = mng.iterator(DataTypes.PETRO_PROCESS_INPUT, DataTypes.PETRO_BLOC_PIQUAGE, DataTypes.PETRO_PROCESS_PROFILED);
            while (it.hasNext())
            {
                OComponentWithProfile log = (OComponentWithProfile) it.next();
                convertAndCompileProfile((Logical)log,"Profiles"); //$NON-NLS-1$
            }
        }
    }

    /** Migration a partir de la version 18 */
    private void adjust2022()
    {
        PetroManager mng = (PetroManager) getDoc().getLogicalManager();

        if (getBaseDtdVersion() <= 18)
        {
            Iterator it;

            it = mng.iterator(new int[]{78});
            while (it.hasNext())
            {
                OLogConnectSep log = (OLogConnectSep) it.next();
                FormatLogicals flProf = (log
                    .getFLProperty("CoeffRep_tmp")); //$NON-NLS-1$
                if (flProf != null)
                {
                    AssocValues coeffsByComps = new AssocValues();
                    List<LogNode> avals = log.getNextNodes();
                    for (LogNode aval : avals)
                    {
                        // Each downstream node is cast to OComponentWithFlow to read its
                        // coefficients from the old formula.
                        double[] coeffs = OLogConnectSep.getCoeffsRepartition(flProf, (OComponentWithFlow)aval);
                        AssocValues coeffsByFlows = new AssocValues();
                        for (int i=0;i<coeffs.length;i++)
                        {
                            AssocValue coef = new AssocValue();
                            coef.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(
                                mng.get(DataTypes.PETRO_FLOW, i), log));
                            coef.setProperty("value", new FormatLogicals(String.valueOf(coeffs[i])));
                            coeffsByFlows.add(coef);
                        }
                        AssocValue coefsForComp = new AssocValue();
                        coefsForComp.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(aval, log));
                        coefsForComp.setProperty("value", coeffsByFlows);
                        coeffsByComps.add(coefsForComp);
                    }
                    flProf.detachs();
                    log.setProperty("CoeffRep", coeffsByComps);
                    RecupFL recup = new RecupFL();
                    coeffsByComps.compilFormat(recup);
                    FormatLogicals.addUsers(recup.getFormatLogicals());
                }
                log.setProperty("CoeffRep_tmp", null);
            }
        }
    }

    /**
     * The parent adjustment runs only when not restricted to this module. The Petro steps always
     * run, in chronological order, each guarded by its own version test, so a file passes through
     * every step that applies to it.
     */
    @Override
    public void adjustModel(boolean specificToModule)
    {
        if (!specificToModule)
            super.adjustModel(specificToModule);
        adjust2014();
        adjust2015();
        adjust2016();
        adjust2017();
        adjust2018();
        adjust2019();
        adjust2022();
    }

    /**
     * After the parent finishes, every variable, table and profile table is evaluated with one
     * shared chain list. Evaluation stops at the first GrifException, whose messages are shown in
     * the current modal window. Document options are then adjusted to the application version
     * whether or not an error occurred.
     */
    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
        //evaluation pour voir si ana value crash
        PetroManager mng = (PetroManager)getDoc().getLogicalManager();
        Iterator<? extends Logical> i = mng.iterator(DataTypes.VARS, DataTypes.TABS, DataTypes.TABS_PROFIL);
        List<Logical> chain = new ArrayList<Logical>();
        RecursiveEvaluator eval = mng.getRecursiveEvaluator();
        Collection<GrifException> exceptions = new ArrayList<GrifException>();
        while (i.hasNext())
        {
            try
            {
                Logical log = i.next();
                eval.evaluateNamedData(log,chain);
            }
            catch (GrifException e)
            {
                exceptions.add(e);
                break;
            }
        }
        if (!exceptions.isEmpty())
        {
            GRIFMessages msgs = new GRIFMessages();
            Iterator<GrifException> iex = exceptions.iterator();
            while (iex.hasNext())
                iex.next().addYourMessages(msgs);
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(),msgs);
        }
        MocaOptions.adjustOptions(getApplVersion(),_doc.getDocOptions());
    }

    /**
     * Links, utilities and glue shapes are re-initialised, and drawings reload their image. Every
     * graphic then refreshes its resources with a null argument.
     */
    @Override
    protected void updateGraphics(ToolGraph curGrf)
    {
        if (curGrf instanceof ToolLink ||
            curGrf instanceof ToolUtil ||
            curGrf instanceof ToolGlue)
            curGrf.initialize();
        if (curGrf instanceof ToolDraw)
            ((ToolDraw)curGrf).initializeImage();
        curGrf.updateRessources(null);
    }

    /**
     * When any renamed or re-identified logical is a flow, one OCmdUpdateFlowUsers run refreshes
     * flow users for the whole document. The break keeps it to a single run however many flows
     * changed.
     */
    @Override
    protected Set<Logical> verifyUniqNameAndID()
    {
        Set<Logical> modified = super.verifyUniqNameAndID();
        for (Logical logical:modified)
        {
            if (logical.getDataType() == DataTypes.PETRO_FLOW)
            {
                //vérification de la mise a jour de la liste des flow pour
                //(ne pas planter ensuite à la fermeture du document).
                OCmdUpdateFlowUsers cmdUpdate = new OCmdUpdateFlowUsers(_doc);
                cmdUpdate.firstdo();
                break;
            }
        }
        return modified;
    }

    /**
     * Same rule as verifyUniqNameAndID: one flow-user refresh when any logical whose name was
     * corrected is a flow.
     */
    @Override
    protected Set<Logical> verifyNameIsCorrect(Iterator itLog)
    {
        Set<Logical> modified = super.verifyNameIsCorrect(itLog);
        for (Logical logical:modified)
        {
            if (logical.getDataType() == DataTypes.PETRO_FLOW)
            {
                //vérification de la mise a jour de la liste des flow pour
                //(ne pas planter ensuite à la fermeture du document).
                OCmdUpdateFlowUsers cmdUpdate = new OCmdUpdateFlowUsers(_doc);
                cmdUpdate.firstdo();
                break;
            }
        }
        return modified;
    }

}

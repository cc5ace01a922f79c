/*
 * Exports a connector that splits one upstream component's flow tables among several downstream
 * components, and in process mode builds a supervisor script that recomputes the upstream Dp.
 * createVar chooses the work by export mode: bstock mode goes to a delegate, and the other modes
 * build per-downstream K, P and N tables from the upstream tables times per-downstream coefficient
 * tables. Dr demands from the downstream side are merged back into one upstream table. Only the
 * first upstream node is ever used. optimFlowPropagation passes the names of the produced tables
 * to optimTab, and exportSumTargets defines the target sums that the supervisor's fallback branch
 * reads.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.Utils.ExportUtils;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Export.Strategy.BStock.OExpLogConnectBSep;
import Petro.Util.OTabProfilsUtils;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Exporter for OLogConnectSep components; every method casts its component argument to that type,
 * so any other component type fails with a ClassCastException.
 */
public class OExpLogConnectSep extends OComponentExportPetri12{
    
    /**
     * Delegate that handles the whole BSTOCK_PROCESS mode. It is created once per exporter
     * instance by the initializer below.
     */
    private OComponentExportPetri12 _petri12ExporterSepBStock;
    {
        _petri12ExporterSepBStock=new OExpLogConnectBSep();
    }   

    @Override
    public void createVar(DataManager dstMng ,ExportMode mode,OComponent src,Page pageSupervisor)throws GrifException{
        // Only these three modes are expected. With assertions disabled, any other mode falls
        // through every branch and creates nothing.
        assert mode==ExportMode.PETRO_PROCESS  || mode==ExportMode.BSTOCK_PROCESS || mode==ExportMode.PETRO_MONO;  
       

        // Process mode builds Dr, K, P and N tables, then the coefficient tables, and then the Dp
        // supervisor. P must come before the supervisor because createSepP declares the potential
        // coefficient variable that the supervisor script assigns.
        if(mode==ExportMode.PETRO_PROCESS) {
            List<LogNode> amontNodes=((OLogConnectSep)src).getPreviousNodes();
            List<LogNode> avalNodes=((OLogConnectSep)src).getNextNodes();
            List<OComponentWithFlow> amonts=convert(amontNodes);
            List<OComponentWithFlow> avals=convert(avalNodes);
            // amonts.get(0) uses only the first upstream component, and an empty upstream list
            // throws IndexOutOfBoundsException.
            createOutputFlow(dstMng,(OComponentWithFlow)src,amonts.get(0) ,avals,OutputFlow.Dr,OutputFlow.K ,OutputFlow.P ,OutputFlow.N);
            createSupervisor_Dp(dstMng,(OComponentWithFlow) src,amonts.get(0) ,avals,pageSupervisor);
        } else if(mode==ExportMode.BSTOCK_PROCESS) {
            _petri12ExporterSepBStock.createVar(dstMng,mode,src , pageSupervisor);
        } else if(mode==ExportMode.PETRO_MONO){
            List<LogNode> amontNodes=((OLogConnectSep)src).getPreviousNodes();
            List<LogNode> avalNodes=((OLogConnectSep)src).getNextNodes();
            List<OComponentWithFlow> amonts=convert(amontNodes);
            List<OComponentWithFlow> avals=convert(avalNodes);
            // Mono mode creates no N table and no supervisor. Dp is built instead as the plain sum
            // of the downstream Dp values by createSepDp.
            createOutputFlow(dstMng,(OComponentWithFlow)src,amonts.get(0) ,avals,OutputFlow.Dr,OutputFlow.K ,OutputFlow.P ,OutputFlow.Dp);
        }
    }
    
    /**
     * Création des sommes des profils de sortie de chaque aval
     * @param petroMng
     * @param dstMng
     * @param log
     * @param dstPage
     * @throws GrifException 
     */
    public static void exportSumTargets(PetroManager petroMng,QNetManager dstMng, OLogConnectSep  log,Page  dstPage)throws GrifException{
        // For each downstream component, defines a float variable holding the sum of that
        // component's output profiles. addVarIfNotDefined leaves an existing variable with the
        // same name untouched, so repeated calls add no duplicates. The supervisor's fallback
        // branch tests these sums.
        List<LogNode> avalNodes=log.getNextNodes();
        List<OComponentWithFlow> avals=convert(avalNodes);
        for(int i=0;i<avals.size();i++){
            OComponentWithFlow aval=avals.get(i);
            String varName = log.getVarNameInternSumTargets(aval);
            String sum = OTabProfilsUtils.getSumOutputsProfiles(petroMng,aval);
            OExportUtils.addVarIfNotDefined(dstMng, varName, CvtDomain.FLOAT,  sum );
        }
    }
    
    @Override
    public void optimFlowPropagation(DataManager qMng ,ExportMode mode,OComponentWithFlow comp,long[] flowFlags){
        // Only process mode is expected here, matching the tables that createVar builds in that
        // mode.
        assert mode==ExportMode.PETRO_PROCESS ;
        List<LogNode> amontNodes=((OLogConnectSep)comp).getPreviousNodes();
        List<LogNode> avalNodes=((OLogConnectSep)comp).getNextNodes();
        List<OComponentWithFlow> amonts=convert(amontNodes);
        List<OComponentWithFlow> avals=convert(avalNodes);
        OLogConnectSep  log=(OLogConnectSep ) comp;
        //Propage coef separtion
        for(OComponentWithFlow aval :avals){
            optimTab(qMng,log,comp.getVarNameK(aval),flowFlags);
            optimTab(qMng,log,comp.getVarNameP(aval) ,flowFlags);
            // N tables are skipped when the connector is a utility; K, P and coefficient tables
            // are always passed.
            if(!log.isUtility())optimTab(qMng,log,comp.getVarNameN(aval) ,flowFlags);
            optimTab(qMng,log,log.getVarNameInternCoeffS(aval) ,flowFlags);
        }
        for(OComponentWithFlow amont :amonts){
            // Dr tables are named against each upstream component, while the other tables are
            // named against each downstream component.
            optimTab(qMng,log,comp.getVarNameDr(amont) ,flowFlags);
        } 
    }



    /**
     * Creates one variable family per requested flow kind, in the order given, and always finishes
     * with the coefficient tables, whichever kinds were requested.
     */
    private void createOutputFlow(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow  amont,List<OComponentWithFlow> avals,OutputFlow ...values) {
        for(OutputFlow ioProcessFlow:values){
            createVar(dstMng, src, amont ,avals ,ioProcessFlow);
        }
        createCoeffS(dstMng, src, amont ,avals);
    }
    
    
    
    /**
     * Création des tableaux coefficient pour la séparation des flux
     */
    private  void createCoeffS(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow amont,List<OComponentWithFlow> avals){
        //création des coeffientes de flux S_{iaval_islinker__iflow} ou S_{islinker_ofsrc_iaval_iflow}  
        OLogConnectSep  compSrc=(OLogConnectSep ) src;
        // The flow size fixes how many entries each table gets, one per flow index.
        int n=src.getFlowSize();

        for(int iAval=0;iAval<avals.size();iAval++){
            OComponentWithFlow aval =avals.get(iAval);
            // Définition de l'entête du tableau
            List<FormatLogicals>coeffsForComp = compSrc.getCoeffs(aval);
            List<FormatLogicals> vect=new ArrayList<FormatLogicals>();
            // Each of the first n coefficient entries is cloned into the new table. A coefficient
            // list shorter than the flow size throws.
            for(int i=0;i<n;i++){
                vect.add(coeffsForComp.get(i).clone());
            }
            createTabFlow(dstMng,compSrc.getVarNameInternCoeffS(aval),vect);
        }
        
    }
    
    
    
    
    /**
     * création de variable et de tableau intermédiaire relative à la séparation
     * @param dstMng
     * @param src
     * @param amont
     * @param avals
     * @param value 
     */
     private void createVar(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow  amont,List<OComponentWithFlow> avals,OutputFlow value) {

        // Dispatches one flow kind to its builder. A kind with no case here is silently ignored.
        switch(value){
            case K:{
                //sortant de la réquisition
                createSepK(dstMng,src ,amont,avals);
                break;
            }
            case P:{
                //conseil au sous process
                createSepP(dstMng,src ,amont,avals);
                break;  
            }
            case N:{
                //capcite sous process
                createSepN(dstMng,src ,amont,avals);
                break;
            }
            case Dr:{
                createSepDr(dstMng,src ,amont,avals);
                break;    
            }
            case Dp:{
                //retour de seuil
                createSepDp(dstMng,src ,amont,avals);
                break;   
            }
        }      
    }
    
    

    private void createSepK(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow  amont,List<OComponentWithFlow> avals){
        //AMONT VERS AVAL
        OLogConnectSep  compSrc=(OLogConnectSep ) src;
        int n=src.getFlowSize();
        for(int iAval=0;iAval<avals.size();iAval++){
            OComponentWithFlow aval =avals.get(iAval);
            List<FormatLogicals> vect=new ArrayList<FormatLogicals>();
            for(int i=0;i<n;i++){
                // Entry i of the downstream K table is the prodV expression of that downstream's
                // coefficient table and the upstream K table at index i.
                vect.add(new FormatLogicals(prodV(compSrc.getVarNameInternCoeffS(aval),amont.getVarNameK(src),i)));
            }
            createTabFlow(dstMng,src.getVarNameK(aval),vect);
        }
    }
    
    private void createSepP(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow  amont,List<OComponentWithFlow> avals){
        //AMONT VERS AVAL
        OLogConnectSep  compSrc=(OLogConnectSep ) src;
        int n=src.getFlowSize();
        Logical  log;
        
        // The potential coefficient starts at 1.0, so the P tables are unscaled until the
        // supervisor assigns a new value.
        log=createVar(compSrc.getVarNameInternPotentielCoeff(), CvtDomain.FLOAT, "1.0");
        addToManager(dstMng,log);

        for(int iAval=0;iAval<avals.size();iAval++){
            OComponentWithFlow aval =avals.get(iAval);
            List<FormatLogicals> vect=new ArrayList<FormatLogicals>();
            for(int i=0;i<n;i++){
                // Each downstream P entry is the coefficient-weighted upstream P at index i,
                // multiplied by the shared potential coefficient.
                vect.add(new FormatLogicals(prodV(compSrc.getVarNameInternCoeffS(aval),amont.getVarNameP(src),i)+" * "+compSrc.getVarNameInternPotentielCoeff()));
            }

            createTabFlow(dstMng,src.getVarNameP(aval),vect);
        }
    } 
            
    private void createSepN(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow  amont,List<OComponentWithFlow> avals){
        //AVAL VERS AMONT 
        int n=src.getFlowSize();
        OLogConnectSep  compSrc=(OLogConnectSep ) src;
        for(int iAval=0;iAval<avals.size();iAval++){
            OComponentWithFlow aval =avals.get(iAval);
            List<FormatLogicals> vect=new ArrayList<FormatLogicals>();
            for(int i=0;i<n;i++){
                // Downstream N entries follow the same pattern as K, using the upstream N table.
                vect.add(new FormatLogicals(prodV(compSrc.getVarNameInternCoeffS(aval),amont.getVarNameN(src),i)));
            }
            createTabFlow(dstMng,src.getVarNameN(aval),vect);
        }
    }
    
    private void createSepDr(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow  amont,List<OComponentWithFlow> avals){
        //AVAL VERS AMONT 
        int n=src.getFlowSize();
        // k is the number of downstream components; each SC table built below has k entries.
        int k=avals.size();
        OLogConnectSep  compSrc=(OLogConnectSep ) src;

        //Création des coefficient intermédiaires de soutirage SC_iflow_i (C=Calculée)
        for(int i=0;i<n;i++){
            List<FormatLogicals> vect=new ArrayList<FormatLogicals>();
            for(int iAval=0;iAval<k;iAval++){
                OComponentWithFlow aval =avals.get(iAval);

                StringBuilder prodPCoeffS=new StringBuilder("(");
                prodPCoeffS.append(getTabVar(amont.getVarNameP(src), i));
                prodPCoeffS.append(" * ");

                prodPCoeffS.append(getTabVar(compSrc.getVarNameInternCoeffS(aval), i));
                prodPCoeffS.append(")");
                 
                String alors=getTabVar(aval.getVarNameDr(src),i)+" / "+prodPCoeffS.toString();
                vect.add(new FormatLogicals(ite(gtZero(prodPCoeffS.toString()),alors,"1")));
            }
            createTabFlow(dstMng,compSrc.getVarNameInternCoeffSC(i),vect);
        }



        //Création du retour du produit
        List<FormatLogicals> vect=new ArrayList<FormatLogicals>();
        // Builds, for each flow i, the Dr returned upstream as a sum over the downstream
        // components of Dr_a[i] times a nested min of SC_i[b]/SC_i[a] over every b≠a, capped at 1.
        for(int i=0;i<n;i++){
            StringBuilder sumDrProdMin=new StringBuilder();
            sumDrProdMin.append("(");
            for(int iAmont=0;iAmont<k;iAmont++){
                OComponentWithFlow amontSi =avals.get(iAmont);
                StringBuilder sbMin=new StringBuilder("(");
                // For k=3 and a=0, this produces "(min(SC[1]/SC[0], min(SC[2]/SC[0], 1)))". The
                // second loop closes the k-1 min calls. With k=1 the factor is just "(1)".
                for(int iAmont2=0;iAmont2<k;iAmont2++){
                    if(iAmont2==iAmont )continue;
                    sbMin.append("min(");
                    sbMin.append(getTabVar(compSrc.getVarNameInternCoeffSC(i), iAmont2));
                    sbMin.append(" / ");
                    sbMin.append(getTabVar(compSrc.getVarNameInternCoeffSC(i), iAmont));
                    sbMin.append(", ");
                }
                sbMin.append("1");
                for(int iAmont2=0;iAmont2<k-1;iAmont2++){
                    sbMin.append(")");
                }
                sbMin.append(")");
                sumDrProdMin.append(getTabVar(amontSi.getVarNameDr(src),i));
                sumDrProdMin.append(" * ");
                sumDrProdMin.append(sbMin.toString());
                // The plus sign goes only between terms, so no trailing operator is produced.
                if(iAmont+1<k){
                    sumDrProdMin.append(" + ");
                }
            }
            sumDrProdMin.append(")");
            // Algebraically each term reduces to min(SC)*P*S_a, so every demand is scaled to the
            // smallest fill ratio. Example: SC=[0.6,0.9], Dr=[3,4.5] gives 3*1 + 4.5*(0.6/0.9) =
            // 6. If the prodT test over the SC table is not positive, the entry is 0.0.
            vect.add(new FormatLogicals(ite(gtZero(prodT(compSrc.getVarNameInternCoeffSC(i),k)),sumDrProdMin.toString(),"0.0")));

        }
        // The merged table is stored under the connector's Dr name for the upstream component,
        // which optimFlowPropagation later lists.
        createTabFlow(dstMng,src.getVarNameDr(amont),vect);
    }
    
    
    private void createSepDp(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow  amont,List<OComponentWithFlow> avals){
    
        //somme des retour de seuils des aval
        StringBuilder sumDp=new StringBuilder();
        sumDp.append("(");
        for(int iAmont=0;iAmont<avals.size();iAmont++){
            OComponentWithFlow amontSi =avals.get(iAmont);
            sumDp.append(amontSi.getVarNameDp(src));
            if(iAmont+1<avals.size()){
                sumDp.append(" + ");
            }
        }
        sumDp.append(")");
        Logical log=createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, sumDp.toString());
        addToManager(dstMng, log);
    }
    
    private void createSupervisor_Dp(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow  amont,List<OComponentWithFlow> avals, Page pageRef){
        
        OLogConnectSep  compSrc=(OLogConnectSep ) src;
        int n=src.getFlowSize();
        // The document option Export / ConnectorSep.Stack decides whether the script keeps a stack
        // of input checksums.
        boolean withStack=compSrc.getDoc().getDocOptions().isProperty("Export","ConnectorSep.Stack");
        

        
        //Initialisatino du Dp
        Logical  log=createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, "0.0");
        addToManager(dstMng,log);
        
        
        
        //Intialisation des varible et tableau tableau pour la pile
        //Stack_i contient l'emplacment dans CRC et size.
        Logical stack_size=null;
        Logical stack=null;
        Logical stack_time=null;
        if(withStack){
            // Stack size, stack time and the stack table share the Dp name as a prefix, so each
            // connector gets its own set.
            stack_size=createVar(src.getVarNameDp(amont)+"_Stack_size", CvtDomain.FLOAT, "0.0");
            addToManager(dstMng,stack_size);
            stack_time=createVar(src.getVarNameDp(amont)+"_Stack_time", CvtDomain.FLOAT, "0.0");
            addToManager(dstMng,stack_time);
            stack=ExportUtils.createTab(src.getVarNameDp(amont)+"_Stack",new ArrayList<FormatLogicals>(),CvtDomain.FLOAT);
            addToManager(dstMng,stack);
        }
 


        //Variable utilisees par le superviseur.
        StringBuilder msgOutDeclaration=new StringBuilder();//déclaration du superviseur
        StringBuilder msgOutAffectation=new StringBuilder();//affectation du superviseur
        StringBuilder msgInAffectation=new StringBuilder();//affectation pour la condition d'autocontrole

        
        //Création du CRC et affectation dans msgIn
        if(withStack)createCrc(dstMng,compSrc,amont, avals, msgInAffectation, msgOutAffectation);
        

        //creation de la prise en compte de la pile
        //PREREQUIS: t->time(),i->0,CRC valide pour la date t,stack_size,stack_time et stack pour i=1 à stack_size
        if(withStack){
            // Maximum number of stack slots, read from the document options.
            double maxSize=compSrc.getDoc().getDocOptions().getFloatProperty("Export","ConnectorSep.Stack.Max");
            
            // tab only tracks indentation of the generated text: each ++ opens a nested level and
            // each -- returns to the enclosing one.
            int tab=0;
            appendVari("i",null, msgOutDeclaration, null);      
            appendVarb("affect","true", msgOutDeclaration, msgOutAffectation);
            appendVarf("t","time()", msgOutDeclaration, msgOutAffectation);
            // If the stack was last reset at the current time t, scan entries 1 up to the smaller
            // of stack size and maximum for the current CRC. A match clears affect, so the same
            // inputs are not processed twice at one date.
            append(msgOutAffectation,"if("+eq(stack_time.getExport(),"t")+"){",tab++);{
                append(msgOutAffectation,"i=1;",tab);
                append(msgOutAffectation,"while("+lte("i",stack_size.getExport())+" & "+lte("i",String.valueOf(maxSize))+"){",tab++);{

                    append(msgOutAffectation,"if("+eq(getTabVarReal(stack.getExport(),"i"), compSrc.getVarNameCrc())+"){",tab++);{
                        append(msgOutAffectation,"affect = false;",tab);
                        // Setting i past the stack size ends the while loop once a match is found.
                        append(msgOutAffectation,"i = "+stack_size.getExport()+"+1;",tab--);
                    }append(msgOutAffectation,"} else {",tab++);{
                        append(msgOutAffectation,"i = i+1;",tab--);
                    }append(msgOutAffectation,"}",tab--);
                    
                }append(msgOutAffectation,"}",tab--);
                
            }append(msgOutAffectation,"} else {",tab++);{
                // At a new date the stack is emptied and stamped with t.
                append(msgOutAffectation,stack_size.getExport()+" = 0;",tab);
                append(msgOutAffectation,stack_time.getExport()+" = t;",tab--);
            }append(msgOutAffectation,"}",tab);
                    
            append(msgOutAffectation,"if(affect){",tab++);{
                // The new CRC is written at slot i+1. Once the size reaches the maximum, i wraps
                // modulo the maximum, so the stack acts as a ring. Example: max 4, size 5 gives
                // i=1, and the CRC goes to slot 2.
                append(msgOutAffectation,"i = "+stack_size.getExport()+";",tab);
                append(msgOutAffectation,"if("+gte("i",String.valueOf(maxSize))+"){",tab++);{
                    append(msgOutAffectation,"i = i%"+maxSize+";",tab--);
                }append(msgOutAffectation,"}",tab);
                append(msgOutAffectation,getTabVarReal(stack.getExport(),"i+1") +" = "+compSrc.getVarNameCrc()+";",tab);
                append(msgOutAffectation,stack_size.getExport()+" = "+stack_size.getExport()+"+1;",tab--);
            }append(msgOutAffectation,"}",tab--);
                    
            // Opens an if(affect) block that wraps the whole Dp computation; it is closed after
            // the else branch.
            append(msgOutAffectation,"if(affect){",tab++);
        }
        // CalculPreliminaire: mise ajout de tmp_S_prod_p_aval dans création des variables
        for(int iAval=0;iAval<avals.size();iAval++){
            OComponentWithFlow aval =avals.get(iAval);
            StringBuilder  sumP=new StringBuilder();
            for(int i=0;i<n;i++){
                String value=prodV(compSrc.getVarNameInternCoeffS(aval),amont.getVarNameP(src),i);
                sumP.append(value);
                if(i+1<n) {
                    sumP.append("\n\t+ ");
                }
            }
            appendVarf(compSrc.getVarNameInternSProdP(aval),sumP.toString(), msgOutDeclaration, msgOutAffectation);
        }
        //SI sum(P_in)>0
        StringBuilder sumPin=new StringBuilder();
        for(int i=0;i<n;i++){
            sumPin.append(getTabVar(amont.getVarNameP(src), i));
            if(i+1<n) sumPin.append(" + ");
        }
        
        // The main branch runs only when the upstream offers some P on at least one flow.
        msgOutAffectation.append("if(");msgOutAffectation.append(gtZero(sumPin.toString()));msgOutAffectation.append("){\n");
        {
            //1er Etape S_coeff_i=Dp_i/S_prod_p_i
            for(int iAval=0;iAval<avals.size();iAval++){
                OComponentWithFlow aval =avals.get(iAval);
                // A downstream's ratio is its Dp divided by the P offered to it. 1.0E9 replaces a
                // division by zero and keeps that component out of the minimum unless every offer
                // is zero.
                String value=ite(eqZero(compSrc.getVarNameInternSProdP(aval)),"1.0E9",aval.getVarNameDp(src)+"/"+compSrc.getVarNameInternSProdP(aval));
                appendVarf(compSrc.getVarNameInternCoeff(aval),value, msgOutDeclaration, msgOutAffectation,1);
            }
            //2eme Etape :Potentiel_coeff_tmp_iflow=min(S_coeff_aval)
            StringBuilder  sepCoeffTmp=new StringBuilder("min(");
            for(int iAval=0;iAval<avals.size();iAval++){
                OComponentWithFlow aval =avals.get(iAval);
                sepCoeffTmp.append(compSrc.getVarNameInternCoeff(aval));;
                if(iAval+1<avals.size())sepCoeffTmp.append(", ");
            }
            sepCoeffTmp.append(")");
            // The temporary potential is the smallest ratio among the downstream components.
            appendVarf(compSrc.getVarNameInternPotentielCoeff()+"_tmp",sepCoeffTmp.toString(), msgOutDeclaration, msgOutAffectation,1);
            //3eme Etape: SI Potentiel_coeff_tmp_iflow>0
            StringBuilder  dpOut_then=new StringBuilder();
            dpOut_then.append(compSrc.getVarNameInternPotentielCoeff()+"_tmp");
            dpOut_then.append(" * (");
            for(int iAval=0;iAval<avals.size();iAval++){
                OComponentWithFlow aval =avals.get(iAval);
                dpOut_then.append("(");
                dpOut_then.append(aval.getVarNameDp(compSrc));
                dpOut_then.append("/");
                dpOut_then.append(compSrc.getVarNameInternCoeff(aval));
                dpOut_then.append(")");
                if(iAval+1<avals.size()){
                    dpOut_then.append(" + ");
                }
            }
            dpOut_then.append(")");
            //Etape : DpOut_iflow=Potentiel_coeff_tmp_iflow * sum(DP_aval/S_coeff_i)  sinon 0.0
            String value=ite(gtZero(compSrc.getVarNameInternPotentielCoeff()+"_tmp"),dpOut_then.toString(),"0.0");
            // The null declaration target means Dp is only assigned here, because it already
            // exists as a model variable created above.
            appendVarf(compSrc.getVarNameDp(amont), value, null, msgOutAffectation,1);
            //Etape EXtra : Potentiel_coeff_iflow=min(1,Potentiel_coeff_tmp_iflow)
            appendVarf(compSrc.getVarNameInternPotentielCoeff(), min("1.0",compSrc.getVarNameInternPotentielCoeff()+"_tmp"), null, msgOutAffectation,1);
        }
        // With no upstream P, the potential is 0 if any downstream component has zero Dp but
        // positive target sums, and 1 otherwise.
        msgOutAffectation.append("\n}else{\n");
        {
            //PotentielCoeff_iflow=prod((Dp_aval==0 & sum_targets_aval>0)? 0.0 : 1.0)
            StringBuilder  sepCoeff=new StringBuilder("(");
                    
            for(int iAval=0;iAval<avals.size();iAval++){
                OComponentWithFlow aval =avals.get(iAval);
                StringBuilder sepCoeffIf=new StringBuilder();
                sepCoeffIf.append(eqZero(aval.getVarNameDp(compSrc)));
                sepCoeffIf.append(" & ");
                sepCoeffIf.append(gtZero(compSrc.getVarNameInternSumTargets( aval)));

                // The per-downstream 0.0/1.0 factors are multiplied together, so a single blocked
                // downstream component zeroes the potential.
                sepCoeff.append(ite(sepCoeffIf.toString(),"0.0","1.0"));
                if(iAval+1<avals.size())sepCoeff.append(" * ");
            }
            sepCoeff.append(")");
            appendVarf(compSrc.getVarNameInternPotentielCoeff(), sepCoeff.toString(),null, msgOutAffectation,1);  
            //Etape : DpOut_iflow=Potentiel_coeff_iflow * sum(DP_aval)
            StringBuilder sumDp=new StringBuilder("(");
            for(int iAval=0;iAval<avals.size();iAval++){
                OComponentWithFlow aval =avals.get(iAval);
                sumDp.append(aval.getVarNameDp(compSrc));
                if(iAval+1<avals.size())sumDp.append(" + ");
            }
            sumDp.append(")");
            // Upstream Dp is the potential times the plain sum of downstream Dp, so it is either
            // that sum or 0.
            String value=compSrc.getVarNameInternPotentielCoeff()+" * "+sumDp.toString();
            appendVarf(compSrc.getVarNameDp(amont), value, null, msgOutAffectation,1);

            
        }
        msgOutAffectation.append("\n}\n");
        
        //Clotûre la pile
        if(withStack)append(msgOutAffectation,"}",0);
        
        
        
        //Création du CRC et affectation dans msgIn
        Logical var =createVar(compSrc.getVarNameCrc(), CvtDomain.FLOAT, "-1.0");
        addToManager(dstMng,var);
        // Without the stack, the CRC assignment is appended after the computation, so the script
        // stores the checksum of the inputs it has just used.
        if(withStack==false){//Dans ce cas on afecte les nouvelles valeur du CRC
            createCrc(dstMng,compSrc,amont, avals, msgInAffectation, msgOutAffectation);
        }
        
        StringBuilder msgIn=msgInAffectation;
        StringBuilder msgOut=new StringBuilder();
        // The declarations come first in the script, separated by a line break from the
        // assignments.
        msgOut.append(msgOutDeclaration);
        msgOut.append("\n");
        msgOut.append(msgOutAffectation);
        // The supervisor is named after the connector's export name, with msgIn as its condition
        // text and msgOut as its script.
        createSuperviseur(compSrc.getDoc(),dstMng.getDoc(),src.getExport()+"_P_Dp_update",pageRef, msgIn.toString(), msgOut.toString(),"Sep.Dp",compSrc.isUtility(), false,true);
        
        

    }

    /**
     * Builds a truncated CRC expression over each downstream Dp followed by each upstream P entry.
     * It writes the assignment of that value to the CRC variable into msgOut.
     */
    private void createCrc(DataManager dstMng,OLogConnectSep src,OComponentWithFlow amont,List<OComponentWithFlow> avals, StringBuilder msgInAffectation,StringBuilder msgOutAffectation){

        int n=src.getFlowSize();
        //Création du hash code
        List<String>vars=new ArrayList<String>();
        for(int iAval=0;iAval<avals.size();iAval++){
            OComponentWithFlow aval =avals.get(iAval);
            vars.add(aval.getVarNameDp(src));
        }
        for(int i=0;i<n;i++){
            vars.add(getTabVar(amont.getVarNameP(src), i));
        }
        String crc=crcTruncate((PetroDoc)src.getDoc(), vars);
        appendVar(src.getVarNameCrc(),crc,null,msgOutAffectation);
        // The input condition is the inequality between the stored CRC and the value computed from
        // the current inputs.
        msgInAffectation.append(neq(src.getVarNameCrc(), crc));
    }

}

package Risk.Computation.Omega25;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;
import Bool.Utils.SILUtils;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DComputeHelper;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.StateBehavior;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * <b>Omega25PostProcessing</b> computes the Omega25 N/P type, Nc and duration
 * of the state and barrier nodes, starting from the final states, and stores
 * them as results of the {@link CaseAnalysisRiskMatrix}.
 */
public abstract class Omega25PostProcessing {

  public static final int VALUE_RESULT = 0;
  public static final int NAME_RESULT = 1;
  public static final int DURATION_RESULT = 2;

  private static final long FLAG_NOT_PROCESSED = 0L;
  private static final long FLAG_PROCESSED = 1L;

  /**
   * Private constructor to avoid many instantiation
   */
  private Omega25PostProcessing() {
  }

  /**
   * Adds all final nodes into nodes list. Calls a recursive method to get the
   * {@link Omega25Utils.NPOmegaType} for every nodes.
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param isCompute {@code true} to use the phase 1 variable names and to set
   *                  the results on the links
   */
  public static void startProcess(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, boolean isCompute) {
    DataManager mng = ca.getComputedDoc().getLogicalManager();
    EvaluateHelper evlHelper = mng.getEvaluateHelper();

    // Gets the final nodes
    mng.setFlagLogicals(FLAG_NOT_PROCESSED);
    // A LinkedHashSet keeps the collect order, so the processing order and the resulting targets
    // are repeatable between runs.
    Set<DLogStateNode> nodes = new LinkedHashSet<DLogStateNode>();

    // Only the final states are used as starting points; the recursion reaches the other nodes
    // through their parents.
    for (Object log : mng.collect(DataTypes.RISK_STATE_NODE)) {
      DLogStateNode node = (DLogStateNode) log;
      if (node.getState().isFinal()) {
        nodes.add(node);
      }
    }

    // Start the processing
    for (DLogStateNode node : nodes) {
      processNode(ca, cmptHelper, evlHelper, node, isCompute);
    }

    // Resets the flags
    mng.setFlagLogicals(FLAG_NOT_PROCESSED);
  }

  // --------------------------------------------------------------------------
  // Nodes functions
  /**
   * Gets the list of previous or next nodes, from the {@link LogNode} in
   * parameter.
   * 
   * @param node        {@link LogNode} for which the list of nodes has to be get
   * @param forPrevious {@code true} for the previous nodes, {@code false} for the
   *                    next nodes
   * 
   * @return {@link List} of nodes
   */
  public static List<LogNode> getNodes(LogNode node, boolean forPrevious) {
    List<LogNode> nodes = new ArrayList<>();
    Logical log;

    if (node instanceof DLogBarrierNode)
      log = ((DLogBarrierNode) node).getBarrierLaw();
    else
      log = ((DLogStateNode) node).getState();

    Set<LogNode> allUsersNodes = getAllUsersNodes(log);

    for (LogNode tmpNode : allUsersNodes) {
      List<LogNode> nodesToAdd;
      if (forPrevious)
        nodesToAdd = tmpNode.getPreviousNodes();
      else
        nodesToAdd = tmpNode.getNextNodes();
      nodes.addAll(nodesToAdd);
    }
    return nodes;
  }

  /**
   * Gets the whole list of previous or next nodes, from the {@link LogNode} in
   * parameter.
   * 
   * @param node        {@link LogNode} for which the list of nodes has to be get
   * @param forPrevious {@code true} for the previous nodes, {@code false} for the
   *                    next nodes
   * 
   * @return {@link List} of nodes
   */
  public static List<LogNode> getNodesRec(LogNode node, boolean forPrevious) {
    // Duplicates are kept: a node reachable along two paths appears once per path, and a cycle
    // would recurse without end.
    List<LogNode> previousNodes = getNodes(node, forPrevious);
    List<LogNode> allNodes = new ArrayList<>(previousNodes);
    for (LogNode parentNode : previousNodes) {
      allNodes.addAll(getNodesRec(parentNode, forPrevious));
    }
    return allNodes;
  }

  /**
   * Processes the node after processing its parents. A node already processed is
   * skipped.
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param evlHelper {@link EvaluateHelper} to compute an expression
   * @param node      {@link LogNode} to process
   * @param isCompute {@code true} to use the phase 1 variable names and to set
   *                  the results on the links
   */
  public static void processNode(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper,
      EvaluateHelper evlHelper, LogNode node, boolean isCompute) {
    Logical log;
    if (node instanceof DLogStateNode)
      log = ((DLogStateNode) node).getState();
    else
      log = node;

    // The flag is set before the parents are visited, so a cycle or a node reached twice through
    // several final states is processed only once; it also means a parent reached again
    // mid-recursion is read before its result exists.
    if (log.getFlag() == FLAG_PROCESSED)
      return;
    log.setFlag(FLAG_PROCESSED);

    // Parents come from every node sharing this state or barrier law, not only from this node, so
    // one state drawn several times gathers the parents of all its copies.
    List<LogNode> nodes = getNodes(node, true);

    // Processes first parents of the current node
    for (LogNode prevNode : nodes) {
      // Parents must hold their OMEGA25 results before this node reads them through
      // getOmegaResult, so this recursion has to stay ahead of the treatment below.
      processNode(ca, cmptHelper, evlHelper, prevNode, isCompute);
    }

    // Treatment for barrier
    if (node instanceof DLogBarrierNode) {
      // Checks TYPE and DURATION
      Omega25Utils.NPOmegaType type = getTypeFromLaw(ca, evlHelper, cmptHelper, node, isCompute);
      double duration = getDurationFromLaw(ca, evlHelper, cmptHelper, node, isCompute);

      // Gets the Nc of the barrier
      int nc = getNCFromLaw(ca, evlHelper, cmptHelper, (DLogBarrierNode) node);

      // Set the result on specified node
      setOmegaResult(ca, cmptHelper, node, type, nc, duration, isCompute);

      // Set the omega result on the link between current node and children nodes
      if (isCompute)
        setResultOnLink(ca, cmptHelper, node, type);
    } else { // Treatment for state
      DLogState state = ((DLogStateNode) node).getState();

      // Nodes associated to state (could be several)
      Set<LogNode> stateNodes = getAllUsersNodes(state);

      double sumTime = 0;
      List<Omega25Utils.NPOmegaType> types = new ArrayList<>();

      // If the state is only CI, simply takes the N/P and duration in it
      if (state.isCIOnly()) {
        types.add(getTypeFromLaw(ca, evlHelper, cmptHelper, node, isCompute));
        sumTime += getDurationFromLaw(ca, evlHelper, cmptHelper, node, isCompute);
      } else {
        // Treatment for state nodes
        for (Logical tmpNode : stateNodes) {
          DLogStateNode stateNode = (DLogStateNode) tmpNode;
          List<LogNode> previousStateNodes = stateNode.getPreviousNodes();
          StateBehavior behavior = (StateBehavior) stateNode.getProperty("BehaviorState");

          // A FORCED state ignores its parents and takes its own law, like a leaf; without parents
          // a copy only contributes when it is the single node of its state.
          if (!previousStateNodes.isEmpty() && behavior != StateBehavior.FORCED) {
            // The state node has parents, its result comes from them
            if (previousStateNodes.size() == 1) {
              Omega25Utils.NPOmegaType type = getNPFromParent(ca, cmptHelper, stateNode, isCompute);
              // The unboxing cast throws if the parent has no result, so the parent must have been
              // processed in the recursion above.
              double durationParent = (double) getOmegaResult(ca, cmptHelper,
                  previousStateNodes.get(0), DURATION_RESULT, isCompute);
              sumTime += durationParent;
              types.add(type);

            } else if (previousStateNodes.size() == 2 && stateNode.getGateType() == GateType.AND) {
              sumTime += treatmentAndStateDuration(ca, cmptHelper, evlHelper, stateNode, previousStateNodes, isCompute);

              types.add(
                  treatmentAndStateType(ca, cmptHelper, evlHelper, stateNode, previousStateNodes, isCompute));
            } else if (stateNode.getGateType() == GateType.OR) {

              sumTime += treatmentOrStateDuration(ca, cmptHelper, previousStateNodes, isCompute);

              types.add(
                  treatmentOrStateType(ca, cmptHelper, previousStateNodes, isCompute));
            } else {
              StringBuilder sb = new StringBuilder();

              sb.append("Omega25 does not allow node with type ");
              sb.append(stateNode.getGateType());

              if (stateNode.getGateType() == GateType.AND) {
                sb.append(" with ");
                sb.append(previousStateNodes.size());
                sb.append(" sons");
              }

              throw new IllegalStateException(sb.toString());
            }
          } else if (behavior == StateBehavior.FORCED || stateNodes.size() == 1) {
            // The state is a leaf, the result has to contain result of this node

            types.add(getTypeFromLaw(ca, evlHelper, cmptHelper, stateNode, isCompute));
            sumTime += getDurationFromLaw(ca, evlHelper, cmptHelper, stateNode, isCompute);
          }
        }
      }

      // If the state has only one node associated (replace the current state node),
      // sets the same type and time
      Omega25Utils.NPOmegaType result = null;
      // With one node the first collected type is used as it is; types may be empty here if that
      // node added nothing, and get(0) would then throw.
      if (stateNodes.size() == 1) {
        result = types.get(0);
        setOmegaResult(ca, cmptHelper, node, result, 0, sumTime, isCompute);
      } else if (!stateNodes.isEmpty()) {
        // Several copies of one state are combined like an OR gate, and their summed durations are
        // capped at 365 * 24 = 8760 hours.
        result = treatmentOrStateType(ca, cmptHelper, types
            .toArray(new Omega25Utils.NPOmegaType[types.size()]));

        setOmegaResult(ca, cmptHelper, node, result,
            0, Math.min(sumTime, 365d * 24d), isCompute);
      }

      // Set the omega result on the link between current node and children nodes
      if (isCompute)
        for (LogNode son : stateNodes) {
          // Results go on the out links of every copy of the state, all with the combined type.
          setResultOnLink(ca, cmptHelper, son, result);
        }
    }
  }

  /**
   * Gets the set of all nodes that has {@code logical} as dependency and who
   * fullfill the function
   * {@code fnct}
   * 
   * @param logical Input {@link Logical} to compute
   * @return {@link Set} of {@link LogNode} that are linked to {@code logical}
   */
  private static Set<LogNode> getAllUsersNodes(Logical logical) {
    Set<LogNode> set = new HashSet<>();

    Function<Logical, Boolean> fnct;
    if (logical instanceof DLogState)
      fnct = node -> node instanceof DLogStateNode && ((DLogStateNode) node).getState() == logical;
    else
      fnct = node -> node instanceof DLogBarrierNode && ((DLogBarrierNode) node).getBarrierLaw() == logical;

    for (Logical user : logical.getParentUsers()) {
      if (!fnct.apply(user))
        continue;

      set.add((LogNode) user);
    }
    return set;
  }

  // --------------------------------------------------------------------------
  // Recuperation of inputs functions
  /**
   * Gets the duration from the law of {@code node}
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param evlHelper {@link EvaluateHelper} to compute an expression
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param node      {@link LogNode} for who the duration needs to be computed
   * @param isCompute {@code true} if we are currently computing
   * 
   * @return duration of the node, 0 if the law is not the expected one
   */
  @SuppressWarnings("unchecked")
  private static final double getDurationFromLaw(CaseAnalysisRiskMatrix ca, EvaluateHelper evlHelper,
      EngineComputeHelper cmptHelper, LogNode node, boolean isCompute) {
    Law law = null;
    int lawID;
    boolean pfd;

    // Checks for state node
    if (node instanceof DLogStateNode) {
      law = ((DLogStateNode) node).getState().getLaw();
      lawID = ArlLawManager.IDLAW_NP;
      pfd = true;
    } else {
      // Checks for barrier node
      law = ((DLogBarrierNode) node).getBarrierLaw().getLaw();
      lawID = ArlLawManager.IDLAW_NC;
      pfd = false;
    }

    // A law with another ID yields a duration of 0 instead of a failure.
    if (law.getID() == lawID) {
      if (pfd) {
        Param paramDuration = law.getParamWithID(ArlLawManager.IDPARAM_NP_TIME);
        return paramDuration.getDoubleValue(evlHelper);
      } else {
        double duration = 0d;

        // A barrier takes the duration of its single parent
        if (node.getPreviousNodes() != null && node.getPreviousNodes().size() == 1) {
          LogNode parent = node.getPreviousNodes().get(0);
          duration = (double) getOmegaResult(ca, cmptHelper, parent, DURATION_RESULT, isCompute);
        }

        return duration;
      }
    }
    return 0;
  }

  /**
   * Gets the type from the law of {@code node}, or from the computed results
   * when the law is not the expected one
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param evlHelper {@link EvaluateHelper} to compute an expression
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param node      {@link LogNode} for who the type needs to be computed
   * @param isCompute {@code true} if we are currently computing
   * 
   * @return {@link Omega25Utils.NPOmegaType} computed for this node, or
   *         {@code null} if the results are not available
   */
  @SuppressWarnings("unchecked")
  private static final Omega25Utils.NPOmegaType getTypeFromLaw(CaseAnalysisRiskMatrix ca, EvaluateHelper evlHelper,
      EngineComputeHelper cmptHelper, LogNode node, boolean isCompute) {
    Law law = null;
    int lawID, paramID;
    boolean pfd;

    // Checks for state node
    if (node instanceof DLogStateNode) {
      law = ((DLogStateNode) node).getState().getLaw();
      lawID = ArlLawManager.IDLAW_NP;
      paramID = ArlLawManager.IDPARAM_NP_NP;
      pfd = true;
    } else {
      // Checks for barrier node
      law = ((DLogBarrierNode) node).getBarrierLaw().getLaw();
      lawID = ArlLawManager.IDLAW_NC;
      paramID = ArlLawManager.IDPARAM_NC_NC;
      pfd = false;
    }
    String varName = ((DagVariable) node).getVariableName();
    if (law.getID() == lawID) {
      // --- Case where law is given by the user ---
      Param param = law.getParamWithID(paramID);
      Double val = (Double) param.getDoubleValue(evlHelper);
      int intVal = val.intValue();

      // State case, set type on law
      if (pfd)
        return Omega25Utils.NPOmegaType.getNPOmegaTypeByIdx(intVal);
      // Barrier case, set type computed from the parent
      else {
        // The barrier changes the omega obtained from previous nodes
        DLogBarrierNode barrier = (DLogBarrierNode) node;
        ELogBarrierLaw barLaw = barrier.getBarrierLaw();

        // If it is to study and the node has to return the type of the previous node we
        // don't want to change the nc
        if (barLaw.isBoolProperty("toStudy") && isCompute)
          return getNPFromParent(ca, cmptHelper, node, isCompute);

        return treatmentBarrier(ca, cmptHelper, (DLogBarrierNode) node, intVal, isCompute);
      }
    } else {
      // --- Case where law is not given by user he wants to obtain result ---
      try {
        // Gets the TARGET for the law, if available
        CATarget tgt = ca.getTarget(cmptHelper, varName);

        // Gets the PROBA result for a state node, the UFI result for a barrier node
        CAResult res = ca.getCAResult(ca, pfd ? BDDComputeTypes.PR : BDDComputeTypes.UFI, tgt);

        // Gets the generic information on this result
        Double value = (Double) res.getGeneric("Mean", ca).getValue();
        if (pfd) {
          // For a state the mean probability alone picks the type; for a barrier the computed UFI
          // is not used and the parent type passes through.
          return Omega25Utils.NPOmegaType.getNPOmegaTypeByProba(value);
        } else {
          // Considers normal node and don't add any barrier information
          return getNPFromParent(ca, cmptHelper, node, isCompute);
        }
      } catch (WrongResultsComputationException e) {
        // A null type is stored as an empty name by setOmegaResult, and getOmegaResult reads
        // that empty name back as null.
        return null;
      }
    }
  }

  /**
   * Gets the Nc from the Barrier law of {@code node} or computes it as the SIL
   * of the computed UFI result.
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param evlHelper {@link EvaluateHelper} to compute an expression
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param node      {@link DLogBarrierNode} for who the Nc needs to be computed
   * 
   * @return Nc of the barrier, -1 if the results are not available
   */
  @SuppressWarnings("unchecked")
  private static final int getNCFromLaw(CaseAnalysisRiskMatrix ca, EvaluateHelper evlHelper,
      EngineComputeHelper cmptHelper, DLogBarrierNode node) {
    Law law;
    int lawID, paramID;

    // Checks for barrier node
    lawID = ArlLawManager.IDLAW_NC;
    law = node.getBarrierLaw().getLaw();
    paramID = ArlLawManager.IDPARAM_NC_NC;

    String varName = node.getVariableName();
    if (law.getID() == lawID) {
      // --- Case where law is given by the user ---
      Param param = law.getParamWithID(paramID);
      Double val = (Double) param.getDoubleValue(evlHelper);
      return val.intValue();
    } else {
      // --- Case where law is not given by user he wants to obtain result ---
      try {
        // Gets the TARGET for the law, if available
        CATarget tgt = ca.getTarget(cmptHelper, varName);

        // Gets the UFI result from barrier node. Done by target
        CAResult res = ca.getCAResult(ca, BDDComputeTypes.UFI, tgt);

        // Gets the generic information on this result
        Double value = (Double) res.getGeneric("Mean", ca).getValue();
        // A computed barrier gets its Nc as the SIL of the mean UFI, used as a PFD.
        return SILUtils.getSILfromPFD(value);
      } catch (WrongResultsComputationException e) {
        // -1 marks an Nc that could not be computed; it is still stored as the point value.
        return -1;
      }
    }
  }

  /**
   * Computes {@link Omega25Utils.NPOmegaType} for the current {@code barrier}
   * 
   * @param ca          {@link CaseAnalysisRiskMatrix} this post-processing uses
   *                    as reference
   * @param helper      {@link EngineComputeHelper} to make a new target
   * @param barrier     {@link DLogBarrierNode} for which the N/P needs to be
   *                    computed
   * @param ncValue     Nc to be applied in the computation
   * @param isCompute   {@code true} if we are currently computing
   * 
   * @return {@link Omega25Utils.NPOmegaType} computed for the {@code barrier}
   */
  private static final Omega25Utils.NPOmegaType treatmentBarrier(CaseAnalysisRiskMatrix ca,
      EngineComputeHelper helper, DLogBarrierNode barrier, int ncValue, boolean isCompute) {
    List<LogNode> nodes = barrier.getPreviousNodes();
    // Omega25 barriers must have exactly one parent, because their type is derived from that
    // parent only.
    if (nodes.size() != 1)
      throw new IllegalStateException("Omega25 only allows one parent by barrier.");

    Omega25Utils.NPOmegaType typeParent = getNPFromParent(ca, helper, barrier, isCompute);
    if (typeParent == null)
      return null;

    return Omega25Utils.getNpFromNpWithNc(typeParent, ncValue);
  }

  // --------------------------------------------------------------------------
  // Case Analysis functions
  /**
   * Gets the Omega25 result computed on node {@code node} by the {@code typeResult}
   * 
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param node      {@link LogNode} for which the result needs to be collected
   * @param typeResult Type of the result
   * @param isCompute {@code true} if we are currently computing
   * 
   * @return the requested result, or {@code null} if it is not available
   */
  public static final Object getOmegaResult(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, LogNode node,
      int typeResult, boolean isCompute) {
    String varName = getVariableNameFromLog(node, isCompute);
    if (varName == null) 
      return null;

    CATarget tgt = null;
    try {
      // A failed lookup is left to the null check below, which turns it into an
      // IllegalStateException.
      tgt = ca.getTarget(cmptHelper, varName);
    } catch (WrongResultsComputationException e) {
    }

    if (tgt == null)
      throw new IllegalStateException("Should not return a null target");
    @SuppressWarnings("unchecked")
    BDDCAResult<CAPointOmega25> res = (BDDCAResult<CAPointOmega25>) ca.getCAResult(node.getDataType(),
        BDDComputeTypes.OMEGA25, tgt);

    // Only a single stored point is read; zero or several points give null, which callers that
    // unbox the value do not survive.
    if (res != null && res.size() == 1) {
      CAPointOmega25 pt = res.get(0);

      // Selects the requested result
      switch (typeResult) {
        case VALUE_RESULT:
          double value = pt.getValue();
          // Returns the Nc value
          return (int) value;
        case NAME_RESULT: {
          String name = pt.getName();

          // The empty name stored for a null type reads back as null.
          Omega25Utils.NPOmegaType type = name.isEmpty() ? null : Omega25Utils.NPOmegaType.valueOf(name);
          return type;
        }
        case DURATION_RESULT: {
          double duration = pt.getDuration();

          return duration;
        }
        default:
          return null;
      }
    }
    return null;
  }

  /**
   * Sets the Omega25 result computed on {@code log}
   * 
   * @param ca         {@link CaseAnalysisRiskMatrix} this post-processing uses
   *                   as
   *                   reference
   * @param helper      {@link EngineComputeHelper} to make a new target
   * @param log        {@link Logical} for which the result needs to be set
   * @param type       {@link Omega25Utils.NPOmegaType} to save
   * @param nc         Number of common cause failure between this node and its parents
   * @param duration   Duration of the node, is useful for the computation of next
   *                   OR/AND node(s)
   * @param isCompute  {@code true} if we are currently computing
   */
  private static final void setOmegaResult(CaseAnalysisRiskMatrix ca, EngineComputeHelper helper,
      Logical log, Omega25Utils.NPOmegaType type, int nc, double duration, boolean isCompute) {

    CAPointOmega25 pt = new CAPointOmega25();
    pt.setTime(0);
    // A null type is saved as an empty name, so it can still be stored next to the duration.
    pt.setName(type != null ? type.name() : "");
    pt.setValue(nc);
    pt.setDuration(duration);

    String varName = getVariableNameFromLog(log, isCompute);

    // Results are stored under the phase-suffixed name, the same one getOmegaResult rebuilds, so
    // both must use getVariableNameFromLog.
    CATarget tgt = helper.createTarget(ca, log.getDataType(), varName, true);

    BDDCAResult<CAPointOmega25> res = new BDDCAResult<>();
    res.setComputeType(BDDComputeTypes.OMEGA25);
    res.setTarget(tgt);
    res.add(pt);
    ca.addResult(res);

    // Adds a new result on the consequence of the node
    if (log instanceof DLogStateNode && ((DLogStateNode) log).getState() != null
        && ((DLogStateNode) log).getState().getConsequence() != null) {
      String varNameCsq = DComputeHelper.getVariableName(isCompute ? "_P1" : "",
          ((DLogStateNode) log).getState().getConsequence().getVariableName());
      res = new BDDCAResult<>();
      tgt = helper.createTarget(ca, 44, varNameCsq, true);
      res.setComputeType(BDDComputeTypes.OMEGA25);
      res.setTarget(tgt);
      res.add(pt);
      ca.addResult(res);
    }
  }

  // --------------------------------------------------------------------------
  // Calculation for the And and Or state
  /**
   * Computes the {@code state} with an and of its sons
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param evlHelper {@link EvaluateHelper} to compute an expression
   * @param state     {@link DLogStateNode} state that uses the nodes
   * @param nodes     nodes that will be used in the and-state
   * @param isCompute {@code true} if we are currently computing
   * 
   * @return {@link Omega25Utils.NPOmegaType} for the {@code state}
   */
  private static Omega25Utils.NPOmegaType treatmentAndStateType(CaseAnalysisRiskMatrix ca,
      EngineComputeHelper cmptHelper, EvaluateHelper evlHelper, DLogStateNode state, List<LogNode> nodes,
      boolean isCompute) {

    LogNode node1 = nodes.get(0);
    LogNode node2 = nodes.get(1);

    // Gets the N/P and time of first node and second node
    Omega25Utils.NPOmegaType typeNode1 = (Omega25Utils.NPOmegaType) getOmegaResult(ca, cmptHelper,
        node1, NAME_RESULT, isCompute);
    Omega25Utils.NPOmegaType typeNode2 = (Omega25Utils.NPOmegaType) getOmegaResult(ca, cmptHelper,
        node2,
        NAME_RESULT, isCompute);

    // The unboxing cast throws a NullPointerException when a parent has no single OMEGA25 result,
    // so both parents must have been processed before this call.
    double timeNode1 = (double) getOmegaResult(ca, cmptHelper, node1, DURATION_RESULT, isCompute);
    double timeNode2 = (double) getOmegaResult(ca, cmptHelper, node2, DURATION_RESULT, isCompute);

    return Omega25Utils.and(typeNode1, timeNode1, typeNode2, timeNode2);
  }

  /**
   * Gets the new duration
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param evlHelper {@link EvaluateHelper} to compute an expression
   * @param state     {@link DLogStateNode} state that uses the nodes
   * @param nodes     nodes that will be used in the and-state
   * @param isCompute {@code true} if we are currently computing
   * 
   * @return duration for the {@code state}
   */
  private static double treatmentAndStateDuration(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper,
      EvaluateHelper evlHelper, DLogStateNode state, List<LogNode> nodes, boolean isCompute) {
    LogNode node1 = nodes.get(0);
    LogNode node2 = nodes.get(1);

    // Gets the N/P and time of first node and second node
    Omega25Utils.NPOmegaType typeNode1 = (Omega25Utils.NPOmegaType) getOmegaResult(ca, cmptHelper,
        node1, NAME_RESULT, isCompute);
    Omega25Utils.NPOmegaType typeNode2 = (Omega25Utils.NPOmegaType) getOmegaResult(ca, cmptHelper,
        node2,
        NAME_RESULT, isCompute);

    double timeNode1 = (double) getOmegaResult(ca, cmptHelper, node1, DURATION_RESULT, isCompute);
    double timeNode2 = (double) getOmegaResult(ca, cmptHelper, node2, DURATION_RESULT, isCompute);

    double newDuration;
    // Example: durations 10 and 30 give 10*30/40 = 7.5 when the pair is small enough, and 30
    // otherwise; a zero sum returns 0 instead of dividing by zero.
    if (Omega25Utils.isSmallEnough(typeNode1, timeNode1, typeNode2, timeNode2))
      newDuration = (timeNode1 + timeNode2) != 0 ? (timeNode1 * timeNode2) / (timeNode1 + timeNode2) : 0;
    else
      newDuration = Math.max(timeNode1, timeNode2);
    return newDuration;
  }

  /**
   * Computes an or of the given types
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param types     types that will be used in the or-state
   * 
   * @return {@link Omega25Utils.NPOmegaType} resulting of the or
   */
  private static Omega25Utils.NPOmegaType treatmentOrStateType(CaseAnalysisRiskMatrix ca,
      EngineComputeHelper cmptHelper, Omega25Utils.NPOmegaType[] types) {
    // The unboxing cast assumes the option kCoeffOrGate is set as a double.
    double k = (double) ca.getComputedDoc().getDocOptions().getProperty("ComputeResults",
        "kCoeffOrGate");

    return Omega25Utils.or(k, types);
  }

  private static Omega25Utils.NPOmegaType treatmentOrStateType(CaseAnalysisRiskMatrix ca,
      EngineComputeHelper cmptHelper, List<LogNode> nodes, boolean isCompute) {
    Omega25Utils.NPOmegaType[] types = new Omega25Utils.NPOmegaType[nodes.size()];

    for (int i = 0; i < nodes.size(); ++i) 
      types[i] = (Omega25Utils.NPOmegaType) getOmegaResult(ca, cmptHelper, nodes.get(i), NAME_RESULT, isCompute);
    
    return treatmentOrStateType(ca, cmptHelper, types);
  }

  private static double treatmentOrStateDuration(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper,
      List<LogNode> nodes, boolean isCompute) {
    double sumTime = 0;
    for (int i = 0; i < nodes.size(); ++i)
      sumTime += (double) getOmegaResult(ca, cmptHelper, nodes.get(i), DURATION_RESULT,
          isCompute);

    // The summed OR duration is capped at 365 * 24 = 8760 hours; for example 5000 and 6000 hours
    // give 8760.
    double newDuration = Math.min(sumTime, 365 * 24);

    return newDuration;
  }

  /**
   * Gets the name of the result variable created from the {@link Logical}
   * 
   * @param log       {@link Logical} which contains variable name without suffixes
   * @param isCompute {@code true} if we are currently computing
   * 
   * @return name of variable corresponding to calculated result
   */
  private static String getVariableNameFromLog(Logical log, boolean isCompute) {
    // The "_P1" suffix is used only while computing, so results written in one mode are found only
    // in the same mode.
    String phase = isCompute ? "_P1" : "";
    if (log instanceof DLogStateNode)
      return DComputeHelper.getVariableName(phase, ((DLogStateNode) log).getState().getVariableName());
    else if (log instanceof DLogBarrierNode)
      return DComputeHelper.getVariableName(phase,
          ((DLogBarrierNode) log).getBarrierLaw().getVariableName());
    else if (log instanceof DLogLink)
      return ((DLogLink) log).getVariableName();
    else
      throw new IllegalStateException(
          "The node " + log.getUserUnderstandableName() + " shouldn't be treated.");
  }

  /**
   * Gets the N/P from the parent node. Checks if the link needs to take into
   * account the
   * N/P success branch.
   * 
   * @param ca        {@link CaseAnalysisRiskMatrix} this post-processing uses as
   *                  reference
   * @param helper     {@link EngineComputeHelper} to make a new target
   * @param node      {@link LogNode} for who previous N/P are searched
   * @param isCompute {@code true} if we are currently computing
   * 
   * @return {@link Omega25Utils.NPOmegaType}
   */
  public static final Omega25Utils.NPOmegaType getNPFromParent(CaseAnalysisRiskMatrix ca, EngineComputeHelper helper,
      LogNode node, boolean isCompute) {
    List<LogNode> previousNodes = node.getPreviousNodes();

    // If there is no previous node or several nodes return by default the omega
    // type set
    if (previousNodes.size() != 1)
      return (Omega25Utils.NPOmegaType) getOmegaResult(ca, helper, node, NAME_RESULT,
          isCompute);

    LogNode parent = previousNodes.get(0);
    DLogLink link = null;
    for (LogLink tmpLink : parent.getOutLinks()) {
      Logical dest = tmpLink.getDest();
      if (dest == node) {
        link = (DLogLink) tmpLink;
        break;
      }

      // A link to another copy of the same state also counts, since copies share one state.
      if (dest instanceof DLogStateNode && node instanceof DLogStateNode)
        if (((DLogStateNode) dest).getState().equals(((DLogStateNode) node).getState())) {
          link = (DLogLink) tmpLink;
          break;
        }
    }

    // Case of the success branch
    if (link != null && link.isBoolProperty("Success")) {
      // A success branch does not take the parent type; it walks further up, past the barrier
      // whose success it follows.
      return getNPFromParent(ca, helper, parent, isCompute);
    }

    // Case of the standard branch
    return (Omega25Utils.NPOmegaType) getOmegaResult(ca, helper, parent, NAME_RESULT, isCompute);
  }

  /**
   * Sets the result on the out links of {@code node} that are not processed yet.
   * 
   * @param ca         {@link CaseAnalysisRiskMatrix} this post-processing uses
   *                   as reference
   * @param cmptHelper {@link EngineComputeHelper} to make a new target
   * @param node       {@link LogNode} for links whom result are set
   * @param nodeResult {@link Omega25Utils.NPOmegaType} computed for {@code node}
   */
  private static void setResultOnLink(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, LogNode node,
      Omega25Utils.NPOmegaType nodeResult) {
    for (LogLink link : node.getOutLinks()) {
      // Links are flagged so a link shared between copies gets its result only once; startProcess
      // clears these flags at the end.
      if (link.getFlag() == FLAG_PROCESSED)
        continue;

      link.setFlag(FLAG_PROCESSED);
      Omega25Utils.NPOmegaType result;
      if (link != null && link.isBoolProperty("Success")) {
        // Case of the success branch

        // We need to get the N/P result of the parent and compute new result
        result = getNPFromParent(ca, cmptHelper, node, true);
      } else {
        // Case of the standard branch
        result = nodeResult;
      }
      // Links store no Nc and no duration; only their type is used.
      setOmegaResult(ca, cmptHelper, link, result, 0, 0, true);
    }
  }

}

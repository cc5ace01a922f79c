/*
 * Counts, truncates and lists the products (cut sets) of target system nodes from a ZBDD, writing
 * them as XML-like text into an in-memory buffer. The constructor turns options into flags.
 * configureCompute must run before run, since it creates the shared buffer, the cut display and
 * the optional filter. run walks the targets and, for each one, appends a begin section, the cut
 * sections and an end section with counts; writeResults copies the whole buffer out. The static
 * factories decide whether a product action is created, and which probability or frequency actions
 * it needs.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.Cuts.ZDisplayCutsBytesWriter;
import Bool.Res.ResAralia;

import Computation.ComputationException;
import Computation.ComputationStopException;

import Cvt.Option.StringListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Time.DurationCounter;
import Util.Xml.XMLEscape;

import com.total.albizia.Resources;
import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiComputePr;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiWriter;
import com.total.albizia.api.AlbiZBDD;
import com.total.albizia.api.AlbiZFilter;
import com.total.albizia.api.AlbiZFilterFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.ToString;

/**
 * Lombok generates accessors, equals, hashCode and toString; excluded fields stay out of toString.
 */
@Data
@SuppressWarnings("all")
public class AlbiComputeActionProduct implements AlbiComputeAction {

	@ToString.Exclude
	private final OptionsToolsInterface options;
	@ToString.Exclude
	private final AlbiStore store;
	/**
	 * Node names whose products are computed; they are visited in this set's order, with parents
	 * of initiators moved last in some modes.
	 */
	private final Set<String> targets;
	/**
	 * Sorted times; only the last one is pushed to the store, and all of them feed the W-mean
	 * system property.
	 */
	private final TreeSet<Double> times;
	/**
	 * Written as the mode attribute of each products element; only value 0 lets probability or
	 * frequency columns be enabled.
	 */
	private final long typeOfgeneration;
	/**
	 * Not set by the constructor; run dereferences it for progress and stop requests, so it must
	 * be assigned before run.
	 */
	@ToString.Exclude
	private AlbiControlComputeProgressDisplayer controller;
	@ToString.Exclude
	private StringWriter out;
	/**
	 * Stays null unless cut listing is enabled, in which case writeBegin and writeCut do nothing
	 * cut-specific.
	 */
	@ToString.Exclude
	private AlbiZFilter display;
	/**
	 * Truncation chosen in configureCompute: an order limit takes precedence over a probability
	 * threshold, and it may stay null.
	 */
	@ToString.Exclude
	private AlbiZFilter filter;
	/**
	 * Applied only while the initiator-parent targets are computed; the other targets always run
	 * with it false.
	 */
	private boolean ufiWithout;
	private boolean exportInXML;
	private boolean primeImplicantAlgo;
	private boolean cutLst;
	private boolean cutsProba;
	private boolean cutsW;
	private boolean cutsW_LM21;
	private boolean cutsW_ARP4761A_Albizia;
	private boolean cutsW_ARP4761A_GRIF;
	private boolean computeTime;
	private boolean nbCuts;
	private boolean nbCutsByOrder;
	private boolean wcutsmean;
	private boolean cutsQ_Albizia;

	private static final boolean ENABLE_PROGRESS_BY_NODE = false;

	public AlbiComputeActionProduct(
			final OptionsToolsInterface options,
			final AlbiStore store,
			final Set<String> targets,
			final TreeSet<Double> times,
			long typeOfgeneration) {
		this.options = options;
		this.store = store;
		this.targets = targets;
		this.times = times;
		this.typeOfgeneration = typeOfgeneration;
		this.ufiWithout = options.isProperty("Aralia", "UFIWithoutInit");
		this.exportInXML = options.isProperty("Aralia", "CutsXML");
		this.primeImplicantAlgo =
				"PI".equals(options.getProperty("Aralia", "CutsetsAlgo"));
		this.cutLst = options.isProperty("Aralia", "Cutslist");
		// Probability and frequency outputs are only possible for generation type 0.
		this.cutsProba =
				options.isProperty("Aralia", "CutsProba")
				&& typeOfgeneration == 0L;
		this.cutsW =
				options.isProperty("Aralia", "CutsW")
				&& typeOfgeneration == 0L;
		// WCutsAlgo holds one value, so at most one of these three algorithm flags is true.
		this.cutsW_LM21 =
				this.cutsW
						&& "LM21".equals(
								options.getProperty(
										"Aralia", "WCutsAlgo"));
		this.cutsW_ARP4761A_GRIF =
				this.cutsW
						&& "ARP4761A_GRIF".equals(
								options.getProperty(
										"Aralia", "WCutsAlgo"));
		this.cutsW_ARP4761A_Albizia =
				this.cutsW
						&& "ARP4761A_ALBIZIA".equals(
								options.getProperty(
										"Aralia", "WCutsAlgo"));
		// The store time is set only when cuts are listed with probabilities or frequencies.
		this.computeTime = this.cutLst && (this.cutsProba || this.cutsW);
		this.nbCuts =
				options.isProperty("Aralia", "Cutsnumber");
		this.nbCutsByOrder =
				options.isProperty("Aralia", "Cutssynthesys");
		this.wcutsmean =
				options.isProperty("Bool", "ComputeWCutsMean");
		// Constant-law Q output also requires cutsProba, so it is off for any non-zero generation
		// type.
		this.cutsQ_Albizia =
				(this.cutsProba)
						&& options.isProperty(
								"Bool", "ComputeWCutsMeanWithCstsLaws");
	}

	/**
	 * Nothing needs creating here; all setup happens in configureCompute.
	 */
	@Override
	public void createCompute(AlbiBDDProvider bddProvider) {}

	@Override
	public void configureCompute(AlbiBDDProvider bddProvider) {

		out = new StringWriter();

		// No display is built without cut listing, so run then only writes counts.
		if (this.cutLst) {
			if (this.exportInXML) {
				this.display =
						AlbiZFilterFactory.getInstance()
								.createDisplayCuts(
										new AlbiWriter(this.out),
										true,
										this.cutsProba,
										this.cutsW_LM21 || this.cutsW_ARP4761A_Albizia);
			} else {
				// The W flag is true only for LM21 or ARP4761A_ALBIZIA, so ARP4761A_GRIF asks for
				// no frequency output here.
				this.display =
						new ZDisplayCutsBytesWriter(
								new AlbiWriter(this.out),
								this.primeImplicantAlgo,
								this.cutsQ_Albizia,
								this.cutsW_LM21 || this.cutsW_ARP4761A_Albizia);
			}
		}

		long maxOrderDisplay =
				options.getLongProperty(
						"Aralia", "CutsetTruncatedOrder");
		double minProbaDisplay =
				options.getFloatProperty(
						"Aralia", "CutsetTruncatedProba");

		// Order limit first; a probability is used only inside [0,1]. For example, order 0 and
		// probability -1 leave the filter null.
		if (maxOrderDisplay > 0) {
			this.filter =
					AlbiZFilterFactory.getInstance().createFilterOrder((int) maxOrderDisplay);
		} else if (minProbaDisplay >= 0.0 && minProbaDisplay <= 1.0) {
			this.filter = AlbiZFilterFactory.getInstance().createFilterProbability(minProbaDisplay);
		}
	}

	@Override
	public final void compute(AlbiBDDProvider bddProvider) throws ComputationException {
		try {

			run(bddProvider);

		} catch (IOException e) {

			throw new ComputationException(e);

		} catch (AlbiStopComputeException e) {

			throw new ComputationStopException(e);
		}
	}

	public final void run(AlbiBDDProvider bddProvider)
			throws ComputationException, AlbiStopComputeException, IOException {

		// The step label follows the provider's generation type, not this action's
		// typeOfgeneration field.
		getController().startStep(getComputeStep(bddProvider));

		Loggeur.log(Level.FINEST, "Compute products");

		if (computeTime) {
			store.setTime(times.last().doubleValue());
		}

		// Copies the list held by the option so the removals below never touch it.
		List<String> systemsParentsOfInit =
				new ArrayList<>(
						((StringListOption)
										options.getProperty(
												"Aralia", "@SYSTEMSPARENTSOFINITITORS"))
								.getList());

		LinkedHashSet<String> targetsNoInit = new LinkedHashSet<>(targets);
		LinkedHashSet<String> targetsInit = new LinkedHashSet<>();
		// Splits targets only for LM21 or ARP4761A_ALBIZIA. For example, targets {A,B,C} and
		// parents [C,D] give first {A,B}, then [C]; otherwise every target is in the first pass.
		if ((cutsW_LM21 || cutsW_ARP4761A_Albizia) && !systemsParentsOfInit.isEmpty()) {
			// By default, compute the systems that are no parent of init first
			targetsNoInit.removeAll(systemsParentsOfInit);
			targetsInit.addAll(systemsParentsOfInit);
			targetsInit.retainAll(targets);
		}

		AlbiZBDD hZBDD = bddProvider.getZBDD();
		hZBDD.setControlCompute(null);

		getController().startProgress();
		// The two passes partition targets, so progress reaches 1.0 after the last system; with 4
		// targets it goes 0.25, 0.5, 0.75, 1.0.
		int stepCount = targets.size();
		int stepIdx = 0;

		AlbiBDD bdd = bddProvider.getBDD();
		// Set for the whole loop and reset to null in finally.
		bdd.setProperty(AlbiBDD.PROP_WCUTS_ARP4761A, String.valueOf(cutsW_ARP4761A_Albizia));
		// JVM-wide properties, with times joined as for example "1.0, 2.0"; they are cleared in
		// finally.
		if (wcutsmean) {
			System.setProperty(Resources.PROP_BDD_WCUTS_MEAN, String.valueOf(Boolean.TRUE));
			System.setProperty(
					Resources.PROP_BDD_WCUTS_MEAN_TIMES,
					times.stream().map(String::valueOf).collect(Collectors.joining(", ")));
		}
		try {

			////////////////////////////////////////////
			// Compute the systems
			////////////////////////////////////////////
			store.setProperty(AlbiStore.PROP_UFI_WITHOUT, Boolean.FALSE.toString());
			// First pass always runs with UFI_WITHOUT false.
			for (String system : targetsNoInit) {

				AlbiNode currentSystemNode = store.getVariable(system);

				// A stop is checked before each system; returning still runs the finally block, so
				// no output is written for that system.
				if (getController().requestStop()) {
					return;
				}

				run(bddProvider, hZBDD, currentSystemNode);

				getController().updateProgress(++stepIdx / (double) stepCount);
			}

			// Only the second pass uses the configured UFIWithoutInit value.
			store.setProperty(AlbiStore.PROP_UFI_WITHOUT, String.valueOf(ufiWithout));
			for (String system : targetsInit) {

				AlbiNode currentSystemNode = store.getVariable(system);

				if (getController().requestStop()) {
					return;
				}

				run(bddProvider, hZBDD, currentSystemNode);

				getController().updateProgress(++stepIdx / (double) stepCount);
			}

		} finally {
			// Restores the BDD, store and system properties whether the loops finish, stop or
			// throw.
			bdd.setProperty(AlbiBDD.PROP_WCUTS_ARP4761A, null);
			store.setProperty(AlbiStore.PROP_UFI_WITHOUT, Boolean.FALSE.toString());
			System.clearProperty(Resources.PROP_BDD_WCUTS_MEAN);
			System.clearProperty(Resources.PROP_BDD_WCUTS_MEAN_TIMES);
		}
	}

	private String getComputeStep(AlbiBDDProvider bddProvider) {
		// 2 selects the systems label, 1 the components label, anything else the generic label.
		if (bddProvider.getTypeOfGeneration() == 2L) {
			return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_SYSTEMS");
		} else if (bddProvider.getTypeOfGeneration() == 1L) {
			return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_COMPONENTS");
		} else {
			return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT");
		}
	}

	private void run(AlbiBDDProvider bddProvider, AlbiZBDD hZBDD, AlbiNode currentSystemNode)
			throws AlbiStopComputeException, IOException {

		// Unknown names (getVariable returned null) and leaves produce no output, but the caller
		// still counts them for progress.
		if (currentSystemNode == null) {
			return;
		}
		if (currentSystemNode.isLeaf()) {
			return;
		}

		final DurationCounter cntCut = new DurationCounter();
		cntCut.start();
		// count the products
		double cutscount = hZBDD.countProducts(currentSystemNode);
		long[] orders = null;
		double sumCutsCountByOrderWithFilter = 0;
		long[] ordersWithFilter = null;
		long maxCuts =
				options.getLongProperty(
						"Aralia", "CutsnumberMax");
		boolean generateCuts = cutLst;
		AlbiZFilter devFilter = null;
		// generate orders
		if (nbCutsByOrder || cutLst) {
			orders = hZBDD.generateOrders(currentSystemNode);
			// Truncation applies only when cuts are listed and the total exceeds CutsnumberMax.
			if (cutLst && cutscount > maxCuts) {
				if (filter != null) {
					// The user filter's per-order counts, when present, are the ones the limit is
					// checked against.
					ordersWithFilter = hZBDD.generateOrders(currentSystemNode, filter);
				}
				// keep the highest order whose cumulated count stays under the maximum
				int devMaxOrder = -1;
				long count = 0;
				long[] filteredOrders = ordersWithFilter == null ? orders : ordersWithFilter;
				// Index k is the order. For example, counts [0,2,5,10] with max 6: k=0 gives 0,
				// k=1 gives 2, k=2 would give 7 > 6, so devMaxOrder is 1.
				for (int k = 0; k < filteredOrders.length && count + filteredOrders[k] <= maxCuts; k++) {
					count += filteredOrders[k];
					devMaxOrder = k;
				}
				// Even order 0 exceeds the maximum, so only counts are written for this system.
				if (devMaxOrder == -1) {
					generateCuts = false;
				} else {
					devFilter = AlbiZFilterFactory.getInstance().createFilterOrder(devMaxOrder);
				}
			}
			// The order filter built from the limit replaces the user filter both for counting and
			// for generating, so listed cuts match count-filter.
			if (devFilter != null) {
				ordersWithFilter = hZBDD.generateOrders(currentSystemNode, devFilter);
			}else if (filter != null) {
				ordersWithFilter = hZBDD.generateOrders(currentSystemNode, filter);
			}

			if (ordersWithFilter != null) {
				for (int j = 0; j < ordersWithFilter.length; j++) {
					sumCutsCountByOrderWithFilter += ordersWithFilter[j];
				}
			}
		}

		Loggeur.log(
				Level.FINEST,
				"Compute products : generateOrders : "
						+ currentSystemNode.getName()
						+ " duration="
						+ cntCut.getDurationAndContinue());

		// Opens the products element and, for the bytes writer, loads the sorted leaves before any
		// product is generated.
		writeBegin(currentSystemNode, generateCuts, cutscount, sumCutsCountByOrderWithFilter);

		// Same filter precedence as the counting above.
		if (generateCuts) {
			if (devFilter != null) {
				hZBDD.generateProducts(currentSystemNode, display, devFilter);
			}else if (filter != null) {
				hZBDD.generateProducts(currentSystemNode, display, filter);
			} else {
				hZBDD.generateProducts(currentSystemNode, display);
			}

			Loggeur.log(
					Level.FINEST,
					"Compute products : generateProducts : "
							+ currentSystemNode.getName()
							+ " duration="
							+ cntCut.getDurationAndContinue());

			// Write only when generateProducts finish
			writeCut();
		}

		// Closes the element after the optional total and per-order counts.
		writeEnd(
				currentSystemNode,
				nbCuts,
				cutscount,
				ordersWithFilter,
				sumCutsCountByOrderWithFilter,
				nbCutsByOrder,
				orders);

		Loggeur.log(Level.FINEST, "write cuts " + cntCut.getDurationAndContinue());

		cntCut.stop();
	}

	@Override
	public final void writeResults(AlbiWriter writer) throws ComputationException {

		try {

			writer.write(out.toString());

		} catch (IOException e) {

			throw new ComputationException(e);
		}
	}

	/**
	 * For example, mode 0 and node S1 give <products mode="0" sys="S1">, with the name
	 * XML-escaped.
	 */
	private void writeBegin(
			AlbiNode currentSystemNode,
			boolean generateCuts,
			double cutscount,
			double sumCutsCountByOrderWithFilter) {
		out.append("<");
		out.append("products");
		{
			out.append(" ");
			out.append("mode");
			out.append("=\"");
			out.append(String.valueOf(typeOfgeneration));
			out.append("\" ");
			//
			out.append("sys");
			out.append("=\"");
			out.append(XMLEscape.toXML(currentSystemNode.getName()));
			out.append("\"");
		}
		out.append(">");
		out.append("\n");
		//
		if (generateCuts) {
			// Only the bytes writer is given the leaves under this node; the factory XML display
			// gets nothing here.
			if (display instanceof ZDisplayCutsBytesWriter) {
				ZDisplayCutsBytesWriter displayCuts = (ZDisplayCutsBytesWriter) display;
				List<AlbiNode> roots = new ArrayList<>();
				roots.add(currentSystemNode);
				List<? extends AlbiNode> leaves = store.getSortedLeaves(roots);
				displayCuts.init(leaves);
			}
		}
	}

	/**
	 * Adds sections only for the bytes writer: product-bytes always, product-q when it carries
	 * probabilities, product-w when it carries frequencies; trash is called after all of them.
	 */
	private void writeCut() throws IOException {
		//
		if (display instanceof ZDisplayCutsBytesWriter) {
			ZDisplayCutsBytesWriter displayCuts = (ZDisplayCutsBytesWriter) display;
			//
			out.flush();
			// BEGIN CUTS
			out.append("<");
			out.append("product-bytes");
			out.append(">");
			displayCuts.write();
			out.append("</");
			out.append("product-bytes");
			out.append(">");
			out.append("\n");
			// END CUTS
			out.flush();

			if (displayCuts.withProba()) {
				out.append("<");
				out.append("product-q");
				out.append(" version='1.0'");
				out.append(">");
				displayCuts.writeQ();
				out.append("</");
				out.append("product-q");
				out.append(">");
				out.append("\n");
				out.flush();
			}

			if (displayCuts.withFrequency()) {
				out.append("<");
				out.append("product-w");
				out.append(" version='1.0'");
				out.append(">");
				displayCuts.writeW();
				out.append("</");
				out.append("product-w");
				out.append(">");
				out.append("\n");
				out.flush();
			}

			displayCuts.trash();
		}
	}

	/**
	 * Counts are doubles or longs printed with String.valueOf, so a double total appears as for
	 * example "12.0".
	 */
	private void writeEnd(
			AlbiNode currentSystemNode,
			boolean nbCuts,
			double cutscount,
			long[] ordersWithFilter,
			double sumCutsCountByOrderWithFilter,
			boolean nbCutsByOrder,
			long[] orders) {
		long order;
		// Order -1 stands for the total over all orders; count-filter appears only when some
		// filter produced counts.
		if (nbCuts) {
			// <all-products order="-1" count="...">
			out.append("<");
			out.append("all-products");
			out.append(" order=\"");
			out.append("-1");
			out.append("\" count=\"");
			out.append(String.valueOf(cutscount));
			if (ordersWithFilter != null) {
				out.append("\" count-filter=\"");
				out.append(String.valueOf(sumCutsCountByOrderWithFilter));
			}
			out.append("\"/>");
			out.append("\n");
		}
		if (nbCutsByOrder) {
			// Work with cuts by order
			for (int j = orders.length - 1; j >= 0; j--) {
				order = j;
				// <all-products order="..." count="...">
				out.append("<");
				out.append("all-products");
				out.append(" order=\"");
				out.append(String.valueOf(order));
				out.append("\" count=\"");
				out.append(String.valueOf(orders[j]));
				if (ordersWithFilter != null) {
					out.append("\" count-filter=\"");
					// A filtered array shorter than orders gives "0"; for example, lengths 4 and 2
					// give count-filter 0 for orders 3 and 2.
					if (order < ordersWithFilter.length) {
						out.append(String.valueOf(ordersWithFilter[j]));
					} else {
						out.append("0");
					}
				}
				out.append("\"/>");
				out.append("\n");
			}
		}

		// </products>
		out.append("</");
		out.append("products");
		out.append(">");
		out.append("\n");
	}

	@Override
	public boolean verify(GRIFMessages messages) {
		return false;
	}

	@Override
	public boolean isAlreadyVerified() {
		return false;
	}

	/**
	 * Builds the probability and frequency actions that product output needs, and returns an empty
	 * list as soon as products, failure-mode products, any Q or W output, or times are missing.
	 */
	public static List<AlbiComputeActionPR> generateAlbiComputeActionProductPR(
			final OptionsToolsInterface options,
			final AlbiStore store,
			final AlbiComputeSet computeSet) {
		//
		List<AlbiComputeActionPR> newActions = new ArrayList<>();

		if (!AraliaOptions.containsProductsComputation(options)) {
			return newActions;
		}

		if (!options.isProperty(
				"Aralia", "ProductsFailureMode")) {
			return newActions;
		}

		if (!AraliaOptions.withProbaForCuts(options) && !AraliaOptions.withWForCuts(options)) {
			return newActions;
		}

		TreeSet<Double> times = getComputationTimes(options);

		if (times.isEmpty()) {
			return newActions;
		}

		// ///////////////
		// Products probabilite :
		// ///////////////
		if (AraliaOptions.withProbaForCuts(options)) {
			Set<String> leavesToBeComputes = AlbiStoreUtils.getLeavesStringList(store);
			// An existing Q_CFI action absorbs the times, and its targets are removed so only
			// uncovered leaves get a new action.
			AlbiComputeActionPR existingAction = computeSet.getActionPR("Q_CFI");
			if (existingAction != null) {
				existingAction.getTimes().addAll(times);
				leavesToBeComputes.removeAll(existingAction.getTargets());
			}
			if (!leavesToBeComputes.isEmpty()) {
				newActions.add(
						new AlbiComputeActionPR(
								options,
								store,
								false,
								leavesToBeComputes,
								times,
								AlbiComputePr.PrMagnitude.PR));
			}
		}

		// ///////////////
		// Products and importances (UFI)
		// ///////////////
		if (AraliaOptions.withWForCuts(options)) {
			Set<String> systemsForProducts =
					AlbiStoreUtils.getNodesStringList(
							store, AraliaOptions.getTarget(options, "TargetsProduct"));
			// With ARP4761A_GRIF the leaves are added to the systems whose frequencies are
			// computed.
			if ("ARP4761A_GRIF"
					.equals(options.getProperty("Aralia", "WCutsAlgo"))) {
				// ARP4761A_GRIF also computes the leaves
				Set<String> leavesToBeComputes = AlbiStoreUtils.getLeavesStringList(store);
				systemsForProducts.addAll(leavesToBeComputes);
			}
			List<AlbiComputeActionPR> ufiActions =
					AlbiComputeActionPR.generateAlbiComputeActionPR(
							options, store, systemsForProducts, times, false, false, true);
			for (AlbiComputeActionPR action : ufiActions) {
				AlbiComputeActionPR existingAction = computeSet.getActionPR(action.getKey());
				// When an existing action shares the key, it absorbs this action's times and
				// targets, so the removeAll below empties this action's targets and it is not
				// added.
				if (existingAction != null) {
					existingAction.getTimes().addAll(action.getTimes());
					existingAction.getTargets().addAll(action.getTargets());
				}

				if (existingAction != null) {
					existingAction.getTimes().addAll(action.getTimes());
					action.getTargets().removeAll(existingAction.getTargets());
				}

				if (!action.getTargets().isEmpty()) {
					newActions.add(action);
				}
			}
		}

		// Clears the key and the sampling and listener settings on every new action.
		newActions.forEach(
				(newAction) -> {
					newAction.setKey(null);
					newAction.setNbOFTries(0L);
					newAction.setRandom(null);
					newAction.setQuantiles(0);
					newAction.setAddSingularPoints(false);
					newAction.setTrieListener(null);
				});

		return newActions;
	}

	/**
	 * Returns at most one action, covering the non-leaf target nodes, or none when there are no
	 * such nodes or no times.
	 */
	public static List<AlbiComputeActionProduct> generateAlbiComputeActionProduct(
			final OptionsToolsInterface options, final AlbiStore store, long typeOfgeneration) {
		//
		List<AlbiComputeActionProduct> actions = new ArrayList<>();
		if (!AraliaOptions.containsProductsComputation(options)) {
			return actions;
		}

		Set<String> systemsForProducts =
				AlbiStoreUtils.getNodesStringList(
						store, AraliaOptions.getTarget(options, "TargetsProduct"));

		systemsForProducts = AlbiStoreUtils.removeAllLeavesFromList(store, systemsForProducts);

		if (systemsForProducts.isEmpty()) {
			return actions;
		}

		TreeSet<Double> times = getComputationTimes(options);

		if (times.isEmpty()) {
			return actions;
		}

		actions.add(
				new AlbiComputeActionProduct(
						options, store, systemsForProducts, times, typeOfgeneration));

		return actions;
	}

	private static TreeSet<Double> getComputationTimes(OptionsToolsInterface options) {
		// With ComputeWCutsMean, products use every BDD time.
		if (options.isProperty("Bool", "ComputeWCutsMean")) {
			// BDD options say what times will be computed
			// Take all these times to compute cuts
			return AlbiComputeActionPR.getComputationTimes(options);
		}
		// With constant laws only the last BDD time is kept; last() requires that set to be
		// non-empty.
		if (options.isProperty("Bool", "ComputeWCutsMeanWithCstsLaws")) {
			TreeSet<Double> times = new TreeSet<>();
			times.add(AlbiComputeActionPR.getComputationTimes(options).last());
			return times;
		}
		String optTimesCuts =
				options
						.getProperty("Aralia", "CutsTime")
						.toString();
		// Otherwise the single CutsTime option value is parsed into the only time.
		double timesCuts = TimeUnit.getTimeWithEpilon(optTimesCuts);
		TreeSet<Double> times = new TreeSet<>();
		times.add(timesCuts);
		return times;
	}
}

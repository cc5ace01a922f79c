package Wind.Export.Flex.Bundle;

import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolDraw;
import Cvt.Logical.Logical;

import Util.UniqFlag;

import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogONSS;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

//TODO: rendre bundle réutilisable (enlever les attributs de classes) faire un bundle.reset
@Setter
public class WExpBundleFarm extends WExpBundle {

	// TODO: attribut de bundle
	private final WLogONSS        log;
	private Page  dstPage;
	// TODO: tous les attributs liés à la compilation faudrait les mettre dans un attribut compilData de type record
	//  car c'est les mêmes, à chaque fois qu'on réutilise le bundle car réaffectés à chaque fois
	@Getter
	private Point2D ulc;

	private static class NodeInfo {
		Logical logical;

		private NodeInfo(Logical logical) {
			this.logical = logical;
		}
	}

	public WExpBundleFarm(WExportDocFlex wExportFlex, WLogONSS log) {
		super(wExportFlex);
		this.log = log;
	}

	@Override
	public void create() {
		WExpFlexLog.LEAF_IDX = 0; // TODO: inutile de le modifier de l'intérieur d'un bundle, pour sortir.
		createGraph(log, dstPage);
	}

	@Override
	public void configure() {
			long flag = UniqFlag.get();
			runConfigure(log, flag);
	}

	private void runConfigure(Logical logical, long flag) {

		// Blocks already stamped with this flag are skipped.
		if (logical.getFlag() == flag) {
			return;
		}
		logical.setFlag(flag);

		WExpFlexLog<?> logExporter = exporter.getLogExporter(logical);
		// Previous blocks are configured before this one.
		logExporter.getPrevious().forEach(log -> runConfigure(log, flag));
		exporter.loadConfigurator(() -> {
			try {

				logExporter.configure();

			} catch (Exception e) {
				exporter.getErrorMessages().addException(e);
			}
		});

	}

	/**
	 * Two passes over the graph. The first walks backwards from rootLog, creating each block's
	 * output, and visits a previous block only after all of its nexts are done. The second walks
	 * forwards from the blocks with no previous, placing each block to the right of its previous
	 * blocks.
	 */
	private void createGraph(Logical rootLog, Page dstPage) {
		long visitedFlag = UniqFlag.get();
		LinkedList<NodeInfo> queue = new LinkedList<>();
		LinkedList<NodeInfo> queueInversed = new LinkedList<>();
		rootLog.setFlag(visitedFlag);
		queue.add(new NodeInfo(rootLog));

		Document dstDoc = exporter.getDstDoc();
		while (!queue.isEmpty()) {
			NodeInfo nodeInfo = queue.poll();
			WExpFlexLog<?> logExporter = exporter.getLogExporter(nodeInfo.logical);
			try {
				logExporter.create(this, dstPage);
			} catch (Exception e) {
				exporter.getErrorMessages().addException(e);
			}
			// deux cas : soit source soit que un prev, j'ajoute mon lien sur l'autre
			// toujours un prev sauf si ROOT mais idem seul cas et blocs ont que un next
			List<Logical> previous = logExporter.getPrevious();
			for(int i = 0; i < previous.size(); i++) {
				Logical prev = previous.get(i);
				WExpFlexLog<?> prevExporter = exporter.getLogExporter(prev);
				prevExporter.addAvalCompExporterIndices(logExporter, i);
				// A block is queued only once every next has been visited, so it is created after
				// all of its downstream blocks. The flag check keeps a block from being queued
				// twice.
				if(prev.getFlag() != visitedFlag && allNextsVisited(prev, visitedFlag)) {
					prev.setFlag(visitedFlag);
					queue.add(new NodeInfo(prev));
				}
			}
			// ajouter à la queue inversé si logical de celui-ci n'a pas de prev
			if(previous.isEmpty()) {
				// Blocks with no previous start the forward pass.
				queueInversed.add(new NodeInfo(nodeInfo.logical));
			}
		}

		// A fresh flag is needed so the flags from the first pass do not read as visited in the
		// second.
		visitedFlag = UniqFlag.get();
		long finalVisitedFlag = visitedFlag;
		queueInversed.forEach(nf -> nf.logical.setFlag(finalVisitedFlag));

		while (!queueInversed.isEmpty()) {
			// un bloc n'est ajouté à la queueInversed que quand tous ses prev ont été alignés
			NodeInfo nodeInfo = queueInversed.poll();
			WExpFlexLog<?> logExporter = exporter.getLogExporter(nodeInfo.logical);
			ToolDraw dstNode = logExporter.getDstTool(); // si premiers blocs de partie sans liens sans relation donc null
			if(dstNode != null) { // cas où dernier ou premier de la branche d'une partie qui n'a pas de relation.
				// This refreshes resources so the bounds include the caption size after
				// realignment.
				dstNode.updateRessources(null); // pour que le alignBounds soit bon, sinon je prend la taille avant le realign sans prendre en compte la taille des caption!!
				Rectangle2D myBounds = dstNode.getAlignBounds(); // c'est ce fils qui doit être posé sur le parentDraw (suppose que appelé après la commande de réalignment)
				Rectangle2D previousBounds = null;
				List<Logical> previous = logExporter.getPrevious();
				for(int i = 0; i< previous.size(); i++){
					Logical prev = previous.get(i);
					ToolDraw prevNode = getPrevNode(nodeInfo.logical, prev, i);
					Rectangle2D prevNodeBounds = prevNode.getAlignBounds(); // si prev nul, car last block, pas un dst erreur aura été ajouté
					if(previousBounds == null) {
						previousBounds = prevNodeBounds;
					} else {
						previousBounds = previousBounds.createUnion(prevNodeBounds);
					}
					// The union grows with each previous block, so the node is translated once per
					// previous and the last position wins. For example, previous blocks spanning y
					// 0..40 and 60..100 with a node 20 high give ny = 50 - 10 = 40.
					double nx = previousBounds.getMaxX() + WExpFlexLog.SPACING_X;
					double ny = previousBounds.getCenterY() - (myBounds.getHeight() /2) ;
					// The command takes offsets, so the current position is subtracted from the
					// target.
					CmdGraphicsTranslate cmd = new CmdGraphicsTranslate(dstDoc, dstNode, nx - dstNode.getX(), ny - dstNode.getY());
					cmd.firstdo();
				}
			}

			List<Logical> nexts = logExporter.getNexts();
			for(int i = 0; i < nexts.size(); i++) {
				Logical next = nexts.get(i);
				WExpFlexLog<?> nextExporter = exporter.getLogExporter(next);
				nextExporter.addAmontCompExporterIndices(logExporter, i);
				// A block is placed only after all of its previous blocks are placed, because its
				// position depends on their bounds.
				if(next.getFlag() != visitedFlag && allPrevsVisited(next, visitedFlag)) {
					next.setFlag(visitedFlag);
					queueInversed.add(new NodeInfo(next));
				}
			}
		}

	}

	/**
	 * With several outputs, the index recorded by addAmontCompExporterIndices during the forward
	 * pass picks the output that links to this block.
	 */
	private ToolDraw getPrevNode(Logical log, Logical prev, int prevIdx) {
		WExpFlexLog<?> prevExporter = exporter.getLogExporter(prev);
		if(prevExporter.getOutputs().size() == 1) {
			return (ToolDraw) prevExporter.getOutputs().get(0);
		}
		WExpFlexLog<?> nextExporter = exporter.getLogExporter(log);
		int outIdxOnPrevBloc = nextExporter.getAmontCompExporterIndex(prevIdx);
		return (ToolDraw) prevExporter.getOutputs().get(outIdxOnPrevBloc);
	}

	private boolean allNextsVisited(Logical log, long visitedFlag) {
		WExpFlexLog<?> logExporter = exporter.getLogExporter(log);
		for(Logical next: logExporter.getNexts()) {
			if(next.getFlag() != visitedFlag) {
				return false;
			}
		}
		return true;
	}

	private boolean allPrevsVisited(Logical log, long visitedFlag) {
		WExpFlexLog<?> logExporter = exporter.getLogExporter(log);
		for(Logical next: logExporter.getPrevious()) {
			if(next.getFlag() != visitedFlag) {
				return false;
			}
		}
		return true;
	}
}

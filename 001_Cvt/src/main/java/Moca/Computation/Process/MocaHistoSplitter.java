package Moca.Computation.Process;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MocaHistoSplitter : répartit les histogrammes ou les tirages de Moca entre les CPU.
 */
public abstract class MocaHistoSplitter {

	/**
	 * Utiliser split(OptionsToolsInterface opts) pour obtenir la liste des MocaHistoInfo devant
	 * être calculée par CPU
	 */
	public static final List<MocaHistoInfo> split(long nbHisto, long nbTries, long nbProc) {

		List<MocaHistoInfo> infos = new ArrayList<MocaHistoInfo>();
		MocaHistoInfo info;

		// Zero tries means histograms are split across CPUs; otherwise tries are split and every
		// chunk keeps the full histogram count.
		if (nbTries == 0) {

			// On s'assure que le nombre de processeurs ne dépasse pas le nombre d'histo
			nbProc = Math.min(nbProc, nbHisto);

			// On calcule le nombre d'histo min par processeur quand ce nombre est arrondi
			long nbMinHistoByCPU = nbHisto / nbProc;

			// On calcule avec le reste de la division si le nombre maximum d'histo par CPU sera du
			// au reste ou non. Le nombre max de histo
			// sera 10 (si nbHisto = 1000 et nbProc = 100) ou ce sera 334 (si nbHisto = 10000 et
			// nbProc = 30)
			long nbMaxHistoPerCPU = (nbHisto % nbProc == 0) ? nbMinHistoByCPU : nbMinHistoByCPU + 1;

			// On calcule maintenant le nombre de CPU qui recevront le nombre max d'histograme
			// A noter que le dernier CPU recevra le reste,
			// certains processeurs ont donc moins d'histogrammes à tirer...
			long nbCPUWithMaxHst = (nbHisto / nbMaxHistoPerCPU);

			// On crée les objets MocaInfos
			long infoCount = 0;
			// Example: 10000 histograms on 30 CPUs gives a maximum of 334, so 29 chunks of 334 and
			// one of 314; at most nbProc chunks are made.
			while (infoCount < nbCPUWithMaxHst) {

				info = new MocaHistoInfo();
				info.nbHisto = nbMaxHistoPerCPU;
				info.nbTries = 0;
				infos.add(info);
				infoCount++;
			}
			// Only one extra chunk holds the remainder, always smaller than the maximum.
			if (nbHisto % nbMaxHistoPerCPU != 0) {
				info = new MocaHistoInfo();
				info.nbHisto = nbHisto % nbMaxHistoPerCPU;
				info.nbTries = 0;
				infos.add(info);
			}
		} else {

			// On s'assure que le nombre de processeurs ne dépasse pas le nombre de tirages
			nbProc = Math.min(nbProc, nbTries);

			// On calcule le nombre de tirages min par processeur quand ce nombre est arrondi
			long nbMinHistoByCPU = nbTries / nbProc;

			// On calcule avec le reste de la division si le nombre maximum de tirages par CPU sera du
			// au reste ou non. Le nombre max de tirages
			// sera 10 (si nbTries = 1000 et nbProc = 100) ou ce sera 334 (si nbTries = 10000 et
			// nbProc = 30)
			long nbMaxHistoPerCPU = (nbTries % nbProc == 0) ? nbMinHistoByCPU : nbMinHistoByCPU + 1;

			// On calcule maintenant le nombre de CPU qui recevront le nombre max de tirages
			// A noter que le dernier CPU recevra le reste,
			// certains processeurs ont donc moins de tirages à effectuer...
			long nbCPUWithMaxHst = (nbTries / nbMaxHistoPerCPU);

			// On crée les objets MocaInfos
			long infoCount = 0;
			// Example: 10 tries on 3 CPUs gives a maximum of 4, so 2 chunks of 4 and one of 2.
			while (infoCount < nbCPUWithMaxHst) {

				info = new MocaHistoInfo();
				info.nbHisto = nbHisto;
				info.nbTries = nbMaxHistoPerCPU;
				infos.add(info);
				infoCount++;
			}
			if (nbTries % nbMaxHistoPerCPU != 0) {
				info = new MocaHistoInfo();
				info.nbHisto = nbHisto;
				info.nbTries = nbTries % nbMaxHistoPerCPU;
				infos.add(info);
			}
		}

		return infos;
	}

	public static List<MocaHistoInfo> split(OptionsToolsInterface opts) {

		long nbHisto = opts.getLongProperty("Moca", "NbrHistory");
		long nbTries = opts.getLongProperty("Moca", "NbrTries");
		// When tries are not activated the stored try count is ignored and the split works on
		// histograms.
		boolean withTries = opts.isProperty("Moca", "ActivateTries");
		if (!withTries)
			nbTries = 0;
		long nbProcUsed = getNumberOfCPUUsed(opts);

		return split(nbHisto, nbTries, nbProcUsed);
	}

	private static long getNumberOfCPUUsed(OptionsToolsInterface opts) {

		// Without the multi-processor option everything runs as one chunk.
		boolean withMulti = opts.isProperty("Moca", "MultiProc");
		if (!withMulti)
			return 1;

		return opts.getLongProperty("Moca", "NbProc");

	}

	public static void main(String[] args) {

		List<MocaHistoInfo> infos = MocaHistoSplitter.split(1000, 0, 3);
		print(infos);

		infos = split(1000, 0, 4);
		print(infos);

		infos = split(20, 0, 12);
		print(infos);

		infos = split(20, 10, 3);
		print(infos);

		infos = split(1000, 0, 1);
		print(infos);

		infos = split(10000, 0, 30);
		print(infos);
		
		infos = split(12, 0, 5);
		print(infos);
		
		infos = split(10000, 0, 480);
		print(infos);
		
		infos = split(20003, 0, 4);
		print(infos);
		
	}

	private static void print(List<MocaHistoInfo> lst) {

		Map<Long, List<MocaHistoInfo>> merge = new TreeMap<Long, List<MocaHistoInfo>>();
		int nbHisto = 0;
		int nbTries = 0;
		List<MocaHistoInfo> set;

        int nbProc = lst.size();
        // Assumes a non-empty list whose first chunk tells whether tries were split.
        boolean withTries = lst.get(0).nbTries > 0;
		for (MocaHistoInfo l : lst) {

			// In try mode chunks are grouped by tries times histograms, so the displayed total is
			// divided back by the try count below.
			set = merge.computeIfAbsent(withTries ? l.nbTries * l.nbHisto : l.nbHisto, k -> new ArrayList<MocaHistoInfo>());
			set.add(l);
			nbHisto += withTries ? l.nbTries * l.nbHisto : l.nbHisto;
			nbTries += l.nbTries;
		}

		// Affichage

		if (withTries)
			nbHisto /= nbTries;
		System.out.println("nbHisto " + nbHisto + " nbTries " + nbTries + " nbProc " + nbProc);

		for (Map.Entry<Long, List<MocaHistoInfo>> k : merge.entrySet()) {

			System.out.println(k.getValue().size() + " lots de " + k.getKey() + " hist");
		}
	}
}

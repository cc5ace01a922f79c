package Petro.Import.BStoK;

/**  Classe de definition des differents type de defaillance */
public enum FailureType {REVEALED, HIDEN, HIDENREVEALED, CRITIC, CRITICDEGRADED};

#!/bin/sh
# Albizia Markov engine: Albizia-Markov.sh options.ini model.xml result.txt [-plot TYPE file]...
# It runs the engine of the programs' Lib folder (the stand-in com.total.albizia.markov.AlbiziaMarkov).
exec java -cp "$(dirname "$0")/../run/Lib/grif.jar" com.total.albizia.markov.AlbiziaMarkov "$@"

#!/bin/sh
# External BDD engine, started by Bool.Computation.AlbiziaEngineManager with the option Aralia/Externaljvm:
#   Albizia-Launcher.sh <JVM options> <ini> <bool> <laws> [<dag with components>] [<dag with systems>] -xml <result>
# modulePath (the programs' run folder, which holds Lib/grif.jar) comes from the caller's environment.
jvmOptions=$1
shift
exec java $jvmOptions -DmodulePath="$modulePath" -cp "$modulePath/Lib/grif.jar" Bool.Computation.AlbiziaLauncherExtern "$@"

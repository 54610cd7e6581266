#!/usr/bin/env bash
# Starts the app under Robolectric with its JS side on standard input (see stubs/start/start/Console.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr -Drobolectric.graphicsMode=NATIVE \
  --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt):target/aar/androidx-test-monitor/classes.jar" \
  org.junit.runner.JUnitCore start.Console | grep --line-buffered -o '{.*'

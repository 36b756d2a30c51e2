#!/bin/bash
# Starts the program as Android would, under Robolectric: Maven builds the app and starts the stand-in server
# (stubs/server), then FirstScreen (src/test/java/au/com/welmetix/stemsone/FirstScreen.kt) opens the launcher
# activity the manifest declares, saves its first screen as app/target/first-screen.png and prints the texts on it.
# Extra arguments go to Maven (e.g. -o).
set -euo pipefail
cd "$(dirname "$0")/.."
log=$(mktemp)
if mvn -B -q test -pl app -am -Dtest=FirstScreen -Dsurefire.failIfNoSpecifiedTests=false "$@" > "$log" 2>&1; then
  grep -E "^(launcher activity|first screen|  text):" "$log"
else
  cat "$log"; exit 1
fi

#!/bin/bash
# usage: unpack-aars.sh AAR_FILES_DIR AAR_DIR CLASSES_DIR
# AAR_FILES_DIR holds <artifactId>.aar (dependency:copy-dependencies, stripVersion). Each is unpacked into
# AAR_DIR/<artifactId>/ (classes.jar, libs/, res/, AndroidManifest.xml, R.txt) and its classes.jar (+ libs/*.jar)
# merged into CLASSES_DIR, the output directory of the stems-aars jar module (aars/).
set -euo pipefail
SRC=$1; AAR_DIR=$2; CLASSES=$3
mkdir -p "$AAR_DIR" "$CLASSES"
for f in "$SRC"/*.aar; do
  n=$(basename "$f" .aar); d="$AAR_DIR/$n"
  [ -f "$d/.stamp" ] && [ "$d/.stamp" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"
  done
  touch "$d/.stamp"
done
# koin-android-viewmodel / -scope 2.0.1 were built against android.arch and the support Fragment
java "$(dirname "$0")/Jetify.java" "$CLASSES/org/koin/android" \
  android/arch/lifecycle/=androidx/lifecycle/ android/support/v4/app/=androidx/fragment/app/
echo "unpacked $(ls "$SRC"/*.aar | wc -l) AARs into $AAR_DIR"

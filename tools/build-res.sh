#!/bin/bash
# Resource pipeline with Debian's aapt v1 (1:10.0.0, apt-get install aapt android-framework-res).
# usage: build-res.sh MANIFEST APP_RES AAR_DIR R_OUT AAPT_OUT [APP_ASSETS]
#  - copies res/ of every unpacked AAR under AAR_DIR into AAPT_OUT/libres/<aar>, patching what aapt v1 rejects
#  - aapt package: app res first (wins), then library res as auto-added overlays (material, appcompat first)
#  - writes the app R.java (aapt -J) and, via gen-lib-r.pl, an R.java per AAR package (its R.txt symbols) into R_OUT
#  - writes the binary resource apk AAPT_OUT/resources.ap_ (compiled AndroidManifest.xml + resources.arsc + res/)
set -euo pipefail
MANIFEST=$1; APP_RES=$2; AAR_DIR=$3; R_OUT=$4; OUT=$5; ASSETS=${6:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$OUT/libres" "$R_OUT"; mkdir -p "$OUT/libres" "$R_OUT"
order() {  # higher-level libraries first so that their overrides win (like AGP); dirs are <artifactId>[-version]
  local first="material appcompat" n d
  for n in $first; do for d in "$AAR_DIR/$n" "$AAR_DIR/$n"-[0-9]*; do [ -d "$d" ] && echo "$d"; done; done
  for d in "$AAR_DIR"/*/; do d=${d%/}; n=$(basename "$d" | sed -E 's/-[0-9][^-]*$//')
    [[ " $first " == *" $n "* ]] || echo "$d"; done
}
SRC=(); PKGS=()
for d in $(order); do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  n=$(basename "$d"); dst="$OUT/libres/$n"; cp -r "$d/res" "$dst"
  # aapt2-built AARs declare <attr name="android:x" format="..."/> inside <declare-styleable>;
  # aapt v1 takes the format as a redefinition: 'Attribute "android:alpha" has already been defined'
  find "$dst" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
  # aapt2 inline <aapt:attr> resources are named $foo__0 — not valid file names for aapt v1
  if find "$dst" -name '$*' | grep -q .; then
    find "$dst" -name '$*' | while read -r f; do mv "$f" "$(dirname "$f")/zz_aapt_$(basename "$f" | tr -d '$')"; done
    grep -rlF '/$' "$dst" | xargs -r sed -i -E 's#@([a-z]+)/\$#@\1/zz_aapt_#g'
  fi
  # <macro> (aapt2 >= 4.x, e.g. material 1.5+) is unknown to aapt v1: inline @macro/x references, drop the tags
  if grep -rqs '<macro ' "$dst"; then
    find "$dst" -path '*/values*' -name '*.xml' -exec perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' {} + > "$OUT/macros.tsv"
    find "$dst" -name '*.xml' -exec perl -i -pe 'BEGIN{open M,"<","'"$OUT"'/macros.tsv";while(<M>){chomp;($k,$v)=split/\t/;$m{$k}=$v}}
      s/<macro name="[^"]+">[^<]*<\/macro>//g; for $i(1..5){s/\@macro\/([A-Za-z0-9_.]+)/$m{$1}/g}' {} +
  fi
  SRC+=(-S "$dst")
done
for d in "$AAR_DIR"/*/; do  # an R class for every AAR with a non-empty R.txt (its own + its dependencies' symbols)
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt")
done

ASSET_ARGS=(); [ -n "$ASSETS" ] && [ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")  # Robolectric 4.18 reads assets from the apk only
for d in "$AAR_DIR"/*/assets; do [ -d "$d" ] && ASSET_ARGS+=(-A "$d"); done  # the AARs' assets too (threetenabp's TZDB.dat), as the APK merge does
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$APP_RES" "${SRC[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "${EXTRA_PACKAGES:-}" -J "$R_OUT" -F "$OUT/resources.ap_" --output-text-symbols "$OUT"
# aapt v1 only writes the app's R.java (its javadoc stripped: 2 MB -> 0.3 MB); each library package gets an
# R.java with the symbols of its own R.txt and the app's final ids (aapt --extra-packages would write the
# full R with javadoc into every package: 22 x 2 MB, ~4 s more of javac)
find "$R_OUT" -name R.java -exec perl -0777 -i -pe 's#/\*.*?\*/##gs; s/\n\s*\n/\n/g' {} +
perl "$(dirname "$0")/gen-lib-r.pl" "$OUT/R.txt" "$R_OUT" "${PKGS[@]}"
echo "aapt: $(find "$R_OUT" -name R.java | wc -l) R.java, $(unzip -l "$OUT/resources.ap_" | tail -1 | awk '{print $2}') entries in $OUT/resources.ap_"

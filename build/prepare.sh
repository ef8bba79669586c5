#!/usr/bin/env bash
# generate-sources step: puts each AAR's classes on the class path, takes the two indicator
# sources and their res out of the apklib, and makes R and the resource table with Debian's aapt.
set -euo pipefail
B=${1:-target}
P=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/apklib" "$B/generated-sources/r"
for a in "$B"/aar/*.aar; do
  [ -e "$a" ] || continue
  t=$(mktemp -d)
  unzip -qo "$a" classes.jar -d "$t" 2>/dev/null && unzip -qo "$t/classes.jar" -d "$B/classes"
  rm -rf "$t"
done
for a in "$B"/aar/*.apklib; do
  unzip -qo "$a" src/com/viewpagerindicator/CirclePageIndicator.java \
    src/com/viewpagerindicator/PageIndicator.java 'res/*' -d "$B/apklib"
done
aapt package -f -m --auto-add-overlay --extra-packages com.viewpagerindicator \
  -J "$B/generated-sources/r" -M "$P/src/main/AndroidManifest.xml" \
  -S "$P/src/main/res" -S "$B/apklib/res" -A "$P/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$B/resources.ap_"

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
# The stub server's https (tests and the start only): a key and certificate for the hosts it
# answers for, and a trust store holding that certificate (surefire's javax.net.ssl.trustStore).
if [ ! -f "$B/stub-trust.p12" ]; then
  rm -f "$B/stub-tls.p12" "$B/stub-tls.pem"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
    -ext san=dns:www.noticias.example,dns:mantenimiento.servicios.example,dns:www.periodico.example,dns:www.diario.example,dns:cdn-img.example,dns:cdn-pdf.example \
    -keystore "$B/stub-tls.p12" -storetype PKCS12 -storepass stubpass -keypass stubpass
  keytool -exportcert -alias stub -keystore "$B/stub-tls.p12" -storepass stubpass -rfc -file "$B/stub-tls.pem"
  keytool -importcert -noprompt -alias stub -file "$B/stub-tls.pem" \
    -keystore "$B/stub-trust.p12" -storetype PKCS12 -storepass stubpass
fi

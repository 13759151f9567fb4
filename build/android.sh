#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aars onto the class path, links the app's and the libraries' resources with Debian's
# aapt into R.java files and a resource APK, and writes what Robolectric and the tests read.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/res-libs $T/res-extra $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/generated-sources/r $T/res-extra
unpack() { # aar, folder its classes go to
  local n; n=$(basename "$1" .aar)
  unzip -qo "$1" -d $T/aar/$n
  for j in $T/aar/$n/classes.jar $T/aar/$n/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -x "META-INF/*" module-info.class -d "$2" >/dev/null 2>&1
  done
  return 0
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do unpack "$a" $T/test-aar-classes; rm -rf $T/aar/$(basename "$a" .aar); done

# Library resources rewritten for aapt 1, the framework names API 29 lacks, and every id declared.
python3 build/libres.py $T "$FW"
(cd $T/res-extra/fw && aapt package -f -x -M AndroidManifest.xml -S res -I "$FW" -F ../fw.apk)

# Dependents before their dependencies: on a clash the first folder wins.
S="-S src/main/res -S $T/res-extra/ids"
for n in $(cat $T/res-libs/order); do S="$S -S $T/res-libs/$n"; done
PKGS=$(cat $T/res-libs/packages)
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S -I $T/res-extra/fw.apk \
  -I "$FW" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS" 2>$T/aapt.log; then
  grep -v "ResourceType W" $T/aapt.log; exit 1
fi
# The generated R files are huge: their comments only slow javac down.
find $T/generated-sources/r -name R.java -exec sed -i '/^ *\/\*\*/,/\*\//d; /^ *\/\//d' {} +

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=br.com.eltafen
PROPS

# The setting that points the app's host name at this machine, and the stand-in's certificate.
echo "127.0.0.1 app-backend.example" > $T/hosts
[ -f $T/backend.p12 ] || keytool -genkeypair -keystore $T/backend.p12 -storetype PKCS12 \
  -storepass changeit -keypass changeit -alias backend -keyalg RSA -validity 3650 \
  -dname CN=app-backend.example -ext SAN=dns:app-backend.example >/dev/null 2>&1

#!/bin/bash
# Runs in generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path (target/classes), links all resources with Debian's aapt
# (R.java for the app and for every AAR package, plus the resource APK Robolectric loads),
# and builds the app's JNI library geolib, and the runtime core's stand-in (stubs/c), with gcc.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/native $T/test-classes/com/android/tools
S="-S src/main/res"; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && unzip -qo "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*')
  [ -d "$d/res" ] && S="$S -S $d/res"
  if [ -s "$d/R.txt" ]; then
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f --auto-add-overlay -m -M src/main/AndroidManifest.xml $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r ${P:+--extra-packages ${P#:}} -F $T/resources.ap_
# Robolectric finds the linked resources through this file on the test class path
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" caltaro.topoSK42_light > $T/test-classes/com/android/tools/test_config.properties
J=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" src/main/c/*.c -o $T/native/libgeolib.so -lm
gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" stubs/c/*.c -o $T/native/libruntimecore.so -lpthread

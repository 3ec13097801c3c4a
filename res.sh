#!/bin/sh
# Run by the pom at generate-sources, after maven-dependency-plugin copied the AARs to target/aar-main and target/aar-test.
# Puts each AAR's classes.jar on the class path (by unpacking it into target/classes or target/test-classes),
# compiles the app's and the AARs' resources with aapt, and tells Robolectric where they are.
set -eu
T="$PWD/target"
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
S=""; P=""
for f in "$T"/aar-main/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
for f in "$T"/aar-test/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/test-classes"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.cylalix.dlive
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path, compiles
# the app's and the AARs' resources with Debian's aapt and writes Robolectric's test config.
set -euo pipefail
T=target
rm -rf $T/aar/x && mkdir -p $T/aar/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res) pkgs=()
for aar in $T/aar/test/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aar/x/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "../../../../$aar")
  out=$T/test-classes
  [ -f "$T/aar/main/$name.aar" ] && out=$T/classes
  [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "../../$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.ecmoban.android.shopkeeper.zshsflm
CFG

#!/usr/bin/env bash
# Run by Maven in generate-sources, after maven-dependency-plugin copied the AARs to target/aar/<scope>/.
# Unzips each AAR and its classes.jar into target/classes (test AARs into target/test-classes), links
# src/main/res and the AARs' res with aapt 1 into target/app.ap_ with R.java for com.app.vpn and each
# library, and points Robolectric at it (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target A=$PWD/target/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if [ ! -f "$FRAMEWORK" ] || ! command -v aapt >/dev/null || ! command -v unzip >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

res=() pkgs=()
for f in "$A"/*/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  # aapt 1 reads no <id name="x"/> shorthand
  find "$d" -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  case $f in "$A"/test/*) out=$T/test-classes ;; *) out=$T/classes
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p;T;q' "$d/AndroidManifest.xml")") ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | sed '/^$/d' | paste -sd: -)

# aapt 1 knows no res/navigation: each graph is linked as res/xml/NAME.xml, with navigation/NAME an alias
N=$T/navigation-res; rm -rf "$N"; mkdir -p "$N/xml" "$N/values" "$T/generated-sources/r"
{ echo '<resources>'
  for g in src/main/res/navigation/*.xml; do
    n=$(basename "$g" .xml); cp "$g" "$N/xml/"
    echo "  <item type=\"navigation\" name=\"$n\">@xml/$n</item>"
  done; echo '</resources>'; } > "$N/values/navigation.xml"

aapt package -f -m --auto-add-overlay \
  --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:!<dir>navigation' \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$N" "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --custom-package com.app.vpn --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.app.vpn
PROPS

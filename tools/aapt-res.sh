#!/bin/bash
# Unpacks the AARs that Maven resolved, compiles the app's res with theirs through Debian's aapt (v1),
# writes R.java for com.cydero and each library package, puts the AARs' classes on the class path
# and tells Robolectric where the resource apk and the manifest are.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target; AARS=$T/aars; GEN=$T/generated-sources/aapt
MAIN=$B/src/main
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$GEN" "$AARS"; mkdir -p "$AARS" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
S_ARGS=(-S "$MAIN/res"); RES_DIRS=(); PKGS=(); i=0
IFS=: read -r -a AAR_FILES < "$T/aar-list.txt" || true
for a in "${AAR_FILES[@]}"; do
  i=$((i+1)); d=$AARS/$(printf '%03d' $i)-$(basename "$a" .aar); mkdir -p "$d"
  unzip -qo "$a" -d "$d" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt >/dev/null 2>&1 || true
  if [ -d "$d/res" ]; then RES_DIRS+=("$d/res"); S_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; fi
  done
done
java "$B/tools/ResPrep.java" prep "${RES_DIRS[@]}"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
# the API-29 framework lacks the newer foregroundServiceType values (specialUse): aapt gets the
# manifest without that attribute; Robolectric reads the real one
mkdir -p "$T/aapt"; sed 's/ android:foregroundServiceType="[^"]*"//' "$MAIN/AndroidManifest.xml" > "$T/aapt/AndroidManifest.xml"
if ! aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/aapt/AndroidManifest.xml" "${S_ARGS[@]}" -I "$FW" \
  -J "$GEN" -F "$T/app-res.apk" --extra-packages "$EXTRA" > "$T/aapt.log" 2>&1; then
  grep -v 'nothing matches overlay file' "$T/aapt.log"; exit 1
fi
java "$B/tools/ResPrep.java" fixr "$GEN"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app-res.apk
android_merged_manifest=$MAIN/AndroidManifest.xml
android_custom_package=com.cydero
PROPS

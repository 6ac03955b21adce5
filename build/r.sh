#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and target/resources.ap_ from src/main/res and the unpacked AARs' res,
# and the Robolectric test config that points at them. Needs: apt-get install aapt android-framework-res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
res=() pkgs=()
for dir in $T/aar/*/; do
  case "$dir" in */support-*) continue;; esac  # old support library: classes only (Glide 3), its res clash with androidx
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s:' "${pkgs[@]}")com.evtatix.ad
tmp=$(mktemp -d $T/r.XXXX)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$tmp" -F "$tmp/resources.ap_" --extra-packages "$extra"
mv "$tmp/resources.ap_" $T/resources.ap_
mkdir -p $T/generated-sources
rm -rf $T/generated-sources/r.old; [ -d $T/generated-sources/r ] && mv $T/generated-sources/r $T/generated-sources/r.old
mv "$tmp" $T/generated-sources/r; rm -rf $T/generated-sources/r.old
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cc.cyleren.major
PROPS

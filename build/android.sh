#!/usr/bin/env bash
# Android part of the build (run by Maven in generate-sources, from the project root):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the class path
# (target/classes), and makes R with Debian's aapt for the app, every AAR package and com.evtatix.ad.
set -euo pipefail
T=target
mkdir -p $T/aars $T/aar $T/aar-classes $T/classes $T/generated-sources
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d $T/aar-classes -x 'META-INF/*' 2>/dev/null || true
    done
    touch "$dir/.done"
  fi
done
cp -r $T/aar-classes/. $T/classes/
bash build/r.sh

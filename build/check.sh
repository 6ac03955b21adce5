#!/usr/bin/env bash
# Developer check: compiles the named files (and what they reference, from the source roots) into a scratch folder.
# Needs one `mvn generate-sources` and `mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt` done first.
cd "$(dirname "$0")/.."
out=$(mktemp -d /tmp/check.XXXX)
cp=$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | tr '\n' ':')target/aar-classes
javac -nowarn -proc:none -encoding UTF-8 --release 17 -Xmaxerrs 5000 -d "$out" -cp "$cp" \
  -sourcepath src/main/java:stubs:target/generated-sources/r "$@" 2>&1 | grep -v '^Note:'
rc=${PIPESTATUS[0]}
rm -rf "$out"
exit $rc

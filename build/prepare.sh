#!/bin/bash
# Fetches the Android libraries the app uses and unpacks each AAR: its classes.jar goes into
# target/aar/classes.jar (one jar on the build's class path), its res/ into target/aar/res/NAME
# for aapt, and its package into target/aar/packages (aapt's --extra-packages).
set -e
cd "$(dirname "$0")/.."
rm -rf target/aar-deps
mvn -q -B -f build/aar/pom.xml package
out=target/aar
rm -rf "$out" && mkdir -p "$out/classes" "$out/res"
packages=()
for aar in target/aar-deps/*.aar; do
  name=$(basename "$aar" .aar)
  tmp=$(mktemp -d)
  unzip -q -o "$aar" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true
  for jar in "$tmp"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -s "$tmp/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    # androidx.core (for Flexbox) repeats the support library's resources: its R comes from theirs
    [ -d "$tmp/res" ] && [ "$pkg" != androidx.core ] && cp -r "$tmp/res" "$out/res/$name"
  fi
  rm -rf "$tmp"
done
(cd "$out/classes" && jar cf ../classes.jar .)
rm -rf "$out/classes"
(IFS=:; echo "${packages[*]}") > "$out/packages"
ls "$out/res" > "$out/res-dirs"

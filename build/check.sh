#!/bin/bash
# Compile check for work in progress: javac on the given .java files against the build's class path,
# with src/main/java, stubs/ and the last generated R as source path; prints the errors of the given
# files only (all errors with --all). Needs build/prepare.sh and one `mvn generate-sources` run first.
cd "$(dirname "$0")/.."
all=0; [ "$1" = "--all" ] && { all=1; shift; }
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
out=$(mktemp -d)
cp="$(cat target/cp.txt):target/aar/classes.jar"
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -implicit:none -d "$out" -cp "$cp" \
  -sourcepath src/main/java:stubs:target/generated-sources/r "$@" > "$out.log" 2>&1
if [ $all = 1 ]; then cat "$out.log"; else
  for f in "$@"; do grep -A2 -F "$f:" "$out.log"; done
  echo "errors in the given files: $(for f in "$@"; do grep -F "$f:" "$out.log"; done | grep -c 'error:')"
fi
rm -rf "$out" "$out.log"

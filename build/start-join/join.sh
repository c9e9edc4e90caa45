#!/usr/bin/env bash
# Joins the start once the screens and services the graph names compile: puts the full
# DragonApplication and the start's tests in place and drops the graph's files from the pom's
# excludes. Run from the repository root: bash build/start-join/join.sh
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
cp -r "$here/main/." src/main/java/
cp -r "$here/test/." src/test/java/
while read -r f; do sed -i "\#<exclude>$f</exclude>#d" pom.xml; done < "$here/excludes-to-drop.txt"
echo "joined. If some screens the graph names still do not compile: python3 build/start-join/reduce-component.py"
echo "then: mvn -B -o -q test-compile; mvn -B test -Dtest='StartTest,Start' -Dsurefire.failIfNoSpecifiedTests=false"

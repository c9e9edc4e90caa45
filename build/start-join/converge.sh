#!/usr/bin/env bash
# After join.sh: brings in every other area's file that waits for the graph (candidates.txt), then,
# until the build compiles, puts each failing candidate back on the excludes list and leaves the
# still-excluded targets out of the graph (reduce-component.py on the full graph from git).
# A failing file of the start itself (excludes-to-drop.txt) stops it. Run from the repository root:
#   bash build/start-join/converge.sh [build dir]
set -uo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=${1:-target}
while read -r f; do sed -i "\#<exclude>$f</exclude>#d" pom.xml; done < "$here/candidates.txt"
for round in $(seq 1 12); do
  git checkout -q HEAD -- src/main/java/com/norvatra/dragon/DaggerDragonAppComponent.java src/main/java/com/norvatra/dragon/AppComponent.java
  python3 "$here/reduce-component.py" > /dev/null
  failing=$(mvn -B -o -q test-compile -Dbuild.dir="$dir" 2>&1 | grep -oE "ERROR\] [^ ]*kotlin-src/[^:]+\.(java|kt)" | sed 's#.*kotlin-src/##' | sort -u)
  [ -z "$failing" ] && { echo "compiles after round $round"; python3 "$here/reduce-component.py"; exit 0; }
  for f in $failing; do
    if grep -qx "$f" "$here/excludes-to-drop.txt"; then echo "the start's own $f fails to compile"; exit 1; fi
    echo "waits: $f"
    sed -i "s#<!-- END excludes -->#<exclude>$f</exclude>\n            <!-- END excludes -->#" pom.xml
  done
done
echo "did not converge"; exit 1

#!/usr/bin/env bash
# Development aid: builds the tree into its own folder, leaving out every source file that does not compile
# yet (found by compiling again until the rest is clean), then runs the given Maven goals on what is left.
# Usage: build/green.sh NAME [maven args...]   e.g. build/green.sh babypad test -Dtest=BabyListTest
# Prints the files left out to /tmp/build-NAME.excluded.
set -u
name=$1; shift
dir=/tmp/build-$name
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
pom=.pom-$name.xml
: > "$dir.excluded"
for round in $(seq 1 15); do
  python3 - "$dir.excluded" "$pom" <<'PY'
import sys
excluded=[l.strip() for l in open(sys.argv[1]) if l.strip()]
p=open('pom.xml').read()
extra=''.join('            <exclude>%s</exclude>\n' % e for e in excluded)
p=p.replace('<!-- Parts that don\'t compile yet, by the issue that brings them in. -->',
            '<!-- Parts that don\'t compile yet, by the issue that brings them in. -->\n'+extra)
open(sys.argv[2],'w').write(p)
PY
  mvn -B -q -o -f "$pom" compile -DbuildDir="$dir" > "$dir.log" 2>&1
  bad=$(grep -E '^\[ERROR\] /.*\.java' "$dir.log" | sed -E 's/^\[ERROR\] ([^:]*\.java).*/\1/' | sort -u)
  [ -z "$bad" ] && break
  for f in $bad; do
    case "$f" in
      "$root"/src/main/java/*) echo "${f#$root/src/main/java/}" >> "$dir.excluded" ;;
      "$root"/stubs/*) echo "${f#$root/stubs/}" >> "$dir.excluded"; echo "stub does not compile: $f" ;;
      *) echo "error outside the sources: $f" ;;
    esac
  done
  sort -u -o "$dir.excluded" "$dir.excluded"
done
echo "left out: $(wc -l < "$dir.excluded") files (list: $dir.excluded)"
if [ $# -gt 0 ]; then
  mvn -B -o -f "$pom" "$@" -DbuildDir="$dir"
fi

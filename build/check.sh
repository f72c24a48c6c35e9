#!/usr/bin/env bash
# Development aid: compiles the whole tree into its own build folder (so that several people can build at once)
# and prints the compiler errors, optionally only those whose path contains one of the given patterns.
# Usage: build/check.sh NAME [pattern ...]     e.g. build/check.sh babypad /babypad/ bean/babypadBean
set -u
name=$1; shift
dir=/tmp/build-$name
cd "$(dirname "$0")/.."
mvn -B -q -o compile -DbuildDir="$dir" > "$dir.log" 2>&1
errors=$(grep -E '^\[ERROR\] /.*\.java' "$dir.log" | sort -u)
if [ $# -gt 0 ]; then
  pat=$(IFS='|'; echo "$*")
  errors=$(echo "$errors" | grep -E "$pat")
fi
echo "$errors" | sed "s|$(pwd)/||" | grep -v '^$'
echo "errors: $(echo "$errors" | grep -c 'ERROR')   (whole tree: $(grep -E '^\[ERROR\] /.*\.java' "$dir.log" | sort -u | wc -l); log: $dir.log)"

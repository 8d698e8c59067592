#!/bin/bash
# Tries every file of build/not-yet-built.txt again: empties the list, compiles, adds back the files that
# fail, and repeats until the rest compiles.
set -e
cd "$(dirname "$0")/.."
list=build/not-yet-built.txt; log=app/target/shrink.log
: > $list
for i in $(seq 1 30); do
  if mvn -B -o -q -pl app test-compile > $log 2>&1; then echo "compiles; $(grep -c . $list) files left out"; exit 0; fi
  new=$(grep -o '^\[ERROR\] /[^:]*/app/target/staged/[^:]*' $log | sed 's#.*/staged/#src/main/java/#' | sort -u)
  [ -z "$new" ] && { echo "an error outside the listed sources:"; grep ERROR $log | head -20; exit 1; }
  echo "round $i: $(echo "$new" | wc -l) more left out"
  { cat $list; echo "$new"; } | grep . | sort -u > $list.tmp; mv $list.tmp $list
done
exit 1

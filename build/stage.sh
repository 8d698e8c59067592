#!/bin/bash
# Run in app/: links every source file of ../src/main/java into target/staged, except the files named in
# ../build/not-yet-built.txt (one path a line, relative to the repository root), which don't compile yet.
set -e
root=..; out=target/staged
rm -rf $out target/classes; mkdir -p $out  # stale classes of left-out files would hide their absence
(cd $root && find src/main/java -type f \( -name '*.kt' -o -name '*.java' \) | sort) > target/all-sources.txt
grep -v '^#' $root/build/not-yet-built.txt | grep . | sort > target/left-out.txt || true
comm -23 target/all-sources.txt target/left-out.txt | while read -r f; do
  rel=${f#src/main/java/}; mkdir -p "$out/$(dirname "$rel")"; ln -s "$(cd $root && pwd)/$f" "$out/$rel"
done

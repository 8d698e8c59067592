#!/bin/bash
# The app's start under Robolectric: builds, then runs AppLauncher (application from the manifest, LAUNCHER activity).
set -e
cd "$(dirname "$0")/.."
mvn -B -q install -DskipTests
mvn -B -Dstyle.color=never -pl app surefire:test -Dtest=AppLauncher | grep -v '^\[' || true

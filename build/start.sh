#!/usr/bin/env bash
# Starts the program: the server stand-in, then the app under Robolectric from its manifest; saves
# the screen to target/screen.png and prints its texts.
#   build/start.sh [INTENT] [TAP,TAP,...]
# INTENT: empty (the launcher), an action, a component "com.xiaomi.shop/full.Class", or a URI.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false \
  -Dlaunch.intent="${1:-}" -Dlaunch.taps="${2:-}" -Dlaunch.png=target/screen.png || status=$?
out=target/surefire-reports/com.xiaomi.shop.Launch-output.txt
[ -f "$out" ] && grep -v '^\[Robolectric\] WARN' "$out"
exit ${status:-0}

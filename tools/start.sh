#!/usr/bin/env bash
# The app's start: the stub backend on a free local port, then SplashActivity under Robolectric (AppLauncher),
# which prints the activity showing and its visible texts. The stub's log (with the OTPs it issues) is in
# target/stub.log.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
python3 stubs/backend/server.py --port 0 > target/stub.out 2> target/stub.log &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for _ in $(seq 50); do grep -q '^PORT ' target/stub.out 2>/dev/null && break; sleep 0.1; done
port=$(sed -n 's/^PORT //p' target/stub.out)
mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Ddoc.stub.url=http://127.0.0.1:$port \
  | grep -E '^(== activity|   )'

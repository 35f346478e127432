#!/bin/bash
# The start command: builds, then starts the app as Android would, under Robolectric (AppLauncher),
# against the backend stand-in; prints the screens shown and saves screenshots as target/screen-*.png.
set -euo pipefail
cd "$(dirname "$0")"
./build.sh -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false

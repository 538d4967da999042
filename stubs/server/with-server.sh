#!/usr/bin/env bash
# Starts the backend stand-in (ApiServer.java) on a free local port, runs the given command with
# -Dpeldatra.api=http://127.0.0.1:PORT/ appended, then stops the server. Exits with the command's status.
# Usage: bash stubs/server/with-server.sh mvn -B test
set -u
here=$(cd "$(dirname "$0")" && pwd)
for try in 1 2 3 4 5; do
  port=$((20000 + RANDOM % 20000))
  java "$here/ApiServer.java" "$port" > "${TMPDIR:-/tmp}/peldatra-server-$port.log" 2>&1 &
  pid=$!
  for i in $(seq 1 120); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then break 2; fi
    kill -0 "$pid" 2>/dev/null || break
    sleep 0.5
  done
  kill "$pid" 2>/dev/null; wait "$pid" 2>/dev/null
done
kill -0 "$pid" 2>/dev/null || { echo "stand-in server did not start"; exit 1; }
trap 'kill "$pid" 2>/dev/null; wait "$pid" 2>/dev/null' EXIT
echo "stand-in server on http://127.0.0.1:$port/ (pid $pid)"
"$@" "-Dpeldatra.api=http://127.0.0.1:$port/"

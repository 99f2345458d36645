#!/usr/bin/env bash
# Starts the stand-in event server (stubs/server) on a free local port, runs Maven with the
# given arguments against it (qrpoint.api.url, qrpoint.socket.url), then stops the server.
set -u
cd "$(dirname "$0")/.."
PORT=$(node -e "const s=require('net').createServer();s.listen(0,'127.0.0.1',()=>{console.log(s.address().port);s.close()})")
PORT=$PORT node stubs/server/server.js > /tmp/qrpoint-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 50); do
  (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break
  sleep 0.2
done
URL=http://127.0.0.1:$PORT/
mvn -B "$@" -Dqrpoint.api.url=$URL -Dqrpoint.socket.url=$URL

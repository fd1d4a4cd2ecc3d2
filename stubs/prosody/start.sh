#!/bin/bash
# Starts the chat server stand-in: Debian's prosody with stubs/prosody/prosody.cfg.lua, in the
# background on 127.0.0.1:5222 (installs prosody when missing), and waits until the port listens.
set -e
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
command -v prosody >/dev/null || { apt-get update && apt-get install -y prosody; }
mkdir -p /tmp/prosody-chat/data
nohup prosody --config "$cfg" >/tmp/prosody-chat/console.log 2>&1 &
for i in $(seq 1 50); do
	(echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0 || sleep 0.2
done
echo "prosody did not listen on 5222" >&2; exit 1

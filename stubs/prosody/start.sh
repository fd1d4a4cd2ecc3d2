#!/bin/bash
# Starts the chat server stand-in: Debian's prosody with stubs/prosody/prosody.cfg.lua, in the
# background on port 5222 of the loopback address given (default 127.0.0.1, the one stubs/hosts
# names for chat.example), installing prosody when missing; waits until the port listens.
set -e
addr="${1:-127.0.0.1}"
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
(echo >"/dev/tcp/$addr/5222") 2>/dev/null && exit 0
command -v prosody >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody; }
mkdir -p "/tmp/prosody-chat-$addr/data"
CHAT_ADDR="$addr" nohup prosody --config "$cfg" >"/tmp/prosody-chat-$addr/console.log" 2>&1 &
for i in $(seq 1 50); do
	(echo >"/dev/tcp/$addr/5222") 2>/dev/null && exit 0 || sleep 0.2
done
echo "prosody did not listen on $addr:5222" >&2; exit 1

-- Stand-in for the app's XMPP chat server: a config for Debian's prosody, serving the chat on
-- one loopback address (ENV_CHAT_ADDR, else 127.0.0.1) port 5222, no TLS, plain password auth,
-- no server-to-server. Members' chat accounts are registered in-band by the web-service
-- stand-in when it makes a member (stubs/webstub/ChatAccounts); messages to a member who is
-- offline are kept and delivered when he comes online (prosody has no flexible offline retrieval,
-- XEP-0013: the app's OfflineMessageUtil request is answered with an error, and the kept messages
-- reach ChatHandleImpl when XmppTool sends the presence).
-- Start it with stubs/prosody/start.sh [address].

local addr = ENV_CHAT_ADDR or "127.0.0.1"
local run = "/tmp/prosody-chat-" .. addr
data_path = run .. "/data"
pidfile = run .. "/prosody.pid"
log = { info = run .. "/prosody.log" }
-- No certificates (no TLS); the machines run as root, and this server only listens on loopback.
certificates = run
run_as_root = true

interfaces = { addr }
c2s_ports = { 5222 }
c2s_interfaces = { addr }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "register"; "offline";
}
modules_disabled = { "s2s" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
allow_registration = true
min_seconds_between_registrations = 0

-- The XMPP domain the app's chat addresses name (chat/ChatActivity, chat/util/Utils); the app
-- reaches it at the host chat.example (chat/util/XmppTool).
VirtualHost "chat.example"

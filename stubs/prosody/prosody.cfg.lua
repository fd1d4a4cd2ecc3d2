-- Stand-in for the app's XMPP chat server: a config for Debian's prosody, serving the chat on
-- loopback only (c2s on 127.0.0.1:5222, no TLS, plain password auth, no server-to-server).
-- Members' chat accounts are made by the app itself (in-band registration, chat/util/XmppTool);
-- messages to a member who is offline are kept and delivered when he comes online.
-- Start it with stubs/prosody/start.sh.

data_path = "/tmp/prosody-chat/data"
pidfile = "/tmp/prosody-chat/prosody.pid"
log = { info = "/tmp/prosody-chat/prosody.log" }
-- No certificates (no TLS); the machines run as root, and this server only listens on loopback.
certificates = "/tmp/prosody-chat"
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }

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

-- The XMPP domain the app's chat addresses name (chat/ChatActivity, chat/util/Utils).
VirtualHost "chat.example"

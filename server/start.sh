#!/bin/bash
# Starts the local XMPP server for runs and tests: Debian's prosody on 127.0.0.1:5222 serving
# msg.chatserver.example (with message archives) and its MUC service conference.msg.chatserver.example.
# Each start begins from a fresh data directory. Certificate and trust store are made once in server/work.
set -e
cd "$(dirname "$0")"
mkdir -p work
W=$PWD/work
DOMAIN=msg.chatserver.example
if [ ! -f $W/truststore.p12 ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -keyout $W/$DOMAIN.key -out $W/$DOMAIN.crt \
        -subj "/CN=$DOMAIN" -addext "subjectAltName=DNS:$DOMAIN" 2>/dev/null
    keytool -importcert -noprompt -alias $DOMAIN -file $W/$DOMAIN.crt -keystore $W/truststore.p12 \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
cat > $W/prosody.cfg.lua <<CFG
run_as_root = true
pidfile = "$W/prosody.pid"
data_path = "$W/data"
log = { info = "$W/prosody.log" }
certificates = "$W"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "mam", "admin_shell" }
modules_disabled = { "s2s", "offline" }
default_archive_policy = true
VirtualHost "$DOMAIN"
    ssl = { certificate = "$W/$DOMAIN.crt", key = "$W/$DOMAIN.key" }
Component "conference.$DOMAIN" "muc"
    modules_enabled = { "muc_mam" }
    restrict_room_creation = false
    muc_room_default_public = true
    muc_room_default_persistent = true
    muc_room_locking = false
    muc_log_by_default = true
    muc_log_all_rooms = true
CFG
P="prosodyctl --config $W/prosody.cfg.lua"
$P stop >/dev/null 2>&1 || true
rm -rf $W/data && mkdir -p $W/data
for user in alice bob carol; do
    $P register $user $DOMAIN secret >/dev/null 2>&1
done
$P start >/dev/null 2>&1
for i in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
    sleep 0.2
done
echo "prosody did not open port 5222" >&2
exit 1

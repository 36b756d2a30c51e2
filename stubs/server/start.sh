#!/bin/bash
# Stand-in: starts StubServer.java, a small working replacement of the app's servers (identity, accounts API, main API)
# for tests and tries, on 127.0.0.1. Usage: stubs/server/start.sh DIR
# Makes once in DIR: server.p12 (self-signed, SAN = every served host + localhost), truststore.p12 (password changeit)
# and hosts (each host -> 127.0.0.1); uploads go to DIR/uploads. Then execs the server in the foreground on port 443
# (STUB_PORT overrides it, STUB_ADDR the loopback address, GSON_JAR the gson 2.8.6 jar). A client JVM needs:
#   -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -euo pipefail
[ $# -ge 1 ] || { echo "usage: $0 DIR" >&2; exit 2; }
DIR=$(mkdir -p "$1" && cd "$1" && pwd); HERE=$(cd "$(dirname "$0")" && pwd); PW=changeit
PORT=${STUB_PORT:-443}; export STUB_ADDR=${STUB_ADDR:-127.0.0.1}
GSON_JAR=${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar}
HOSTS="accounts.vendor.example accounts.company.example accounts.provider.example
accountsapi.vendor.example accountsapi.company.example accountsapi.provider.example accountsapi.example
api.product.example api.service.example api.backend.example"
HOSTS=$(echo $HOSTS)
[ -f "$GSON_JAR" ] || { echo "gson jar not found: $GSON_JAR (set GSON_JAR)" >&2; exit 1; }
# (Re)make the certificate only when missing or when the host list changed.
if [ ! -f "$DIR/server.p12" ] || [ ! -f "$DIR/truststore.p12" ] || [ "$(cat "$DIR/hosts.list" 2>/dev/null)" != "$HOSTS" ]; then
  rm -f "$DIR/server.p12" "$DIR/truststore.p12" "$DIR/server.pem"
  SAN=$(for h in $HOSTS localhost; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=STEMS stand-in server" \
    -ext "SAN=$SAN" -keystore "$DIR/server.p12" -storetype PKCS12 -storepass $PW -keypass $PW >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$DIR/server.p12" -storepass $PW -rfc -file "$DIR/server.pem" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$DIR/server.pem" -keystore "$DIR/truststore.p12" -storetype PKCS12 \
    -storepass $PW >/dev/null 2>&1
  echo "$HOSTS" > "$DIR/hosts.list"
fi
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "$STUB_ADDR $h"; done; } > "$DIR/hosts"
mkdir -p "$DIR/uploads"
[ -n "${STUB_PREPARE_ONLY:-}" ] && exit 0  # certificate, trust store and hosts file only
exec java -cp "$GSON_JAR" "$HERE/StubServer.java" "$DIR/server.p12" $PW "$PORT" "$HERE/seed.json" "$DIR/uploads"

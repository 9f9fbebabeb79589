#!/bin/sh
# Stand-in for the shop's server, used for runs and tests: makes its TLS certificate.
# Usage (from the repo root): stubs/server/make-cert.sh [OUT_DIR] [STOREPASS]
#   OUT_DIR   default target/server-cert
#   STOREPASS default changeit
# Writes OUT_DIR/server.p12     (PKCS12 key + self-signed cert, CN=127.0.0.1, SAN ip:127.0.0.1,dns:localhost)
#        OUT_DIR/server.crt     (the certificate, PEM, for curl --cacert)
#        OUT_DIR/truststore.p12 (PKCS12 truststore holding that certificate, for -Djavax.net.ssl.trustStore)
set -eu
OUT=${1:-target/server-cert}
PASS=${2:-changeit}
mkdir -p "$OUT"
rm -f "$OUT/server.p12" "$OUT/server.crt" "$OUT/truststore.p12"
keytool -genkeypair -noprompt -alias shop -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=127.0.0.1, OU=stand-in, O=PiecesDZ test shop" \
  -ext "SAN=ip:127.0.0.1,dns:localhost" \
  -storetype PKCS12 -keystore "$OUT/server.p12" -storepass "$PASS" -keypass "$PASS"
keytool -exportcert -rfc -alias shop -keystore "$OUT/server.p12" -storetype PKCS12 -storepass "$PASS" -file "$OUT/server.crt"
keytool -importcert -noprompt -alias shop -file "$OUT/server.crt" \
  -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass "$PASS"
echo "keystore:   $OUT/server.p12"
echo "certificate: $OUT/server.crt"
echo "truststore: $OUT/truststore.p12 (password $PASS)"

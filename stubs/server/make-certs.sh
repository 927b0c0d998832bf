#!/bin/sh
# Makes the replacement server's self-signed certificate (tls/server.p12) and the trust store the tests
# use (tls/truststore.p12); password changeit. Run from anywhere: sh stubs/server/make-certs.sh
set -e
cd "$(dirname "$0")" && mkdir -p tls && rm -f tls/server.p12 tls/truststore.p12 tls/server.crt
SAN=dns:mi.shop.example,dns:api.shop.example,dns:operation-api.shop.example,dns:m.shop.example,dns:shop.example
SAN=$SAN,dns:api.store.example,dns:operation-api.store.example,dns:m.store.example,dns:im.shop.example
SAN=$SAN,dns:api.weixin.qq.com,dns:localhost,ip:127.0.0.1
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=shop.example" \
  -ext "SAN=$SAN" -storetype PKCS12 -keystore tls/server.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore tls/server.p12 -storepass changeit -file tls/server.crt
keytool -importcert -noprompt -alias server -file tls/server.crt -storetype PKCS12 \
  -keystore tls/truststore.p12 -storepass changeit
rm tls/server.crt

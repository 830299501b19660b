#!/usr/bin/env bash
# The app's start: builds it, then runs LogoScreenActivity under Robolectric (its host here)
# against the backend stand-in (stubs/host/backend), reading commands from standard input.
# Usage: ./start.sh [< commands.txt]   (see README.md); the app's log goes to target/start.log
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
net=target/test-net
exec java -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$HOME/.m2/repository" \
  -Djdk.net.hosts.file=$net/hosts -Djavax.net.ssl.trustStore=$net/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Djavax.net.ssl.trustStoreType=PKCS12 -Dtest.server.keystore=$net/server.p12 -Djava.awt.headless=true \
  -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/classpath.txt)" com.alrilix.AppStart 2>target/start.log

#!/usr/bin/env bash
# Starts the stand-ins from stubs/ and then the program (built with mvn package).
# SSO_TOKENS: the tokens the sign-in stand-in knows as logged in.
# FILE_SERVERS: the file-server web addresses the file-manager stand-in picks from.
cd "$(dirname "$0")"
java stubs/SsoServer.java 8091 ${SSO_TOKENS:-token1 token2} &
java stubs/FileManagerServer.java 8092 ${FILE_SERVERS:-http://127.0.0.1:8093/files1 http://127.0.0.1:8094/files2} &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
mvn -q -B package -DskipTests
java -jar target/pipIrr-app-1.0.0.jar "$@"

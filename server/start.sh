#!/usr/bin/env bash
# Installs what is missing, starts PostgreSQL and parse-server on 127.0.0.1:1337; safe to run twice.
set -e
cd "$(dirname "$0")"
need=""
for p in aapt android-framework-res postgresql postgresql-15-postgis-3; do
  dpkg -s $p >/dev/null 2>&1 || need="$need $p"
done
if [ -n "$need" ]; then apt-get update -qq && apt-get install -y -qq $need >/dev/null; fi
[ -d node_modules ] || npm ci --no-audit --no-fund
pg_ctlcluster 15 main start 2>/dev/null || true
until pg_isready -q -h 127.0.0.1; do sleep 1; done
su postgres -c "psql -tc \"select 1 from pg_roles where rolname='chat'\"" | grep -q 1 ||
  su postgres -c "psql -c \"create role chat login superuser password 'chat'\" -c 'create database chat owner chat'"
if ! curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then
  nohup npx parse-server config.json > parse-server.log 2>&1 &
  for i in $(seq 60); do curl -sf http://127.0.0.1:1337/parse/health >/dev/null && break; sleep 1; done
fi
curl -sf http://127.0.0.1:1337/parse/health
echo

#!/usr/bin/env bash
# Starts the PostgreSQL stand-in of the portal's outside databases (not the real ones): a
# cluster under target/pgdata on 127.0.0.1:55432, run as the postgres user, with the databases
# isvceps (portal profile, IMIS2 view) and mnc (MNC trip notification), each loaded from
# stubs/db/<database>/*.sql in name order. Installs Debian's postgresql when it is absent.
#   bash stubs/db/postgres.sh          start (a fresh cluster each time)
#   bash stubs/db/postgres.sh stop     stop it
set -euo pipefail
cd "$(dirname "$0")/../.."
PORT=55432
DATA="$PWD/target/pgdata"
BIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1 || true)
if [ -z "$BIN" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
  BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
fi
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if [ -f "$DATA/postmaster.pid" ]; then as_pg "$BIN/pg_ctl" -D "$DATA" -m fast stop >/dev/null || true; fi
[ "${1:-start}" = stop ] && exit 0
rm -rf "$DATA"; mkdir -p "$DATA"
if [ "$(id -u)" = 0 ]; then
  chown postgres "$DATA"
  # the postgres user must be able to reach the data folder
  d="$DATA"; while [ "$d" != / ]; do d=$(dirname "$d"); chmod o+x "$d" 2>/dev/null || true; done
fi
as_pg "$BIN/initdb" -D "$DATA" -U postgres -A trust >/dev/null
as_pg "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -o "-p $PORT -k /tmp -c listen_addresses=127.0.0.1" -w start >/dev/null
psql_pg() { as_pg psql -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p $PORT -U postgres "$@"; }
psql_pg -d postgres -c "CREATE ROLE usrportal1 LOGIN PASSWORD 'CHANGE_ME'"
for db in isvceps mnc; do
  psql_pg -d postgres -c "CREATE DATABASE $db OWNER usrportal1"
  for f in stubs/db/$db/*.sql; do
    [ -f "$f" ] && psql_pg -d "$db" -f "$f" < /dev/null
  done
  psql_pg -d "$db" -c "GRANT ALL ON ALL TABLES IN SCHEMA public TO usrportal1" >/dev/null
done
echo "PostgreSQL stand-in on 127.0.0.1:$PORT (databases isvceps, mnc; user usrportal1)"

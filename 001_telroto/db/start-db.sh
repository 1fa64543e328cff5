#!/usr/bin/env bash
# Starts the telroto MariaDB on 127.0.0.1:3306 (installing mariadb-server from Debian's packages
# when it is missing), creates database telroto and its user, and loads the stored functions.
# Running it again while the server is up only reloads the functions.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
export PATH="$PATH:/usr/sbin:/sbin"
datadir=${TELROTO_DB_DIR:-/var/tmp/telroto-mariadb}
sock="$datadir/mysqld.sock"

if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin --socket="$sock" -uroot ping >/dev/null 2>&1; then
    if [ ! -d "$datadir/mysql" ]; then
        mkdir -p "$datadir"
        mariadb-install-db --user=root --datadir="$datadir" --auth-root-authentication-method=socket >"$datadir/install.log" 2>&1
    fi
    # The server runs in the program's time zone, so NOW() and CURRENT_DATE agree with the JVM.
    TZ=Europe/Prague nohup mariadbd --user=root --datadir="$datadir" --socket="$sock" \
        --bind-address=127.0.0.1 --port=3306 --pid-file="$datadir/mariadbd.pid" \
        --log-error="$datadir/error.log" --character-set-server=utf8mb4 >/dev/null 2>&1 &
    for _ in $(seq 1 60); do
        mariadb-admin --socket="$sock" -uroot ping >/dev/null 2>&1 && break
        sleep 1
    done
    mariadb-admin --socket="$sock" -uroot ping >/dev/null
fi

mariadb --socket="$sock" -uroot <<SQL
CREATE DATABASE IF NOT EXISTS telroto CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'telroto'@'localhost' IDENTIFIED BY 'telroto';
CREATE USER IF NOT EXISTS 'telroto'@'127.0.0.1' IDENTIFIED BY 'telroto';
GRANT ALL PRIVILEGES ON telroto.* TO 'telroto'@'localhost';
GRANT ALL PRIVILEGES ON telroto.* TO 'telroto'@'127.0.0.1';
SQL
mariadb --socket="$sock" -uroot telroto <"$here/functions.sql"
echo "telroto database ready on 127.0.0.1:3306 (socket $sock)"

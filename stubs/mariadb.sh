#!/usr/bin/env bash
# MySQL's stand-in: Debian's MariaDB, which speaks MySQL's protocol and does the real work.
# Installs mariadb-server when missing, starts it when it is not running, and creates, if absent,
# database `test` and the accounts the programs log in with. Running it twice does no harm.
set -euo pipefail
if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe >/dev/null 2>&1 &)
  for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS test;
ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('<password>');
CREATE USER IF NOT EXISTS 'root2'@'localhost' IDENTIFIED BY '<password>';
GRANT ALL ON test.* TO 'root2'@'localhost';
GRANT SHOW DATABASES ON *.* TO 'root2'@'localhost';
SQL

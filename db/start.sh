#!/usr/bin/env bash
# 安装并启动 MariaDB, 建立 db.properties 所指的库与用户, 载入 db/schema.sql. 可重复运行.
set -e
cd "$(dirname "$0")/.."
props=src/main/resources/db.properties
prop() { sed -n "s/^$1=//p" "$props"; }
url=$(prop url); user=$(prop user); password=$(prop password)
database=${url##*/}; database=${database%%\?*}

if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
# RegisterAPI 写入 Accounts, 其余读 accounts: 表名不分大小写
conf=/etc/mysql/mariadb.conf.d/60-lower-case.cnf
if [ ! -f "$conf" ]; then
    printf '[mysqld]\nlower_case_table_names=1\n' > "$conf"
    service mariadb stop >/dev/null 2>&1 || true
fi
service mariadb status >/dev/null 2>&1 || service mariadb start

mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$database\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON \`$database\`.* TO '$user'@'localhost';
SQL
mariadb "$database" < db/schema.sql

#!/usr/bin/env bash
# Starts what the tests and the run need, each only when its port does not answer yet:
# MariaDB (3306) and Redis (6379) from Debian's packages, the outside-API stand-in of stubs/outside
# (8090) and the Elasticsearch 5.6.16 node of stubs/es-node (9300/9200).
set -e
cd "$(dirname "$0")/.."
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() {
  for _ in $(seq 1 "${2:-120}"); do up "$1" && return 0; sleep 1; done
  echo "port $1 did not answer" >&2; return 1
}
install() {
  command -v "$1" >/dev/null && return 0
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$2" >/dev/null
}

if ! up 3306; then
  install mariadbd mariadb-server
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
  wait_for 3306
fi
mariadb -uroot -h127.0.0.1 -e 'CREATE DATABASE IF NOT EXISTS haihe DEFAULT CHARACTER SET utf8mb4' \
  || mariadb -uroot -e 'CREATE DATABASE IF NOT EXISTS haihe DEFAULT CHARACTER SET utf8mb4'

if ! up 6379; then
  install redis-server redis-server
  mkdir -p /var/lib/redis /var/log/redis
  redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save "" --appendonly no \
    --dir /var/lib/redis --logfile /var/log/redis/ci.log
  wait_for 6379
fi

if ! up 8090; then
  # stubs/outside: the stand-in for the outside HTTP APIs the crawler part calls.
  mkdir -p stubs/outside/target
  javac -d stubs/outside/target stubs/outside/Outside.java
  nohup java -cp stubs/outside/target Outside 127.0.0.1 8090 stubs/outside/data > /tmp/haihe-outside.log 2>&1 &
  wait_for 8090
fi

if ! up 9300; then
  (cd stubs/es-node && mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt)
  nohup java -Xmx1g -cp "stubs/es-node/target/classes:$(cat stubs/es-node/target/cp.txt)" EsNode \
    /tmp/haihe-es src/main/resources/config/es-mapping.json stubs/es-node/samples.json \
    src/main/resources/config/es.properties src/test/resources/config/es.properties \
    > /tmp/haihe-es.log 2>&1 &
  wait_for 9300 180
fi
for _ in $(seq 1 120); do
  curl -s 127.0.0.1:9200/_cat/indices | grep -q haihe_test_news2 && break; sleep 1
done

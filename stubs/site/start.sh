#!/usr/bin/env bash
# Starts the site stand-in (SiteStub.java) afresh in the background, making its self-signed
# keystore for 1cak.com first when missing, and waits until it answers.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
answers() { curl -s -o /dev/null --max-time 2 --resolve 1cak.com:80:127.0.0.1 http://1cak.com/recent; }
# Each start begins from the seed: the stand-in this script started last (its id in site.pid) is
# replaced; other processes are left alone.
if [ -f "$dir/site.pid" ] && kill "$(cat "$dir/site.pid")" 2>/dev/null; then
  while kill -0 "$(cat "$dir/site.pid")" 2>/dev/null; do sleep 0.2; done
fi
if [ ! -f "$dir/site.jks" ]; then
  keytool -genkeypair -alias 1cak -keyalg RSA -keysize 2048 -validity 3650 -dname CN=1cak.com \
    -ext SAN=dns:1cak.com -keystore "$dir/site.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
nohup java "$dir/SiteStub.java" "$dir" > "$dir/site.log" 2>&1 &
echo $! > "$dir/site.pid"
for _ in $(seq 1 60); do
  answers && exit 0
  sleep 1
done
echo "site stand-in did not start; see $dir/site.log" >&2
exit 1

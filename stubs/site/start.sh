#!/usr/bin/env bash
# Starts the site stand-in (SiteStub.java) in the background unless it already answers, making
# its self-signed keystore for 1cak.com first when missing, and waits until it answers.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
answers() { curl -s -o /dev/null --max-time 2 --resolve 1cak.com:80:127.0.0.1 http://1cak.com/recent; }
# A stand-in started from another checkout has another keystore: replace it with this one's.
if pgrep -f "SiteStub.java" >/dev/null && ! pgrep -f "java $dir/SiteStub.java" >/dev/null; then
  pkill -f "SiteStub.java"
  sleep 1
fi
answers && exit 0
if [ ! -f "$dir/site.jks" ]; then
  keytool -genkeypair -alias 1cak -keyalg RSA -keysize 2048 -validity 3650 -dname CN=1cak.com \
    -ext SAN=dns:1cak.com -keystore "$dir/site.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
nohup java "$dir/SiteStub.java" "$dir" > "$dir/site.log" 2>&1 &
for _ in $(seq 1 60); do
  answers && exit 0
  sleep 1
done
echo "site stand-in did not start; see $dir/site.log" >&2
exit 1

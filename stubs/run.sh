#!/bin/bash
# Starts the Radscaper applet the way its users start it: IcedTea-Web's javaws runs the JNLP file
# from a code base served by stubs/AppletHelperStub.java, a stand-in for the AppletHelper server
# (which cannot be had). The stand-in refuses every licence, so the applet runs as the limited
# version.
#
# usage: stubs/run.sh IMAGE...
#   IMAGE  an http URL: used as given;
#          an absolute path: passed as is (under the code base it is rewritten to a server URL,
#          elsewhere the helper sends it through cmd=img);
#          a relative name: the file is copied to the same name in the code base.
# settings (environment):
#   RADSCAPER_HOST      address to serve on; default 127.0.0.2, which reaches this machine but is
#                       none of its interface addresses, so the licence check stays in force
#   RADSCAPER_PORT      port; default 8080
#   RADSCAPER_CODEBASE  code-base folder; default a new temporary folder
#   RADSCAPER_LIST      an image list file, copied into the code base and passed as DcmImgLst
set -e
shopt -u patsub_replacement 2>/dev/null || true

ROOT=$(cd "$(dirname "$0")/.." && pwd)
HOST=${RADSCAPER_HOST:-127.0.0.2}
PORT=${RADSCAPER_PORT:-8080}
CB=${RADSCAPER_CODEBASE:-$(mktemp -d)}
URL="http://$HOST:$PORT/"

if [ ! -f "$ROOT/target/radscaper.jar" ]; then
	(cd "$ROOT" && mvn -q -B -DskipTests package)
fi

# lay out the code base
mkdir -p "$CB"
CB=$(cd "$CB" && pwd)
cp "$ROOT/target/radscaper.jar" "$CB/"
[ -f "$CB/config.xml" ] || cp "$ROOT/src/main/codebase/config.xml" "$CB/"

xml() {
	local s=${1//&/&amp;}
	s=${s//</&lt;}
	printf '%s' "${s//\"/&quot;}"
}

PARAMS=""
n=0
for name in "$@"; do
	case "$name" in
	[Hh][Tt][Tt][Pp]* | /*) ;;
	*)
		mkdir -p "$CB/$(dirname "$name")"
		cp "$name" "$CB/$name"
		;;
	esac
	n=$((n + 1))
	PARAMS+="		<param name=\"DicomImg$n\" value=\"$(xml "$name")\"/>"$'\n'
done
if [ -n "$RADSCAPER_LIST" ]; then
	cp "$RADSCAPER_LIST" "$CB/"
	PARAMS+="		<param name=\"DcmImgLst\" value=\"$(xml "$(basename "$RADSCAPER_LIST")")\"/>"$'\n'
fi
JNLP=$(cat "$ROOT/src/main/codebase/radscaper.jnlp")
JNLP=${JNLP//@CODEBASE@/$URL}
JNLP=${JNLP//@PARAMS@$'\n'/$PARAMS}
printf '%s\n' "$JNLP" >"$CB/radscaper.jnlp"

# start the AppletHelper stand-in and wait until it answers
java -cp "$ROOT/target/radscaper.jar" "$ROOT/stubs/AppletHelperStub.java" "$CB" "$HOST" "$PORT" &
STUB=$!
trap 'kill $STUB 2>/dev/null' EXIT
for i in $(seq 100); do
	(exec 3<>"/dev/tcp/$HOST/$PORT") 2>/dev/null && break
	kill -0 $STUB 2>/dev/null || exit 1
	sleep 0.2
done

# a private IcedTea-Web configuration that runs the unsigned applet without a prompt
export XDG_CONFIG_HOME=$(mktemp -d)
export XDG_CACHE_HOME=$XDG_CONFIG_HOME/cache
mkdir -p "$XDG_CONFIG_HOME/icedtea-web"
echo "deployment.security.level=ALLOW_UNSIGNED" >"$XDG_CONFIG_HOME/icedtea-web/deployment.properties"

javaws -Xnofork "${URL}radscaper.jnlp"

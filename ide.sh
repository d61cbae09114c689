#!/bin/bash
# Builds the plug-in, assembles the Eclipse 4.26 IDE from Maven Central and Debian's batik and SAC bundles,
# and starts it with the plug-in and its stand-ins (stubs/) installed.
#   ./ide.sh start [WORKSPACE] [PLUGINS_DIR]  opens the IDE; the workspace defaults to target/workspace, and
#                                            every jar in PLUGINS_DIR is installed as a further plug-in
#   ./ide.sh test                            runs the tests inside the IDE; prints "N passed, N failed" and
#                                            exits non-zero when a test fails or the IDE does not come up
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
mode=${1:-start}
mvn -B -q package
config=$root/target/ide/configuration
rm -rf "$config" && mkdir -p "$config"

bundles=()
for jar in "$root"/target/ide/plugins/*.jar /usr/share/java/{batik-css,batik-util,batik-i18n,batik-gui-util,xml-apis-ext}.jar; do
	case $(basename "$jar") in
		org.eclipse.osgi-[0-9]*) osgi=$jar ;;
		org.eclipse.equinox.launcher-*) launcher=$jar ;;
		org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*|org.eclipse.core.runtime-*)
			bundles+=("reference:file:$jar@2:start") ;;
		*) bundles+=("reference:file:$jar") ;;
	esac
done
bundles+=("reference:file:$root/target/com.ibm.etools.common.navigator-1.0.0.jar"
	"reference:file:$root/target/com.ibm.etools.common.navigator-1.0.0-rse-stub.jar"
	"reference:file:$root/stubs/com.ibm.ftt.core/")
if [ "$mode" = test ]; then
	workspace=$root/target/test-workspace
	rm -rf "$workspace"
	bundles+=("reference:file:$root/target/com.ibm.etools.common.navigator-1.0.0-tests.jar"
		"reference:file:$root/stubs/com.ibm.rational.developer.power.aixlinux/")
else
	workspace=$(realpath -m "${2:-$root/target/workspace}")
	if [ -n "${3:-}" ]; then
		for jar in "$(realpath "$3")"/*.jar; do bundles+=("reference:file:$jar"); done
	fi
fi
(IFS=,; cat > "$config/config.ini" <<CONFIG
osgi.framework=file:$osgi
osgi.bundles=${bundles[*]}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.configuration.cascaded=false
CONFIG
)

run=()
[ -z "${DISPLAY:-}" ] && run=(xvfb-run -a -s "-screen 0 1280x1024x24")
command=("${run[@]}" java -jar "$launcher" -install "$root/target/ide" -configuration "file:$config/" -data "$workspace"
	-application org.eclipse.ui.ide.workbench -consoleLog -nosplash)
if [ "$mode" != test ]; then
	exec "${command[@]}"
fi
timeout 1800 "${command[@]}" 2>&1 | tee "$root/target/test.log" || true
result=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$root/target/test.log" | tail -1)
[ -n "$result" ] || { echo "The IDE did not run the tests."; exit 1; }
[[ $result == *" 0 failed" ]]

#!/usr/bin/env bash
# Runs in generate-sources: unpacks the support-library AARs and the pull-to-refresh apklib copied
# to target/aar, puts their classes on the class paths (test-only ones in target/test-libs, which
# surefire adds), links all resources with aapt (R classes and the resource APK) and writes the file
# that tells Robolectric where the app's resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar/x
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $X $T/classes $T/test-libs $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/apklib
RES=()
for f in $T/aar/*.aar; do
	n=$(basename "$f" .aar)
	d=$X/$n
	if [ ! -d "$d" ]; then
		mkdir -p "$d"
		(cd "$d" && jar xf "../../$n.aar")
	fi
	out=$T/classes
	case "$n" in androidx.test*) out=$T/test-libs ;; esac
	if [ -f "$d/classes.jar" ] && [ ! -f "$out/.$n" ]; then
		(cd "$out" && jar xf "../../$d/classes.jar") && touch "$out/.$n"
	fi
	case "$n" in com.android.support.recyclerview-v7-*|com.android.support.support-compat-*) RES+=(-S "$d/res") ;; esac
done
for f in $T/aar/*.apklib; do
	n=$(basename "$f" .apklib)
	d=$X/$n
	if [ ! -d "$d" ]; then
		mkdir -p "$d"
		(cd "$d" && jar xf "../../$n.apklib")
		(cd "$d/src" && find . -name '*.java' ! -name 'PullToRefreshWebView*' -exec cp --parents {} ../../../../generated-sources/apklib/ \;)
	fi
	RES+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res "${RES[@]}" -A src/main/assets -I $FRAMEWORK \
	--extra-packages com.handmark.pulltorefresh.library:android.support.v7.recyclerview:android.support.compat \
	-F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dravevel.android.panzhihua
PROPS

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, runs Debian's aapt over the app's resources and theirs to make R (the app's and
# each library's) and the resource apk, and writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

res=(-S src/main/res)
packages=()
for aar in "$out"/aar/main/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$out"/aar/test/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.game.earnmoney.scratchforcash
EOF

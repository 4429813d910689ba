#!/usr/bin/env bash
# Unpacks the AARs that Maven copied under $1/aar, puts their classes where the compiler and the tests find them,
# and runs Debian's aapt over the app's and the AARs' resources: R for the compile, the resource apk and
# Robolectric's test config.
set -euo pipefail
out=$(realpath -m "$1")
base=$(pwd)
work=$out/aar/x
rm -rf "$work"; mkdir -p "$work" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(); pkgs=()
for aar in "$out"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$work/$name"; unzip -qo "$aar" -d "$work/$name"
    if [ -f "$out/aar/main/$name.aar" ]; then
        dest=$out/classes
        [ -d "$work/$name/res" ] && res+=(-S "$work/$name/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -1)
        # androidx.cardview's R stands in the app's sources with its own values
        [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
    else
        dest=$out/test-classes
    fi
    [ -f "$work/$name/classes.jar" ] && unzip -qo "$work/$name/classes.jar" -d "$dest" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/app.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.sg.ixrolia
PROPS

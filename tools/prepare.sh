#!/usr/bin/env bash
# Unpacks the AARs, makes R for the app and each library with Debian's aapt, packs the resources APK
# that Robolectric loads, and writes the build settings class. Run by Maven in generate-sources:
#   prepare.sh <project dir> <build dir> <flavor>
set -euo pipefail
base=$1; out=$2; flavor=$3
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $fw ] || ! command -v unzip >/dev/null; then
    apt-get install -y aapt android-framework-res unzip >/dev/null 2>&1 \
        || { apt-get update >/dev/null 2>&1 && apt-get install -y aapt android-framework-res unzip >/dev/null; }
fi
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/aapt" "$out/generated-sources/settings/com/dalverix/mvms"

# 1. Unpack each AAR once: its classes into the class output, its res/ kept for aapt.
resdirs=(); packages=()
for scope in main test; do
    dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
    for aar in "$out"/aar-files/$scope/*.aar "$out"/jetified/*.aar "$out"/jetified/*.jar; do
        [ -f "$aar" ] || continue
        [ $scope = test ] && [[ $aar == */jetified/* ]] && continue
        name=$(basename "$aar"); dir=$out/aar/${name%.*}
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            if [[ $aar == *.jar ]]; then
                unzip -qqo "$aar" -x 'META-INF/*' -d "$dest"
                continue
            fi
            unzip -qqo "$aar" -d "$dir"
            [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -x 'META-INF/*' -d "$dest"
            for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/*' -d "$dest"; done
            if [ -d "$dir/res" ]; then
                # Debian's aapt is older than the libraries' XML.
                find "$dir/res" -name '*.xml' -exec sed -i -E \
                    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' \
                    -e 's#<attr format="(enum|flags)" #<attr #g' \
                    -e 's#"@id/#"@+id/#g' {} +
            fi
        fi
        [[ $aar == *.jar ]] && continue
        if [ -d "$dir/res" ] && [ $scope = main ]; then
            resdirs+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
done

# 2. R classes and the resources APK.
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${resdirs[@]}" "${assets[@]}" -I $fw -J "$out/generated-sources/aapt" \
    --extra-packages "$extra" -F "$out/resources.ap_"

# 3. The build settings (the product flavour) and Robolectric's view of the app.
cat > "$out/generated-sources/settings/com/dalverix/mvms/BuildSettings.java" <<JAVA
package com.dalverix.mvms;

/** Settings of this build, written by tools/prepare.sh from the Maven property app.flavor. */
public final class BuildSettings {
    /** The product flavour: "main" (the official build) or "personal". */
    public static final String FLAVOR = "$flavor";

    private BuildSettings() {
    }
}
JAVA
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.dalverix.mvms
PROPS

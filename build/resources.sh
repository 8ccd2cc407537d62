#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied, puts their classes on the class path, links the
# resources of the app and of every AAR with aapt into target/resources.ap_, writes the R classes
# and the file that tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/r
assets=$t/assets
rm -rf "$gen" "$assets"
for aar in $(find $t/aars -name '*.aar'); do
    [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done
mkdir -p "$gen" "$assets" $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res)
packages=app.lib:app.common.res
for manifest in $(find $t/aars -name AndroidManifest.xml -not -path '*/aapt/*' | sort); do
    aar=$(dirname "$manifest")
    # Test-only AARs (androidx.test) go on the test class path alone.
    case "$aar" in $t/aars/androidx/*) classes=$t/test-classes ;; *) classes=$t/classes ;; esac
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
    # Its classes read its own R class, which holds its resources and those it uses.
    [ -s "$aar/R.txt" ] && packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
    [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$assets/"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$assets" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F $t/resources.ap_ \
    --extra-packages "$packages"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/$assets
android_custom_package=app.zip.viewer
PROPS

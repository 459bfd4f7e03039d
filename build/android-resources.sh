#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/ (Maven puts no AAR on a class path),
# puts their classes on the class path and makes R and the resource apk with aapt.
set -euo pipefail
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() packages=()
unpack() { # aars folder, aar, classes folder
    local d=$T/aar/$(echo "${2#$1/}" | tr / _)
    [ -d "$d" ] && return 0
    unzip -qo "$2" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$3"; done
    if [ -d "$d/res" ] && [ "$3" = $T/classes ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for a in $(find $T/aars -name '*.aar' | sort); do unpack $T/aars "$a" $T/classes; done
for a in $(find $T/test-aars -name '*.aar' | sort); do unpack $T/test-aars "$a" $T/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

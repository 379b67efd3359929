#!/bin/sh
# Links the app's manifest, res/ and assets/ with every unpacked AAR's res/ into target/eyebooster.ap_
# (read by Robolectric), writes the libraries' R classes, and puts each AAR's classes.jar on the
# class path by unpacking it into target/classes. The committed R.java stays: the generated one is
# dropped. Called by Maven (exec-maven-plugin) after the AARs are copied to target/aars.
set -e
cd "$(dirname "$0")"
AARS=target/aars
GEN=target/generated-sources/aapt
mkdir -p target/classes "$GEN"
RES_ARGS=""
PACKAGES=""
for file in "$AARS"/*.aar; do
    aar="${file%.aar}"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && (cd target/classes && unzip -qo "../../$aar/classes.jar")
    if [ -d "$aar/res" ]; then
        RES_ARGS="$RES_ARGS -S $aar/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -F target/eyebooster.ap_ -J "$GEN" --extra-packages "$PACKAGES"
rm -f "$GEN/com/alretec/eyebooster/R.java"

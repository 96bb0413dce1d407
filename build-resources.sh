#!/usr/bin/env bash
# Build step that pom.xml runs: unpacks the AARs ($2, a class path), puts their classes into
# target/aar-classes (kotlinc's class path) and target/classes (javac's and the tests'), links
# src/main/res with the AARs' res against the framework ($1) with aapt, and makes R for the app
# and for each AAR's package. Robolectric finds the linked resources through test_config.properties.
set -e
root=$PWD
classes=$root/target/aar-classes
mkdir -p "$classes" target/classes/com/android/tools target/generated-sources/r
res=() pkgs=()
IFS=: read -ra aars <<< "$2"
for aar in "${aars[@]}"; do
    d=target/aar/$(basename "$aar" .aar)/
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    # aapt reads an id resource only in its <item type="id"> form, and a framework attribute
    # inside a styleable only without a format
    if [ -d "$d"res/values ]; then
        sed -i -E 's/<id name=/<item type="id" name=/; s/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d"res/values/*.xml
    fi
    for jar in "$d"classes.jar "$d"libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$classes" && jar xf "$root/$jar"); fi
    done
    # the support library's res repeat androidx core's in other formats: only its classes are used
    if [ -d "$d"res ] && [[ $d != */support-* ]]; then res+=(-S "$d"res); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
# aapt takes an @id/ reference only to an id made before it: make every id the AARs use first
mkdir -p target/ids/values
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' target/aar/*/res | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|'; echo '</resources>'; } > target/ids/values/ids.xml
res+=(-S target/ids)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$1" -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
cp -a "$classes/." target/classes/
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.sollevio.gowithme.passenger
PROPS

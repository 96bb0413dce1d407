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
    # the refresh layout and its header and footer are built on the support library: their class
    # names are mapped onto AndroidX's, as Android's build does with jetifier enabled
    if [[ $d == */refresh-* ]]; then python3 - "$d"classes.jar <<'PY'
import re, struct, sys, zipfile
M = {'android/support/annotation/': 'androidx/annotation/',
     'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
     'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
     'android/support/v4/app/': 'androidx/fragment/app/', 'android/support/v4/content/': 'androidx/core/content/',
     'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
     'android/support/v4/view/': 'androidx/core/view/', 'android/support/v4/widget/': 'androidx/core/widget/',
     'android/support/v7/widget/': 'androidx/recyclerview/widget/'}
names = re.compile('|'.join(map(re.escape, M)))
SIZE = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
def remap(b):  # rewrites the Utf8 entries of a class file's constant pool
    out, i, k, n = bytearray(b[:10]), 10, 1, struct.unpack('>H', b[8:10])[0]
    while k < n:
        tag = b[i]
        if tag == 1:
            l = struct.unpack('>H', b[i + 1:i + 3])[0]
            s = names.sub(lambda m: M[m.group(0)], b[i + 3:i + 3 + l].decode('latin-1')).encode('latin-1')
            out += b'\x01' + struct.pack('>H', len(s)) + s
            i += 3 + l
        else:
            out += b[i:i + 1 + SIZE[tag]]
            i += 1 + SIZE[tag]
        k += 2 if tag in (5, 6) else 1
    return bytes(out + b[i:])
jar = sys.argv[1]
with zipfile.ZipFile(jar) as z:
    files = [(e, z.read(e)) for e in z.infolist()]
with zipfile.ZipFile(jar, 'w', zipfile.ZIP_DEFLATED) as z:
    for e, data in files:
        z.writestr(e, remap(data) if e.filename.endswith('.class') else data)
PY
    fi
    for jar in "$d"classes.jar "$d"libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$classes" && jar xf "$root/$jar"); fi
    done
    if [ -d "$d"res ]; then res+=(-S "$d"res); fi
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

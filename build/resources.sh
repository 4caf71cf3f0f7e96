#!/bin/bash
# Unzips the AARs that Maven resolved, puts their classes on the class path, runs Debian's aapt
# over the app's and the libraries' resources, writes the R classes and Robolectric's config.
set -e
cd "$(dirname "$0")/.."
T=target; A=$T/aars; GEN=$T/generated-sources/r; TXT=$T/r-txt
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mkdir -p $A $GEN $TXT $T/classes $T/test-classes/com/android/tools
STAMP=$T/resources.stamp
if [ -f $STAMP ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aars.txt build -newer $STAMP 2>/dev/null | head -1)" ]; then exit 0; fi
RES_ARGS=()
for aar in $(tr ':' '\n' < $T/aars.txt); do
  name=$(basename "$aar" .aar)
  d=$A/$name
  if [ ! -d $d ]; then
    mkdir -p $d && unzip -qo "$aar" -d $d
    rm -rf $d/res/*-v3[0-9]* 2>/dev/null || true
    if [ -d $d/res ]; then
      for f in $d/res/values*/*.xml; do
        [ -f "$f" ] || continue
        sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' "$f"
        perl -0pi -e 's/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' "$f"
        perl -0pi -e 's/<dimen name="([^"]*)">([0-9.]+)%<\/dimen>/<item name="$1" type="fraction">$2%<\/item>/g' "$f"
      done
      find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/MANIFEST.MF')
    for j in $d/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qo ../../$j -x 'META-INF/MANIFEST.MF'); done
  fi
  [ -d $d/res ] && [ -f $d/R.txt ] && [ -s $d/R.txt ] && RES_ARGS+=(-S $d/res)
done
# Test-only AARs (androidx.test for Robolectric): classes into test-classes.
for aar in $(tr ':' '\n' < $T/aars-test.txt); do
  grep -q "$aar" $T/aars.txt && continue
  (cd $T/test-classes && unzip -qo "$aar" classes.jar -d /tmp/aar.$$ && unzip -qo /tmp/aar.$$/classes.jar -x 'META-INF/MANIFEST.MF'; rm -rf /tmp/aar.$$)
done
rm -rf $GEN && mkdir -p $GEN
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${RES_ARGS[@]}" \
  -J $GEN --output-text-symbols $TXT -F $T/resources.ap_
# Library R classes from each AAR's R.txt, with the app's final ids.
python3 build/lib_r.py $TXT/R.txt $GEN $A
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.NorneNo.NaroFominskSushiBarNacumi
P
touch $STAMP

#!/bin/sh
# Build step run by Maven (exec-maven-plugin, generate-sources), with the build folder as $1.
# Puts each AAR's classes.jar and libs/*.jar on the class path (the main AARs in classes/, the
# test-only ones in test-classes/), then makes R for the app and the AARs' packages with Debian's
# aapt, and the resource package that Robolectric reads (target/resources.ap_).
set -e
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aar/x" "$T/gen"
res_dirs=""
packages=""
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/x/$name"
  out="$T/test-classes"
  [ -f "$T/aar/main/$name.aar" ] && out="$T/classes"
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Two forms aapt (API 29) can't read: <id name="x"/>, and android:lStar (API 31), which
    # becomes a local float attr so that R.styleable keeps the field androidx.core reads.
    find "$dir/res" -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
    res_dirs="$res_dirs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$pkg"
  fi
done
rm -rf "$T/gen"/*
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res $res_dirs -I "$FRAMEWORK" --extra-packages "$packages" \
  -J "$T/gen" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)

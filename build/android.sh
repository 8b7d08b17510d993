#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes,
# or target/test-classes for test-only ones; res and manifest into target/aar/NAME), then runs
# Debian's aapt over the app's and the libraries' resources: R for every package, and target/vod.ap_.
set -e
t=target
o=${RES_OUT:-$t}
rm -rf "$o/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$o/generated-sources/r"
res=() pkgs=()
for f in "$t"/aars/test/*.aar; do
  n=$(basename "$f" .aar)
  if [ -f "$t/aars/main/$n.aar" ]; then out="$t/classes"; else out="$t/test-classes"; fi
  d="$t/aar/$n"
  [ -d "$d" ] || { mkdir -p "$d.tmp" && unzip -q -o "$f" -d "$d.tmp" && mv "$d.tmp" "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  done
  if [ "$out" = "$t/classes" ]; then
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$o/generated-sources/r" -F "$o/vod.ap_"

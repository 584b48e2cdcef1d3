#!/bin/bash
# Run by Maven (generate-sources) from the project directory.
# 1. unpacks the AARs that maven-dependency-plugin copied to target/android/{aar,test-aar}
# 2. puts AAR classes into target/classes (test-only AARs: target/test-classes)
# 3. links app + AAR resources and assets with aapt into R.java files and a resource apk for Robolectric
#    (com.qq.e.R too: the ad SDK's R, whose app_name is the app's own)
set -euo pipefail
T=target/android
rm -rf "$T/libs" "$T/r"; mkdir -p "$T/libs" "$T/r"
declare -A out; res=(); pkgs=()
for aar in "$T"/aar/*.aar "$T"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/libs/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $aar in */test-aar/*) out[$d]=target/test-classes ;; *) out[$d]=target/classes ;; esac
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt (v1) does not know the <id name="x"/> short form that aapt2-built AARs use
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
for d in "${!out[@]}"; do
  mkdir -p "${out[$d]}"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "${out[$d]}"; fi
  done
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" com.qq.e | sort -u | paste -sd:)" \
  -J "$T/r" -F "$T/resources.ap_"

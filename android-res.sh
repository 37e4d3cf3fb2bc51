#!/bin/bash
# Unpacks the AARs copied to target/aar, puts their classes into target/classes,
# and runs aapt on the app's and the AARs' resources -> R.java + target/resources.ap_
set -euo pipefail
T=target; A=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/lstar/res/values
for f in $A/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  # aapt2-only syntax <id name="x"/> -> aapt1 syntax
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
done
# The API 29 framework lacks android:lStar (API 31, id from android.R.attr.lStar): a tiny extra include package adds it
printf '<manifest package="android"/>\n' > $T/lstar/AndroidManifest.xml
printf '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>\n' > $T/lstar/res/values/attrs.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk
RES=""; PKGS=""
for d in $A/*/; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
rm -f $T/resources.ap_
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -I $T/lstar.apk \
    -S src/main/res $RES -A src/main/assets --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_ > $T/aapt.log 2>&1; then
  grep -v 'ResourceType W' $T/aapt.log >&2; exit 1
fi

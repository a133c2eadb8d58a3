#!/bin/bash
# Android resources without the Android SDK: unpacks the AARs that copy-dependencies left in
# $T/aars, runs Debian's aapt over the app's res and theirs (R.java for the app and each library,
# and the resource package Robolectric loads), and puts the AARs' classes on the class path.
set -e
T=${1:-target}
F=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-classes" "$T/generated-sources/r" "$T/classes/com/android/tools"
res=(); pkgs=()
# material's res goes first, as aapt overlays the later ones on the earlier
for a in $(ls "$T"/aars/material-*.aar; ls "$T"/aars/*.aar | grep -v /material-); do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/aar-classes"
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # aapt v1 reads no short <id name="x"/>
    grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$F" -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
(cd "$T/aar-classes" && jar cf ../aar-classes.jar .)
cp -r "$T/aar-classes/." "$T/classes/"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/app.ap_
android_custom_package=com.norlelio
PROPS

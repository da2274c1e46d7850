# Unpacks the AARs onto the class path and makes R and the resource package with Debian's aapt.
set -euo pipefail; shopt -s nullglob
cd "$(dirname "$0")"; T=$PWD/target
res=(-S src/main/res) pkgs=()
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d" && unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$d/AndroidManifest.xml")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d $T/classes; done
done
rm -rf $T/r && mkdir -p $T/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J $T/r -F $T/resources.ap_
echo "android_resource_apk=$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

#!/bin/bash
# Fetches the AndroidX closure in android-deps.txt from Maven Central (cached in ~/.m2), unzips its classes
# into target/classes (main) or target/test-classes (test), and packages the app's resources with Debian's
# aapt into target/app.ap_ (read by Robolectric), generating the library R classes into target/gen.
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk; REPO=${MAVEN_REPO:-$HOME/.m2/repository}
rm -rf $T/aar-x $T/gen; mkdir -p $T/aapt $T/aar-x $T/gen $T/classes $T/test-classes
RES=(); PKGS=()
grep -v '^#' android-deps.txt | while read -r scope coord; do
  IFS=: read -r g a v t <<< "$coord"
  f=$REPO/${g//.//}/$a/$v/$a-$v.$t
  [ -s "$f" ] || { mkdir -p "$(dirname "$f")"; curl -fsSL --retry 3 -o "$f" "https://repo.maven.apache.org/maven2/${g//.//}/$a/$v/$a-$v.$t"; }
  echo "$scope $t $f"
done > $T/deps.list
while read -r scope t f; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  if [ $t = jar ]; then unzip -qqo "$f" -d $out; continue; fi
  d=$T/aar-x/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qqo "$j" -d $out || [ $? = 11 ]; fi; done
  [ $scope = main ] || continue
  if [ -d "$d/res" ]; then
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g; s#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done < $T/deps.list
# API 29's framework-res lacks the specialUse service type: aapt reads a copy without it.
sed 's/ android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > $T/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/aapt/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I $FW -J $T/gen -F $T/app.ap_ --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
rm -f $T/gen/com/elsania/android/R.java

#!/bin/bash
# Resolves the AndroidX closure in android-deps.txt through Maven (into the local repository), unzips its classes
# into target/classes (main) or target/test-classes (test), and packages the app's resources with Debian's
# aapt into target/app.ap_ (read by Robolectric), generating the library R classes into target/gen.
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk; REPO=${MAVEN_REPO:-$HOME/.m2/repository}
rm -rf $T/aar-x $T/gen; mkdir -p $T/aapt $T/aar-x $T/gen $T/classes $T/test-classes
RES=(); PKGS=()
# One pass writes a throwaway POM, each entry with all its own dependencies excluded so no AndroidX POM is
# followed, and (on fd 3) deps.list, where each file will stand in the local repository once Maven resolves it.
X='<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-deps</artifactId><version>0</version><dependencies>'
  grep -v '^#' android-deps.txt | while read -r scope coord; do
    IFS=: read -r g a v t <<< "$coord"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>$X</dependency>"
    echo "$scope $t $REPO/${g//.//}/$a/$v/$a-$v.$t" >&3
  done
  echo '</dependencies></project>'; } > $T/android-deps.pom 3> $T/deps.list
mvn -q -B -f $T/android-deps.pom ${MAVEN_REPO:+-Dmaven.repo.local=$MAVEN_REPO} org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve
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

#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin at generate-sources): puts the classes of the AARs that
# copy-dependencies left in target/aar/{main,test} on the class path (target/classes,
# target/test-classes), then runs Debian's aapt over the app's and the AARs' resources, giving the
# R classes of the libraries (target/generated-sources/aapt) and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
x=$t/aar-x
mkdir -p "$x" $t/classes $t/test-classes $t/generated-sources/aapt
res=() pkgs=(com.support.appcompat com.support.dialog com.support.indicator com.support.chip com.ixlalor.accountsdk)
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  case "$aar" in */test/*) [ -e "$t/aar/main/$name.aar" ] && continue; into=$t/test-classes ;; *) into=$t/classes ;; esac
  d=$x/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$into" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
  fi
  [ "$into" = $t/classes ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 knows ids declared as <item type="id">, not the newer <id> tag.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/aapt \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/omoji.ap_
# The app's R is the hand-kept src/main/java/com/oplus/omoji/R.java.
mv -f $t/generated-sources/aapt/com/oplus/omoji/R.java $t/aapt-app-R.java.txt

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the library AARs copied to target/aar and
# target/aar-test, lets Debian's aapt generate R (app, org.fentavik and every library package) and the
# resource APK Robolectric loads, and puts the libraries' classes on the class path.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/assets"
for f in "$t"/aar/*/*.aar "$t"/aar-test/*/*.aar; do
  unzip -oq "$f" -d "$(dirname "$f")"
done
# aapt 10 knows no API 31 attributes nor the <id> shorthand: rewrite them in the unpacked copies.
for x in "$t"/aar/*/res/values*/*.xml; do
  sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g; s|<id name=|<item type="id" name=|g' "$x"
done
res=() pkgs=org.fentavik
for d in "$t"/aar/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res -S stubs/res "${res[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$pkgs" -F "$t/app.ap_"
for d in "$t"/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then unzip -oq "$j" -d "$t/classes" -x 'META-INF/*'; fi; done
done
for d in "$t"/aar-test/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then unzip -oq "$j" -d "$t/test-classes" -x 'META-INF/*'; fi; done
done

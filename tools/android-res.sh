#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, makes R and the
# resources apk with Debian's aapt, tells Robolectric where they are, and makes the key material
# of the host replacement in stubs/ (never committed).
set -euo pipefail
target=$1
x=$target/aar/x
rm -rf "$x"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  for aar in "$target"/aar/"$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d=$x/$kind/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
  done
done

# Rewrites of what aapt 1 rejects in the AARs' resources.
res_args=()
pkgs=()
for d in "$x"/main/*; do
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  [ -d "$d/res" ] || continue
  rm -rf "$d"/res/*-v3[0-9]*
  find "$d/res" -name '*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' \
    -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
  res_args+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" com.evdanix.rd_bbc_ar \
  > "$target/test-classes/com/android/tools/test_config.properties"

# A self-signed certificate for the replaced hosts, and a trust store holding it for the JVM.
if [ ! -e "$target/stub-trust.p12" ]; then
  rm -f "$target/stub-hosts.p12" "$target/stub-hosts.cer"
  keytool -genkeypair -keyalg RSA -alias hosts -validity 3650 -dname CN=stub-hosts \
    -ext SAN=dns:radio-data.example,dns:play.google.com,dns:www.imagehost.example,dns:stream.radio.example,dns:library-list.example \
    -keystore "$target/stub-hosts.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  keytool -exportcert -alias hosts -keystore "$target/stub-hosts.p12" -storepass changeit \
    -file "$target/stub-hosts.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias hosts -file "$target/stub-hosts.cer" \
    -keystore "$target/stub-trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run before the Java compile:
#  1. the native libraries the code loads, built from stubs/native for this machine;
#  2. R.java for the app package and every R package the code uses, and the resource APK that
#     Robolectric's binary resource mode reads (Debian's aapt against framework-res.apk);
#  3. the classes of the unpacked AARs put on the class path (target/classes);
#  4. Robolectric's test_config.properties pointing at the manifest, the APK and the assets.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/native" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools" "$t/no-sourcepath"

# 0. unpack the AARs that Maven copied
for f in "$t"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  d="$t/aar/$(basename "$f" .aar)"
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done

# 1. native stand-ins
for lib in $(cat "$base/stubs/native/libraries"); do
  src="$base/stubs/native/$lib.c"; [ -f "$src" ] || src="$base/stubs/native/empty.c"
  out="$t/native/lib$lib.so"
  if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
    gcc -shared -fPIC -O1 -I"$base/stubs/native" -I/usr/lib/jvm/java-17-openjdk-$(dpkg --print-architecture)/include \
        -I/usr/lib/jvm/java-17-openjdk-$(dpkg --print-architecture)/include/linux -o "$out" "$src"
  fi
done

# 2. resources
framework=/usr/share/android-framework-res/framework-res.apk
resdirs=(-S "$base/src/main/res")
pkgs=()
for d in "$t"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  # the support library's resources stand again, with the same names, in its AndroidX successors,
  # and aapt rejects the second definition of an enum attribute: only the AndroidX ones are linked
  case "$(basename "$d")" in com.android.support.*) ;; *) [ -d "$d/res" ] && resdirs+=(-S "$d/res") ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# R packages named by the sources: imported R classes, and files that use their own package's R
pkgs+=($(cat "$base/build/r-packages"))
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'com.xiaomi.shop' | sort -u | paste -sd:)
stamp="$t/aapt.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/build/r-packages" "$base/src/main/assets" "$t/aar-files" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
  assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" "${assets[@]}" \
    -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/resources.ap_"
  touch "$stamp"
fi

# 3. AAR classes; target/classes and test-classes start empty each build, so no class of a file left
#    out stays there and no test keeps an R id of an older build
rm -rf "$t/classes" "$t/test-classes"; mkdir -p "$t/classes" "$t/test-classes/com/android/tools"
for d in "$t"/aar/*/; do
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null) || [ $? -eq 11 ]; fi
  # Kotlin finds an AAR's top-level functions (e.g. core-ktx's extensions) through its module file
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null) || [ $? -eq 11 ]; fi
done

# 3b. the Kotlin files that compile (build/kotlin-sources), for kotlin-maven-plugin
rm -rf "$t/kotlin-src"; mkdir -p "$t/kotlin-src"
while read -r f; do
  [ -n "$f" ] || continue
  mkdir -p "$t/kotlin-src/$(dirname "$f")" && cp "$base/src/main/java/$f" "$t/kotlin-src/$f"
done < "$base/build/kotlin-sources"
# the Java sources without the .kt files beside them (hard links), the pom's source directory: the
# Kotlin plugin compiles every .kt file under the source roots, and only the listed ones compile yet
rm -rf "$t/java-src"; cp -al "$base/src/main/java" "$t/java-src"; find "$t/java-src" -name '*.kt' -delete

# 3c. the key of the server stand-in's HTTPS side, for the host names in stubs/server/hosts; the
#     tests' JVM trusts it (javax.net.ssl.trustStore in the pom)
if [ ! -f "$t/server.jks" ] || [ "$base/stubs/server/hosts" -nt "$t/server.jks" ]; then
  rm -f "$t/server.jks"
  san=$(grep -v '^#' "$base/stubs/server/hosts" | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
  keytool -genkeypair -keystore "$t/server.jks" -storepass changeit -keypass changeit -alias shop \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=shop.example" -ext "SAN=$san" >/dev/null 2>&1
fi

# 4. Robolectric
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.xiaomi.shop
EOT

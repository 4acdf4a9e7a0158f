#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the classpath (unpacked into target/classes),
# builds the resource apk with Debian aapt over src/main/res and every AAR's res, generates the R classes of
# com.renvevel.trivia and of each library package whose code reads its R, and writes Robolectric's test_config.
set -euo pipefail
BUILD=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAR=$BUILD/aar
GEN=$BUILD/generated-sources/r
mkdir -p "$AAR" "$BUILD/assets" "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$GEN"

# 1. Unpack each AAR once; its jars go into target/classes, each kotlin_module under a unique name.
for f in "$BUILD"/aars/*.aar; do
  name=$(basename "$f" .aar)
  dir=$AAR/$name
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$BUILD/classes" -x 'META-INF/*.kotlin_module' 'META-INF/MANIFEST.MF'
    for m in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
      unzip -p "$jar" "$m" > "$BUILD/classes/META-INF/$name-$(basename "$jar" .jar)-$(basename "$m")"
    done
  done
  # aapt 1 knows neither <id name=".."/> in values nor the API 33+ attribute android:lStar.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d' {} +
  fi
  touch "$dir/.done"
done

# 2. aapt over the app's res and every AAR's res (material's and constraintlayout's are left out: aapt 1 can't read them; their classes stay).
RES=(-S "$ROOT/src/main/res")
PKGS=(com.renvevel.trivia)
for dir in "$AAR"/*/; do
  name=$(basename "$dir")
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$name" in com.google.android.material.material-*|androidx.constraintlayout.constraintlayout-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
  [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && { unzip -p "$dir/classes.jar" || true; } | grep -aq "${pkg//.//}/R\\$" && PKGS+=("$pkg")
done
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${RES[@]}" \
  -A "$BUILD/assets" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$GEN" -F "$BUILD/resources.ap_"
# The committed R.java is the app's R: drop the one aapt writes for the manifest package.
rm -f "$GEN/com/renvevel/millionairetrivia/R.java"
# androidx.core's colour-state-list inflater reads android:lStar (0x01010647), which aapt 1 does not know: put it back.
sed -i -E '/int\[\] ColorStateListItem = \{/{n;s/0x0101031f, /0x0101031f, 0x01010647, /};s/(ColorStateListItem_alpha = )2;/\13;/;s/(ColorStateListItem_lStar = )3;/\14;\n        public static final int ColorStateListItem_android_lStar = 2;/' "$GEN/androidx/core/R.java"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$BUILD/assets
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.renvevel.millionairetrivia
PROPS

# 3. Tests reach the local S3/Cognito stand-in (stubs/app/aws) under AWS's own host names: a hosts file sends them to
#    127.0.0.1 and one self-signed key store is both the stand-in's certificate and the test JVM's trust store.
mkdir -p "$BUILD/aws"
[ -f "$BUILD/aws/keystore.p12" ] || keytool -genkeypair -alias aws -keyalg RSA -validity 3650 -dname CN=s3.amazonaws.com \
  -ext 'SAN=dns:s3.amazonaws.com,dns:*.s3.amazonaws.com,dns:*.s3-us-west-1.amazonaws.com,dns:cognito-identity.us-east-1.amazonaws.com' \
  -storetype PKCS12 -keystore "$BUILD/aws/keystore.p12" -storepass changeit -keypass changeit 2>/dev/null
printf '127.0.0.1 %s\n' localhost cognito-identity.us-east-1.amazonaws.com \
  {trivia-questions.,}s3.amazonaws.com trivia-questions.s3-us-west-1.amazonaws.com > "$BUILD/aws/hosts"

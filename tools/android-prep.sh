#!/usr/bin/env bash
# Maven's exec step (generate-sources). Args: <basedir> <build dir> <app package> <android-all jar> <excluded globs>
#  0. copies src/main/java, less the globs excluded in pom.xml, into target/src (both compilers read it)
#  1. unpacks every AAR copied by maven-dependency-plugin into target/aar/{main,test}/<name>/
#  2. extracts their classes.jar and libs/*.jar into target/classes (main) / target/test-classes (test-only)
#  3. Debian's aapt2 (package aapt): R.java for the app and every AAR package + target/app-resources.ap_
#     (aapt v1 is only used to build a framework stub; v1 rejects res/navigation)
#  4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE="$1"; OUT="$2"; APP_PKG="$3"; ANDROID_ALL="$4"; EXCLUDED="${5:-}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-prep: installing aapt android-framework-res unzip" >&2
  (apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends aapt android-framework-res unzip) >&2
fi

rm -rf "$OUT/src"; mkdir -p "$OUT/src"
set -f # the globs are matched below, not expanded against the working directory
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
  skip=0
  for g in $EXCLUDED; do
    # shellcheck disable=SC2053
    [[ "$f" == $g ]] && { skip=1; break; }
  done
  [ $skip = 1 ] && continue
  mkdir -p "$OUT/src/$(dirname "$f")"; cp "$BASE/src/main/java/$f" "$OUT/src/$f"
done
set +f

unpack() { # $1 files dir, $2 unpack dir, $3 classes dest
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; touch "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
unpack "$OUT/aar/main-files" "$OUT/aar/main" "$OUT/classes"
unpack "$OUT/aar/test-files" "$OUT/aar/test" "$OUT/test-classes"
rm -f "$OUT/classes/module-info.class" "$OUT/test-classes/module-info.class"

# Debian's framework-res.apk is API 29. AARs built for newer SDKs reference newer framework resources
# (android:attr/lStar, android:color/system_neutral1_*...). A stub "android" package (aapt -x => id 0x01)
# declares exactly those, at their real public ids read from android-all's android.R (API 35); the stub is
# only a link-time -I: at run time Robolectric uses the real SDK 35 framework.
STUB="$OUT/aapt/framework-stub"
mkdir -p "$STUB/res/values" "$OUT/aapt/flat"
if [ ! -f "$STUB/stub.apk" ] || [ "$ANDROID_ALL" -nt "$STUB/stub.apk" ]; then
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
  aapt dump resources "$FRAMEWORK" 2>/dev/null \
    | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([A-Za-z0-9_.]*\):.*/\1 \2/p' | tr . _ | sort -u > "$STUB/api29.txt"
  javap -cp "$ANDROID_ALL" -constants 'android.R$attr' 'android.R$color' 'android.R$bool' 'android.R$dimen' \
      'android.R$drawable' 'android.R$id' 'android.R$string' 'android.R$integer' 2>/dev/null \
    | awk '/^public final class android.R\$/{split($4,a,"$"); t=a[2]} / static final int .* = /{gsub(";","");print t, $5, $7}' > "$STUB/api35.txt"
  { echo '<resources>'
    awk 'NR==FNR{k[$1" "$2]=1;next} !(($1" "$2) in k) && $3!=""' "$STUB/api29.txt" "$STUB/api35.txt" | while read -r type name id; do
      case $type in
        attr) echo "  <attr name=\"$name\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";;
        id) echo "  <item type=\"id\" name=\"$name\"/>";;
        color) echo "  <color name=\"$name\">#ff000000</color>";;
        bool) echo "  <bool name=\"$name\">false</bool>";;
        dimen) echo "  <dimen name=\"$name\">0dp</dimen>";;
        integer) echo "  <integer name=\"$name\">0</integer>";;
        string) echo "  <string name=\"$name\">x</string>";;
        drawable) echo "  <drawable name=\"$name\">#00000000</drawable>";;
        *) continue;;
      esac
      printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
    done
    echo '</resources>'; } > "$STUB/res/values/stub.xml"
  aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/stub.apk"
  echo "android-prep: framework stub with $(grep -c '<public' "$STUB/res/values/stub.xml") public resources added after API 29"
fi

# compile every AAR's res (overlays, in dependency order) then the app's res (last = wins)
R_ARGS=(); PKGS=()
for d in "$OUT"/aar/main/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ "$OUT/aapt/flat/$n.zip" -nt "$d" ] || aapt2 compile --dir "$d/res" -o "$OUT/aapt/flat/$n.zip"
    R_ARGS+=(-R "$OUT/aapt/flat/$n.zip")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
rm -f "$OUT/aapt/flat/app.zip"
aapt2 compile --dir "$BASE/src/main/res" -o "$OUT/aapt/flat/app.zip"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
# numeric resource ids written in the code keep their values (tools/stable-ids.txt)
aapt2 link -I "$FRAMEWORK" -I "$STUB/stub.apk" --auto-add-overlay --stable-ids "$BASE/tools/stable-ids.txt" \
  --manifest "$BASE/src/main/AndroidManifest.xml" "${R_ARGS[@]}" -R "$OUT/aapt/flat/app.zip" -A "$BASE/src/main/assets" \
  --extra-packages "$EXTRA" --java "$OUT/generated-sources/r" -o "$OUT/app-resources.ap_" 2> "$OUT/aapt/link.log" \
  || { grep -v '^warn' "$OUT/aapt/link.log" >&2; exit 1; }

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/app-resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(ls "$OUT/aar/main" | wc -l) main AARs, R.java for ${#PKGS[@]} library packages, $OUT/app-resources.ap_"

#!/usr/bin/env bash
# Android resource step for a Maven build without the Android SDK.
#   in : target/aar/*.aar (copied by maven-dependency-plugin), src/main/res, src/main/assets,
#        src/main/AndroidManifest.xml, the committed R.java files (their ids become --stable-ids)
#   out: target/classes/**        classes of every AAR (classes.jar + libs/*.jar)
#        target/android/resources.ap_   linked resources + assets (for Robolectric, binary mode)
#        target/generated-sources/r     R.java of every library package (not the app's / recyclerview's)
set -euo pipefail
base="$(cd "${1:-.}" && pwd)"
app_pkg="com.renletro.smartfaceattendancesalary"
# R classes that are committed to src/main/java and so must keep their ids
committed_r=(src/main/java/com/renletro/smartfaceattendancesalary/R.java src/main/java/androidx/recyclerview/R.java)
fw="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
t="$(mkdir -p "${2:-$base/target}" && cd "${2:-$base/target}" && pwd)"; work="$t/android"; gen="$t/generated-sources/r"
command -v aapt2 >/dev/null || { echo "aapt2 missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$work" "$gen"; mkdir -p "$work/aar" "$work/flat" "$work/assets" "$gen" "$t/classes"

# 1. stable ids from the committed R.java files: "pkg:type/name = 0x7f......"
for f in "${committed_r[@]}"; do
  awk -v pkg="$app_pkg" '
    /public static final class [a-z_]+ /{ t=$5; next }
    t!="styleable" && /public static int [A-Za-z0-9_]+ = -?[0-9]+;/ {
      n=$4; v=$6; sub(/;/,"",v); if (v<0) v+=4294967296; printf "%s:%s/%s = 0x%08x\n", pkg, t, n, v }' "$base/$f"
done | sort -u > "$work/stable-ids.txt"

# 2. every AAR: classes -> target/classes, res -> compiled, assets -> merged, package -> extra R package
overlays=(); pkgs=()
for aar in $(ls "$t/aar"/*.aar | sort); do
  n="$(basename "$aar" .aar)"; d="$work/aar/$n"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$t/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$work/flat/$n.zip"
    overlays+=(-R "$work/flat/$n.zip")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$work/assets/"; fi
done

# 3. the app's own res and assets come last, so they win
aapt2 compile --dir "$base/src/main/res" -o "$work/flat/app.zip"
overlays+=(-R "$work/flat/app.zip")
if [ -d "$base/src/main/assets" ]; then cp -R "$base/src/main/assets/." "$work/assets/"; fi

# 4. link: one resource table for app + libraries, ids pinned by the committed R.java
aapt2 link -o "$work/resources.ap_" -I "$fw" \
  --manifest "$base/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${overlays[@]}" \
  --stable-ids "$work/stable-ids.txt" --emit-ids "$work/emitted-ids.txt" \
  -A "$work/assets" -0 .tflite \
  --java "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# 5. keep the committed R classes, drop aapt2's copies
for f in "${committed_r[@]}"; do rm -f "$gen/${f#src/main/java/}"; done
echo "android-resources: ${#pkgs[@]} library R packages, $(( ${#overlays[@]} / 2 )) res sets -> $work/resources.ap_"

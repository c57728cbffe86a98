#!/usr/bin/env bash
# Packages the app resources + every AAR's res/ with Debian's aapt (v1) into target/app.ap_
# and generates R.java for every AAR package (NOT for the app package: its R.java is hand-written).
# Usage: aapt.sh <project.basedir> <project.build.directory> [framework-res.apk]
set -euo pipefail
BASE=$1 OUT=$2
FW=${3:-/usr/share/android-framework-res/framework-res.apk}   # Debian's: API 29
AAR=$OUT/aar                 # AARs (copied by maven-dependency-plugin) unpacked here
RES=$OUT/aar-res             # filtered copies of the AAR res/ dirs
GEN=$OUT/generated-sources/aapt
APP_PKG=com.galleto.photobackup
rm -rf "$AAR" "$RES" "$GEN"; mkdir -p "$AAR" "$RES" "$GEN" "$OUT/assets"
for f in "$OUT"/aar-files/*.aar; do
  unzip -q -o "$f" -d "$AAR/$(basename "$f" .aar)"
done
S_ARGS=(-S "$BASE/src/main/res")   # app first: leftmost -S wins
PKGS=()
for d in $(ls -d "$AAR"/*/ | sort); do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$RES/$name"
    S_ARGS+=(-S "$RES/$name")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  fi
done
# aapt1 does not know the aapt2 shorthand <id name="x"/>.
grep -rlZ '<id name=' "$RES" | xargs -0 -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g'
# framework-res.apk is API 29 and has no android:lStar (API 31): drop that styleable entry.
grep -rlZ 'name="android:lStar"' "$RES" | xargs -0 -r sed -i '/<attr name="android:lStar"\/>/d'
PKGS=($(printf '%s\n' "${PKGS[@]}" | sort -u))
FIRST=${PKGS[0]}
EXTRA=$(IFS=:; echo "${PKGS[*]:1}")
# -m: write R.java into package dirs (without it every package's R.java overwrites $GEN/R.java)
# --custom-package: R for an AAR package instead of the manifest package => no second com.example.spike.R
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" \
  -I "$FW" -F "$OUT/app.ap_" -J "$GEN" \
  --custom-package "$FIRST" --extra-packages "$EXTRA" \
  --output-text-symbols "$OUT"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to the app-namespace lStar index.
for f in $(grep -rl 'ColorStateListItem_lStar' "$GEN"); do
  sed -i 's/^\(\s*public static \(final \)\?int ColorStateListItem_\)lStar\(\s*=\s*[0-9]*;\)/&\n\1android_lStar\3/' "$f"
done
if [ -e "$GEN/${APP_PKG//.//}/R.java" ]; then echo "aapt generated an R for $APP_PKG" >&2; exit 1; fi
echo "aapt: ${#PKGS[@]} R packages, $(( ${#S_ARGS[@]} / 2 )) res dirs -> $OUT/app.ap_"

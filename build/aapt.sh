#!/usr/bin/env bash
# Unzip the AARs that maven-dependency-plugin copied, then compile resources with Debian's aapt (v1):
# app res/ first (it wins), each AAR's res/ as an auto-added overlay; R.java for the app package and,
# via --extra-packages, for every AAR package whose R.txt is non-empty (AARs ship no R classes) and for the
# project's own packages in EXTRA_PACKAGES whose code imports an R that aapt must write.
set -euo pipefail
: "${AAR_FILES:?}" "${AARS_DIR:?}" "${APP_PACKAGE:?}" "${MANIFEST:?}" "${RES_DIR:?}" "${GEN_DIR:?}" "${OUT_APK:?}"
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unpack() { # $1 folder of *.aar, $2 destination: one sub-folder per AAR
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    [ -d "$d" ] && [ ! "$f" -nt "$d" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
  done
}
unpack "$AAR_FILES/main" "$AARS_DIR"
[ -n "${TEST_AARS_DIR:-}" ] && unpack "$AAR_FILES/test" "$TEST_AARS_DIR"

args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" -J "$GEN_DIR" -F "$OUT_APK" -S "$RES_DIR")
extra=(${EXTRA_PACKAGES//:/ })
for d in $(ls -d "$AARS_DIR"/*/ | sort); do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "${d%/}/res")
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [[ " ${extra[*]:-} " != *" $pkg "* ]] && extra+=("$pkg")
  fi
done
[ ${#extra[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
[ -n "${ASSETS_DIR:-}" ] && [ -d "$ASSETS_DIR" ] && args+=(-A "$ASSETS_DIR")

rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR" "$(dirname "$OUT_APK")"
echo "aapt ${args[*]}" > "$(dirname "$OUT_APK")/aapt-command.txt"
aapt "${args[@]}"

#!/usr/bin/env bash
# Compiles Android resources with Debian's aapt (1, v10) for a plain-Maven build.
# Called by maven-antrun-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# dependency into $AAR_FILES; unzips each into $AAR_DIR/<artifactId>-<version>/ (classes.jar, res/, AndroidManifest.xml, ...).
#
# Makes: $GEN_DIR/**/R.java for the app package and every AAR's package (--extra-packages),
#        $APK_OUT (resources.ap_: compiled resources.arsc + res/ + manifest), read by Robolectric.
#
# Env (all set by the pom): AAR_FILES AAR_DIR GEN_DIR APK_OUT WORK_DIR MANIFEST RES_DIR ASSETS_DIR
#   FRAMEWORK_RES (default /usr/share/android-framework-res/framework-res.apk)
#   DROP_V30 (true: delete library res folders qualified -v30 and up; framework-res is API 29)
set -euo pipefail
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "android-res.sh: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Up to date? (nothing among manifest, res, assets, AAR files and this script is newer than the resource APK)
if [ -f "$APK_OUT" ] && [ -d "$GEN_DIR" ] && [ -z "$(find "$MANIFEST" "$RES_DIR" "$AAR_FILES" "${ASSETS_DIR:-$MANIFEST}" "$0" \
      -newer "$APK_OUT" 2>/dev/null | head -1)" ]; then
  echo "android-res.sh: resources up to date"; exit 0
fi

mkdir -p "$GEN_DIR" "$WORK_DIR/ids/res/values" "$(dirname "$APK_OUT")" "$AAR_DIR"

# Unzip each AAR copied by maven-dependency-plugin (copy-dependencies) into $AAR_DIR/<file name without .aar>/
shopt -s nullglob
for f in "$AAR_FILES"/*.aar; do
  d="$AAR_DIR/$(basename "$f" .aar)"
  [ -d "$d" ] && [ "$d/.unpacked" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
  touch "$d/.unpacked"
done
# drop unpacked AARs that are no longer dependencies
for d in "$AAR_DIR"/*/; do d=${d%/}; [ -f "$AAR_FILES/$(basename "$d").aar" ] || rm -rf "$d"; done

res_args=(); pkgs=()
for lib in "$AAR_DIR"/*/; do
  lib=${lib%/}
  if [ -f "$lib/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  [ -d "$lib/res" ] || continue
  if [ ! -f "$lib/.res-fixed" ]; then
    # aapt2-only syntax that aapt1 refuses, rewritten to equivalent aapt1 syntax (in the unpacked copy only):
    #  <id name="x"/>                                  -> <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/>     -> <attr name="android:alpha"/>   (inside declare-styleable)
    #  <dimen name="x">30%</dimen>                     -> <item name="x" type="dimen" format="fraction">30%</item>
    find "$lib/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    if [ "${DROP_V30:-false}" = true ]; then
      find "$lib/res" -mindepth 1 -maxdepth 1 -type d | { grep -E -- '-v(3[0-9]|[4-9][0-9])(-|$)' || true; } | xargs -r rm -rf
    fi
    touch "$lib/.res-fixed"
  fi
  res_args+=(-S "$lib/res")
done

# aapt1 refuses a reference @id/x that comes before the @+id/x defining it (aapt2 allows it):
# declare every @+id of the app and all libraries up front.
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$RES_DIR" "$AAR_DIR"/*/res 2>/dev/null || true; } | sed 's#@+id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$WORK_DIR/ids/res/values/ids.xml"

# the survey SDK (src/main/java/com/jaldevel/sdk) reads its string resources from its own package's R
pkgs+=(com.jaldevel.sdk)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=(); [ -d "${ASSETS_DIR:-/nonexistent}" ] && asset_args=(-A "$ASSETS_DIR")

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S "$RES_DIR" -S "$WORK_DIR/ids/res" "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN_DIR" -F "$APK_OUT"

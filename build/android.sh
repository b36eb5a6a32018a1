#!/bin/sh
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path,
# makes R.java and the resource table with Debian's aapt, and tells Robolectric where they are.
set -e
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
res="-S $root/src/main/res"
packages=""
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  # androidx core and lifecycle-runtime (brought by ExoPlayer) repeat support-compat's
  # resources in a form that aapt cannot merge; their R classes still get every resource.
  case "$(basename "$dir")" in androidx.core.core|androidx.lifecycle.lifecycle-runtime) ;; *)
    [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] && res="$res -S $dir/res" ;;
  esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
rm -rf "$target/classes/META-INF"
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
  -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" $res \
  -I "$framework" -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS

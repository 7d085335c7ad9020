#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Plexus has no aar unarchiver),
# puts their classes on the class path and runs Debian's aapt to make R and the resource package.
# Usage: build/aar.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2
packages=(com.pelbevik.common)
resdirs=()
unpack() { # <aar folder> <class output>
  local aar name dir
  [ -d "$1" ] || return 0
  while IFS= read -r aar; do
    name=${aar#"$1"/}
    dir=$target/aar-unpacked/${name%.aar}
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir" "$2"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*.kotlin_module' 'META-INF/MANIFEST.MF'
      done
      touch "$dir/.done"
    fi
    if [ "$2" = "$target/classes" ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done < <(find "$1" -name '*.aar' | sort)
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"
mkdir -p "$target/generated-sources/r" src/main/assets
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^cn\.gov\.cyvito\.sz$' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

#!/usr/bin/env bash
# Run by Maven in generate-sources: lays out what the Kotlin and Java compilers read, and makes R.
#  1. target/src: the files of src/main/java, less those the pom's excluded.sources names (links, not copies);
#  2. each AAR in target/aars: its classes.jar unpacked into target/classes, its res/ compiled by aapt2;
#  3. aapt2 links the app's res/ over the libraries' into target/app.ap_ and writes R.java for the app and each library.
set -euo pipefail
target=$1; excluded=${2:-}
root=$(cd "$(dirname "$0")/.." && pwd)
src=$root/src/main/java out=$target/src aars=$target/aars work=$target/aapt
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out"; mkdir -p "$out" "$work" "$target/classes"

declare -A skip=()
for f in $excluded; do skip[$f]=1; done
(cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
  [[ -n ${skip[$f]:-} ]] && continue
  mkdir -p "$out/$(dirname "$f")"; ln -s "$src/$f" "$out/$f"
done

packages=(); flats=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  if [[ ! -f $dir/.done || $aar -nt $dir/.done ]]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir/aar"
    [[ -f $dir/aar/classes.jar ]] && unzip -qo "$dir/aar/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [[ -d $dir/aar/res ]] && [[ -n $(ls -A "$dir/aar/res") ]]; then aapt2 compile --dir "$dir/aar/res" -o "$dir/res.zip"; fi
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/aar/AndroidManifest.xml" | head -1)
  if [[ -f $dir/res.zip ]]; then flats+=(-R "$dir/res.zip"); packages+=("$pkg"); fi
done

rm -f "$work/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$work/app.zip"
# net.fennora: the R package of the second program (the mirror app), same ids as the app's R.
extra=$(IFS=:; echo "${packages[*]}:net.fennora")
assets=""; [[ -d $root/src/main/assets ]] && assets="$root/src/main/assets"
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" --java "$out" \
  --extra-packages "$extra" --auto-add-overlay --no-version-vectors "${flats[@]}" -R "$work/app.zip" ${assets:+-A "$assets"} -o "$target/app.ap_"

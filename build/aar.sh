#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/<main|test>: their classes (and libs/*.jar) go
# into target/classes (test-classes); for main, aapt v1 then makes the R classes of the app, of
# com.calvato.mylibrary and com.my.giftmall and of each AAR that has resources, and resources.ap_.
set -euo pipefail
mode=$1 base=$2 out=$3
classes=$out/classes; [[ $mode == test ]] && classes=$out/test-classes
mkdir -p "$classes"
res_args=() packages=()
for aar in "$out"/aar/"$mode"/*/*.aar; do
  dir=$(dirname "$aar")
  [[ $mode == test && -d $out/aar/main/$(basename "$dir") ]] && continue
  unzip -qo "$aar" -d "$dir"
  [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [[ -f $jar ]] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
  if [[ $mode == main && -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    # aapt v1 does not know the <id name="x"/> shorthand of newer AARs
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[[ $mode == main ]] || exit 0
assets=(); [[ -d $base/src/main/assets ]] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}"):com.calvato.mylibrary:com.my.giftmall
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I "$4" -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"

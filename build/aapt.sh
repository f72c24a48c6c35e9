#!/usr/bin/env bash
# Unzips each AAR (target/aar) into target/aar-x/<name>, puts its classes into target/classes,
# and runs aapt once over the app's and the AARs' resources: R in every package the code imports it from,
# and target/resources.ap_ for Robolectric.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-x"
res_args=()
packages=(com.ralvitec.assess.babypad com.ralvitec.assess.common com.ralvitec.assess.desk
  com.ralvitec.assess.earlyeducation com.ralvitec.assess.framework com.ralvitec.assess.general
  com.ralvitec.assess.practiceplan com.ralvitec.assess.res com.ralvitec.assess.sports
  cn.finalteam.galleryfinal ralvitec.evaluation.question)
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"

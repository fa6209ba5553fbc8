#!/usr/bin/env bash
# The Android build steps that Maven lacks, run in generate-sources.
# Unpacks each AAR that copy-dependencies left in $1, puts its classes in the output folder (so they
# are on the compile and test class paths), has aapt make R for the app and every library that
# uses R, compiles R there too, and packs the resources and assets into the apk Robolectric loads.
set -euo pipefail
aars=$1
target=$2
classes=$target/classes
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$gen"

res=()
assets=()
packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -s "$dir/R.txt" ]; then packages+=("$package"); fi
    # The old support library only backs Glide's unused support-fragment paths; its resources
    # repeat androidx.core's.
    case $package in
        android.support.*) ;;
        *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
    esac
    if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
done

aapt package -f -m --auto-add-overlay -I "$framework" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets "${assets[@]}" \
    -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$classes" $(find "$gen" -name R.java)

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=play.kbc.quizkbc2019
EOF

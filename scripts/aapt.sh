#!/usr/bin/env bash
# Makes R with Debian's aapt from src/main/res and the AARs' resources, puts the AARs' classes on the
# class path, and writes Robolectric's test_config.properties and the JVM's hosts file.
# Usage: aapt.sh BUILD_DIR STUB_IP
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1
ip=${2:-127.0.0.1}
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            case "$name" in
                androidx.test*) unzip -q -o "$dir/classes.jar" -d "$out/test-classes" -x 'META-INF/*' || [ $? -eq 11 ] ;;
                *) unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ] ;;
            esac
        fi
    fi
    case "$name" in androidx.test*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.iot.angico
PROPS
# The host names the Api classes call, all pointed at the server stand-in.
{
    echo "127.0.0.1 localhost"
    for host in api.market.example api.shop.example api.mall.example api.shop-points.example api.weixin.example api.weibo.example; do
        echo "$ip $host"
    done
} > "$out/hosts"

#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res for aapt) and makes R and the resource apk with
# Debian's aapt, then tells Robolectric where the manifest and that apk are.
set -e
target=$1
framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/empty" "$target/aar" "$target/generated-sources/r"

packages=""
resources=""
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    case "$aar" in
        */test-aars/*) [ -f "$target/aars/$name.aar" ] && continue; out="$target/test-classes";;
        *) out="$target/classes";;
    esac
    dir="$target/aar/$name"
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ] && [ ! -f "$out/.aar-$name" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
        touch "$out/.aar-$name"
    fi
    [ "$out" = "$target/classes" ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages="$packages:$package"
    [ -d "$dir/res" ] && resources="$resources -S $dir/res"
done

# the R classes that the code imports beside its own
packages="com.vellelor.iReaderNubia:res:com.torbedor.iReader:cn.dradaria.mergesdk:com.torbedor.ad:com.qq.e:com.huawei.hms.ads.base:com.huawei.updatesdk:com.torbedor.iReader.account.Login.ui:com.torbedor.iReader.cartoon.ui:com.torbedor.iReader.cartoon.view:com.torbedor.iReader.fileDownload.UI:com.torbedor.iReader.online.ui.booklist.detail:com.torbedor.iReader.read.Search:com.torbedor.iReader.read.ui:com.torbedor.iReader.setting.ui:com.torbedor.iReader.ui.view.widget.base:com.torbedor.iReader.ui.view.widget:com.torbedor.iReader.ui.view:com.torbedor.iReader.ui.window:com.torbedor.iReader.widget$packages"
assets=""
[ -d "$top/src/main/assets" ] && assets="-A $top/src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" $resources $assets \
    -I "$framework" -J "$target/generated-sources/r" \
    --custom-package com.vellelor.iReaderFree --extra-packages "$packages" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.vellelor.iReaderFree
PROPS

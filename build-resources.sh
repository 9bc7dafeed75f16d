#!/bin/bash
# Run by Maven (generate-sources): unpacks the AndroidX .aar libraries that maven-dependency-plugin
# copied to target/aars, compiles src/main/res with theirs by aapt (making the libraries' R classes)
# and tells Robolectric where the compiled resources are.
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/test-classes/com/android/tools $T/generated-sources/aapt $T/aapt
res=() pkgs=()
for f in $T/aars/main/*.aar $T/aars/test/*.aar; do
    name=$(basename "$f" .aar)
    out=$T/classes
    if [[ $f == */test/* ]]; then
        [ -e $T/aars/main/$name.aar ] && continue
        out=$T/test-aar-classes
    fi
    d=$T/aar/$name
    mkdir -p $d
    unzip -qo "$f" -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out -x 'META-INF/*'
    if [[ $out == $T/classes && -d $d/res ]]; then
        res+=(-S $d/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --custom-package androidx.core --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $T/generated-sources/aapt -F $T/aapt/resources.ap_
echo "android_resource_apk=$PWD/$T/aapt/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

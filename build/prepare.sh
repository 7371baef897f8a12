#!/usr/bin/env bash
# Build step (generate-sources): rewrites SmartRefreshLayout to AndroidX, unpacks the libraries into target/classes,
# makes R and the compiled resources with Debian's aapt, and the API stand-in's certificate and hosts file.
# $1: the jetifier's classpath.
set -eu
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/jetified $T/generated-sources/r $T/test-classes/com/android/tools

java -cp "$1" build/Jetify.java $T/libs $T/jetified
cp $T/jetified/*.aar $T/libs/

for jar in $T/libs/*.jar; do unzip -o -q "$jar" -d $T/classes; done
RES=() PACKAGES=()
for aar in $T/libs/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -o -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -o -q "$jar" -d $T/classes
    done
    [ -d "$dir/res" ] || continue
    # What aapt 1 with the API 29 framework refuses in these libraries (see android-build.md).
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res "${RES[@]}" \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bradanex
PROPS

# The API stand-in answers as https://h5hub.example on this machine: a certificate for that name and a hosts file.
[ -f $T/stub.jks ] || keytool -genkeypair -keystore $T/stub.jks -storepass changeit -keypass changeit -alias api \
    -keyalg RSA -dname CN=h5hub.example -ext SAN=dns:h5hub.example -validity 3650 2>/dev/null
echo "127.0.0.1 h5hub.example localhost $(uname -n)" > $T/hosts

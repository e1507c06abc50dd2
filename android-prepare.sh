#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (pom.xml): puts the classes of the AARs that
# copy-dependencies left in target/aars on the class path (androidx.* ones, Robolectric's, on the
# test class path only), makes R.java and the resources apk with aapt, writes Robolectric's
# test_config.properties, and makes the key that the web API's replacement in stubs/ serves with,
# and the trust store that holds its certificate.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    case $name in
        androidx.*) out=$t/test-classes ;;
        *) out=$t/classes
           [ -d "$dir/res" ] && res+=(-S "$dir/res")
           [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)") ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=uk.co.welnonix.mmcommunity
EOF
if [ ! -f "$t/stub-trust.p12" ]; then
    rm -f "$t/stub-key.p12"
    keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext san=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$t/stub-key.p12" -storepass changeit
    keytool -exportcert -alias api -keystore "$t/stub-key.p12" -storepass changeit -file "$t/stub.crt"
    keytool -importcert -noprompt -alias api -file "$t/stub.crt" -storetype PKCS12 \
        -keystore "$t/stub-trust.p12" -storepass changeit
fi

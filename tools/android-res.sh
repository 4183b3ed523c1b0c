#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files: its classes.jar into target/classes, its
# res/ and manifest package handed to aapt. aapt then makes R for this project's packages (one set
# of ids) and target/resources.ap_, which Robolectric loads (src/test/resources/com/android/tools).
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
res_args=()
packages="com.brilavan.ad:ad.nat.res.gen:ad.res.oppo:sdk.pay.oppo"
for aar in "$T"/aar-files/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        # Debian's aapt reads neither <id name=.../> nor the newer attr android:lStar.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' \
            -e 's/android:lStar/android_lStar/g' {} + 2>/dev/null || true
        find "$dir/res" -path '*/color*' -name '*.xml' -exec sed -i 's/android:lStar/app:android_lStar/g' {} + 2>/dev/null || true
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"

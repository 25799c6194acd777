#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R and the
# resource apk with aapt.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S "$top/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "$aar")
    [ -f "$d/classes.jar" ] && (cd "$target/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
    if [ -d "$d/res" ]; then
        # Debian's aapt links against Android 10: drop what only newer platforms know.
        rm -rf "$d"/res/*-v3[0-9]*
        grep -rl 'lStar' "$d/res" | xargs -r sed -i 's/ *android:lStar="[^"]*"//; /<attr name="android:lStar"\/>/d' || true
        sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/' "$d"/res/values/values.xml 2>/dev/null || true
        # Older aapt refuses a format on framework attrs and ids used before they are declared.
        sed -i 's/<attr format="[a-z|]*" name="\(android:[^"]*\)"/<attr name="\1"/g' "$d"/res/values/values.xml 2>/dev/null || true
        sed -i 's/="@id\//="@+id\//g' "$d"/res/layout*/*.xml 2>/dev/null || true
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
# androidx.core reads android:lStar (API 31), which Robolectric's framework has: put its id back.
for r in $(grep -rl 'int ColorStateListItem_lStar' "$target/generated-sources/r"); do
    perl -0pi -e 's/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f)/$1, 0x0101065c/;
        s/(ColorStateListItem_(?:alpha|lStar) = )(\d+)/$1.($2+1)/ge;
        s/(public static final int ColorStateListItem_alpha)/public static final int ColorStateListItem_android_lStar = 2;\n        $1/' "$r"
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.zenrivia.androidx
PROPS

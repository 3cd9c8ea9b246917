#!/usr/bin/env bash
# Links src/main/res with the res of every AAR library into R.java (for the app and each library
# package) and target/resources.ap_, unpacks the AARs' classes, and tells Robolectric where the
# linked resources are. Run by Maven in generate-sources; argument: the folder for R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
gen=$1 target=target
rm -rf "$gen" "$target/aar/x"
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res=(-S src/main/res) packages=()
for aar in "$target"/aar/main/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/x/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    [ -e "$aar" ] && [ ! -e "$target/aar/main/$(basename "$aar")" ] || continue
    dir=$target/aar/x/test-$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -e "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes"
done

# App packages whose classes name R unqualified, and stand-ins (stubs/java) of libraries whose R
# the code names, get the app's merged R too.
packages+=(com.lorvatix.mobile.ulanview com.just.agentweb)
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    "${extra[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    -F "$target/resources.ap_"

# A library R class the first commit already holds in part (src/main/java/<pkg>/R$<type>.java,
# kept by res/values/public.xml at its real ids) is not generated twice: drop that nested class.
for part in $(cd src/main/java && find . -name 'R$*.java' | sed 's|^\./||'); do
    r=$gen/${part%%\$*}.java type=${part##*\$}; type=${type%.java}
    [ -e "$r" ] && sed -i "/^    public static final class $type {/,/^    }/d" "$r"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS

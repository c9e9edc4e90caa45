#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AAR dependencies onto the
# class paths, links the app's resources with Debian's aapt into R.java and a resource apk for Robolectric,
# and lays out the Kotlin compiler's sources (the first-commit files not on the pom's excludes list).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1 framework=$2
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$aar/res"

# 1. AARs: classes onto the class paths, res/ through the filters aapt v1 needs.
packages=() rargs=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar) dir=$aar/x/$(basename "$f" .aar)
    if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
      for j in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
      touch "$dir"
    fi
    [ $scope = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res=$aar/res/$name
      if [ ! -d "$res" ]; then
        mkdir -p "$res"
        for d in "$dir"/res/*; do
          case $(basename "$d") in *-v31|*-v32|*-v33|*-v34|*-v35) continue;; esac
          cp -r "$d" "$res/"
        done
        find "$res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
          -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
        find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      rargs+=(-S "$res")
    fi
    if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done

# 2. Resources: app res first, so that it wins.
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${assets[@]}" \
  -S "$base/src/main/res" "${rargs[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norvatra.dragon
PROPS

# 3. Kotlin sources: the included files of src/main/java (Java ones too, for cross references).
ks=$target/kotlin-src
rm -rf "$ks"; mkdir -p "$ks"
excludes=$(sed -n '/BEGIN excludes/,/END excludes/ s#.*<exclude>\(.*\)</exclude>.*#\1#p' "$base/pom.xml")
printf '%s\n' "$excludes" | sed -e '/^$/d' -e 's#[.]#[.]#g' -e 's#\*\*$##' -e 's#^#^#' -e '/\/$/!s#$#$#' > "$target/excludes.re"
echo '^$' >> "$target/excludes.re"
(cd "$base/src/main/java" && find . -name '*.kt' -o -name '*.java' | sed 's#^\./##' | grep -vEf "$target/excludes.re") | while read -r f; do
  mkdir -p "$ks/$(dirname "$f")"; ln -s "$base/src/main/java/$f" "$ks/$f"
done

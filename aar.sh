#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies has
# copied every AAR of the resolved tree into target/aar/<scope>/.
# 1. unpacks each AAR; its classes.jar and libs/*.jar go into target/classes
#    (target/test-classes for test-scoped AARs), so kotlinc, javac and surefire see them;
# 2. runs aapt over src/main/res + every AAR's res/, writing R.java for ro.carzz and for every
#    library package into target/generated-sources/r and the resources into target/resources.ap_;
# 3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode);
# 4. links src/main/java, less the files and folders on left-out.txt, and stubs/ into target/src,
#    the one source folder that kotlinc and javac both compile.
set -euo pipefail
T=$PWD/target X=$PWD/target/aar-x FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$T/generated-sources/r" "$T/classes"; mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") d="$X/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  # aapt2-isms that Debian's aapt (v1) rejects: <id name=".."/>, formats on android: attrs, forward @id refs
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$out" -x module-info.class 2>/dev/null || [ $? = 11 ]; }; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=ro.carzz
PROPS
# aapt's javadoc makes up 80% of the 42 R.java files (86 MB): drop it, javac then takes 6 s instead of 15 s
find "$T/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +
rm -rf "$T/src"; cp -al src/main/java "$T/src"
{ grep -v '^\s*\(#\|$\)' left-out.txt || true; } | while read -r p; do rm -rf "$T/src/$p"; done
[ -d stubs ] && cp -al stubs/. "$T/src/"
true

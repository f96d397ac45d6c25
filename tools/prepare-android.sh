#!/bin/bash
# Runs in generate-sources: turns the AARs that maven-dependency-plugin copied into target/aar
# into class folders and resources, then has aapt build R.java and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# ARouter 1.5.2 is built on the support library: rewrite it (and its compiler) to AndroidX.
java -cp "$T/jetifier/*" tools/Jetify.java $T/aar/arouter-api-1.5.2.aar $T/aar/arouter-api-1.5.2.aar
java -cp "$T/jetifier/*" tools/Jetify.java $T/kapt-path/arouter-compiler-1.5.2.jar $T/kapt-path/arouter-compiler-1.5.2.jar
mkdir -p $T/aar-classes $T/classes $T/generated-sources/r
for f in $T/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  # kotlinc cannot read nested classes from its own output folder, so it gets aar-classes;
  # javac and surefire read target/classes.
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/aar-classes && unzip -qo "$d/classes.jar" -d $T/classes
done
res=(); pkgs=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# the project's modules read R through their own packages
pkgs+=(com.torvebex.lib_base com.torvebex.module_gold com.torvebex.module_home com.torvebex.module_shop com.torvebex.module_user)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

#!/bin/bash
# Builds R.java and the resource apk of the app from src/main/res and the AARs' res folders.
set -e
root=..; t=target; libs=$root/android-libs/target/aar
mkdir -p $t/generated-sources/r $t/test-config/com/android/tools
res=(-S $root/src/main/res)
# the in-house modules' R classes come from the same res folder
pkgs=(com.solrodor.commonui com.solrodor.passui com.miravio.pass.ui com.evrario.pass.ui com.evrario.imguploader
  com.evrario.websdk com.evrario.lib_android_websdk com.evrario.uploadimg com.evrario.tools.lib.lib_tool_hostmanager
  com.evrario.scan com.evrario.lib_ui_view_quickdel_edittext com.evrario.lib_ui_view_menulayout com.evrario.lib_cashier_core
  com.evrario.upgrade com.miravio.tools.lib.woodpecker)
for d in $libs/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  # some AARs (Bugly) ship R classes of other packages in libs/r-classes.jar: generate those R classes too
  if [ -f "$d/libs/r-classes.jar" ]; then
    for rp in $(unzip -Z1 "$d/libs/r-classes.jar" | sed -n 's#^\(.*\)/R\.class$#\1#p' | tr / .); do pkgs+=("$rp"); done
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# the app's assets (the web pages' bridge script)
assets=(); [ -d $root/src/main/assets ] && assets=(-A $root/src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M $root/src/main/AndroidManifest.xml "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  ${extra:+--extra-packages $extra} -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$(cd $root && pwd)/src/main/AndroidManifest.xml
android_custom_package=com.solrodor.merchant
EOT

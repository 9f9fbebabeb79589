set -e
T=target; rm -rf $T/res-work; mkdir -p $T/res-work $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=""; P=""
for f in $T/aar/*.aar; do n=$(basename $f .aar); rm -rf $T/aar/$n; mkdir -p $T/aar/$n; (cd $T/aar/$n && unzip -q -o ../$n.aar); done
for d in $T/aar/*/; do d=${d%/}
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../../$d/classes.jar )
  if [ -d $d/res ] && [ -n "$(find $d/res -type f | head -1)" ]; then
    n=$(basename $d); cp -r $d/res $T/res-work/$n; S="$S -S $T/res-work/$n"
    P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done
python3 tools/fixres.py $T/res-work/*
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages ${P#:} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=dz.compos.piecesdz
P
# android:lStar (API 31) is unknown to the API 29 framework that aapt links against; alias it to the library's own lStar
grep -rl "ColorStateListItem_lStar" $T/generated-sources/r | xargs sed -i -E 's/^(\s*public static (final )?int ColorStateListItem_lStar)( ?= ?[0-9x]+;)/\1\3\n    public static final int ColorStateListItem_android_lStar\3/'

#!/bin/bash
# Unpacks the AARs Maven copied to target/aar-files, puts their classes on the class paths and
# links the app's and the AARs' resources with Debian's aapt (v1, API 29 framework-res): writes R
# and target/aapt/resources.ap_, which Robolectric loads.
set -e
T=target; rm -rf $T/aars $T/aapt-ids; mkdir -p $T/aars $T/aapt-ids/values $T/aapt $T/generated-sources/aapt
for f in $T/aar-files/*/*.aar; do
  d=$T/aars/$(basename $(dirname $f))/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
done
# aapt v1 fixes: <id name=x/> shorthand, formats on framework attrs, fractions in dimens, API 30+ folders
sed -i -E -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="([^"]+)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
  $T/aars/main/*/res/values*/*.xml 2>/dev/null || true
rm -rf $T/aars/main/*/res/*-v3?
# every @+id declared up front (aapt v1 can't see an @id before its @+id)
{ echo '<resources>'; cat $T/aars/main/*/res/*/*.xml src/main/res/*/*.xml 2>/dev/null | grep -o '"@+id/[A-Za-z0-9_]*"' \
  | sort -u | sed -E 's#"@\+id/(.*)"#<item type="id" name="\1"/>#'; echo '</resources>'; } > $T/aapt-ids/values/ids.xml
for j in $T/aars/main/*/classes.jar $T/aars/main/*/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
for j in $T/aars/test/*/classes.jar; do [ -f $j ] && unzip -qo $j -d $T/test-classes; done
pkgs=$(for r in $T/aars/main/*/R.txt; do [ -s $r ] && sed -nE 's/.*package="([^"]+)".*/\1/p' $(dirname $r)/AndroidManifest.xml; done | sort -u | paste -sd:)
res=$(for r in $T/aars/main/*/res; do echo "-S $r"; done)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res -S $T/aapt-ids $res -A src/main/assets \
  --extra-packages $pkgs -J $T/generated-sources/aapt -F $T/aapt/resources.ap_

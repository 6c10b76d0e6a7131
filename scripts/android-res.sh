#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): Debian's aapt 1 compiles the app's and the
# libraries' resources into com.dcloud.webapp.R, each library's R and target/resources.ap_
# (with src/main/assets) for Robolectric; the aars' classes go to target/aar-classes for javac.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar-res $t/aar-classes $t/aar-unpacked $t/generated-sources/r $t/lib-r
mkdir -p $t/aar-res $t/aar-classes $t/generated-sources/r $t/lib-r

res_dirs=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d=$t/aar-unpacked/$name/
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d $t/aar-classes
    done
    if [ -d "$d"res ]; then
        cp -r "$d"res $t/aar-res/"$name"
        # aapt 1 does not read some aapt2 syntax
        find $t/aar-res/"$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        find $t/aar-res/"$name" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_dirs+=(-S $t/aar-res/"$name")
    fi
    if [ -s "$d"R.txt ]; then
        package=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
        cat "$d"R.txt >> $t/lib-r/"$package"
    fi
done

rm -f $t/aar-classes/module-info.class

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
    -J $t/generated-sources/r -F $t/resources.ap_ -A src/main/assets \
    -S src/main/res "${res_dirs[@]}" --output-text-symbols $t

# each library's R: its own names, with the values of the app-wide R.txt
for f in $t/lib-r/*; do
    package=$(basename "$f")
    out=$t/generated-sources/r/${package//.//}
    mkdir -p "$out"
    sort -u "$f" | awk -v package="$package" '
        NR == FNR { value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value); values[$2 " " $3] = value; next }
        ($2 " " $3) in values { fields[$2] = fields[$2] "        public static " $1 " " $3 " = " values[$2 " " $3] ";\n" }
        END {
            print "package " package ";\npublic final class R {"
            for (c in fields) print "    public static final class " c " {\n" fields[c] "    }"
            print "}"
        }' $t/R.txt - > "$out"/R.java
done

#!/bin/bash
# The Android steps Maven has no plugin for. Maven runs this in generate-sources (exec-maven-plugin),
# from the project directory, right after maven-dependency-plugin copied every AAR to
# target/aar-files/<scope>/ and the Kotlin Android Extensions jars to target/kae-jars/.
# Needs the Debian packages aapt, android-framework-res and unzip (build.sh installs them).
set -euo pipefail

T=target
SRC=$T/src-main        # what kotlinc and javac compile: src/main/java minus build-excludes.txt, plus R.java
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Android 10 = API 29
JAVAC=${JAVA_HOME:+$JAVA_HOME/bin/}javac

# 1. Sources: copy src/main/java without the files listed in build-excludes.txt.
rm -rf "$SRC" && mkdir -p "$SRC"
grep -v -e '^[[:space:]]*#' -e '^[[:space:]]*$' build-excludes.txt > $T/build-excludes.lst || true
tar -C src/main/java -cf - --exclude-from=$T/build-excludes.lst . | tar -C "$SRC" -xf -
#    The stand-ins for the SDKs that no registry serves (stubs/sdk) compile with the app.
tar -C stubs/sdk/java -cf - --exclude-from=$T/build-excludes.lst . | tar -C "$SRC" -xf -

# 2. Kotlin Android Extensions (synthetic view accessors) as a kotlinc plugin folder, target/kae-plugin:
#    the 1.9.22 plugin's classes, but registered by tools/KaeSyntheticsRegistrar.java, because the
#    plugin's own registrar fails the build on purpose since Kotlin 1.8.
K=$T/kae-plugin
rm -rf $K && mkdir -p $K/META-INF/services
unzip -qo $T/kae-jars/kotlin-android-extensions-*.jar -d $K -x 'META-INF/services/*'
"$JAVAC" -nowarn -d $K -cp "$(echo $T/kae-jars/*.jar | tr ' ' :)" tools/KaeSyntheticsRegistrar.java
echo kaecompat.KaeSyntheticsRegistrar > $K/META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar
echo org.jetbrains.kotlin.android.synthetic.AndroidCommandLineProcessor \
  > $K/META-INF/services/org.jetbrains.kotlin.compiler.plugin.CommandLineProcessor

# 3. AARs: classes.jar (+ libs/*.jar) go into the class output folders, which are on the class paths
#    (test-scoped AARs into target/test-classes); res/ goes into the resource link below.
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes
res=() rlibs=()
for aar in $T/aar-files/*/*.aar; do
  scope=${aar#$T/aar-files/}; scope=${scope%%/*}
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
  done
  [ "$scope" = test ] && continue
  # An AAR ships no R class, only R.txt (its symbols): it gets an R class after the link, in step 4.
  if [ -s "$d/R.txt" ]; then rlibs+=("$d"); fi
  [ -d "$d/res" ] || continue
  # aapt v1 fixups, on our extracted copy only, each keeping the meaning:
  #  - <id name=x/> is aapt2-only syntax for <item type="id" name=x/>          (activity, lifecycle, savedstate)
  #  - a format="" on a re-declared android: attr is an error in aapt v1       (constraintlayout 2.1)
  #  - android:lStar is an API 31 attr that API 29 lacks: declare a local attr
  #    with the same R field name (ColorStateListItem_android_lStar)          (core >= 1.7)
  find "$d/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' \
    -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/' {} +
  #  - aapt2 allows @id/x before @+id/x; aapt v1 does not: declare the AAR's ids up front
  mkdir -p "$d/res/values"
  { echo '<resources>'; sed -n 's/^int id \([^ ]*\) .*/<item type="id" name="\1"\/>/p' "$d/R.txt"; echo '</resources>'; } \
    > "$d/res/values/aapt1-ids.xml"
  res+=(-S "$d/res")
done

# Same forward-reference fix for the app's own layouts.
mkdir -p $T/generated-res/values
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res || true; } | sort -u | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > $T/generated-res/values/ids.xml

# 4. Link: the resource APK for Robolectric, the app's R.java, and all symbols with their values in
#    target/R.txt. The first -S wins; later ones are overlays (--auto-add-overlay adds what the first lacks).
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/generated-res "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J "$SRC" --output-text-symbols $T -F $T/resources.ap_
#    Each library's R class: its own symbols (its R.txt) with the values of this link (target/R.txt).
#    (aapt --extra-packages would also do, but writes ALL symbols into every library's R: ~5x slower javac.)
for d in "${rlibs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  mkdir -p "$SRC/${pkg//.//}"
  awk -v pkg="$pkg" 'NR == FNR { k = $2 " " $3; sub(/^[^ ]+ [^ ]+ [^ ]+ /, ""); value[k] = $0; next }
    ($2 " " $3) in value { f[$2] = f[$2] "    public static final " $1 " " $3 " = " value[$2 " " $3] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (t in f) print "  public static final class " t " {\n" f[t] "  }"
          print "}" }' $T/R.txt "$d/R.txt" > "$SRC/${pkg//.//}/R.java"
done

# 5. GlideApp/GlideRequests: Glide's annotation processor on the app's AppGlideModule, before kotlinc runs
#    (BaseActivity/BaseFragment name GlideRequests in their signatures).
GLIDE_MODULE=$SRC/cn/dormevia/feng/tools/FengGlideModule.java
if [ -f "$GLIDE_MODULE" ]; then
  APT=$(echo $T/apt-jars/*.jar | tr ' ' :)
  "$JAVAC" -nowarn -proc:only -s "$SRC" -d $T/apt-out -processorpath "$APT" -cp "$T/classes:$ANDROID_ALL:$APT" "$GLIDE_MODULE"
fi

# 6. Tell Robolectric (binary resources) where the manifest and the resource APK are.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOF

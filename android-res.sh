#!/bin/sh
# Run by Maven (generate-sources) after dependency:copy-dependencies has put every AAR, named
# groupId.artifactId-version.aar, into target/aar. It
#  1. unpacks each AAR and its classes.jar into target/classes (= on the compile and test class paths);
#  2. compiles src/main/res + the AARs' res/ with Debian's aapt into target/resources.ap_ and writes
#     R.java (constant ids) for the app and for each library whose code uses its own R.
set -eu
cd "$(dirname "$0")"
T=target
res= pkgs=
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -q "$aar" -d "$d"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if unzip -p "$d/classes.jar" | grep -aq "$(echo "$pkg" | tr . /)/R\\$"; then pkgs="$pkgs:$pkg"; fi
  case ${d##*/} in
    androidx.*) # jetified twin of a support lib: same res as it (aapt rejects the duplicate attrs),
                # and it re-ships android.support.v4.os.* etc., so take only its androidx/ classes
      unzip -qo "$d/classes.jar" 'androidx/*' -d $T/classes ;;
    *)
      unzip -qo "$d/classes.jar" -d $T/classes
      if [ -d "$d/res" ]; then res="$res -S $d/res"; fi ;;
  esac
done
mkdir -p $T/generated-sources/r
# the first -S wins on duplicates, so the app's res come first
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ -J $T/generated-sources/r \
  --extra-packages "$(echo "${pkgs#:}" | tr : '\n' | sort -u | paste -sd: -)"

#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml): unpacks the classes of every AAR into
# target/classes (jetifying those made for the old support library), adapts the AARs' resources
# to Debian's aapt1 and runs aapt once over the app's and the libraries' resources, making R
# classes and target/resources.ap_ (read by Robolectric).
# Argument: the build folder (target), where Maven put Jetifier's jars in target/jetifier.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
aars=$(tr ':' '\n' < "$target/aars.txt" | grep -v '^$' || true)
stamp=$target/resources.stamp

# Nothing to do when neither the AAR list nor the app's resources changed since the last run.
if [ -f "$stamp" ] && [ -f "$target/resources.ap_" ] && cmp -s "$target/aars.txt" "$stamp" \
   && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" -newer "$target/resources.ap_" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

rm -rf "$target/aars" "$target/jetified" "$target/generated-sources/aapt"
mkdir -p "$target/aars" "$target/jetified" "$target/classes" "$target/generated-sources/aapt"

# An AAR made for the old Android support library (its classes name android/support/ and nothing
# of androidx/) is first rewritten to AndroidX by Jetifier (build/Jetify.java), as Gradle does.
list=()
todo=()
for aar in $aars; do
  out=$aar
  if unzip -qo "$aar" classes.jar -d "$target/jetified/probe" 2>/dev/null; then
    refs=$(unzip -p "$target/jetified/probe/classes.jar" | grep -aoE 'android/support/|androidx/' | sort -u | paste -sd' ' - || true)
    if [ "$refs" = "android/support/" ]; then
      out=$target/jetified/$(basename "$aar")
      todo+=("$aar" "$out")
    fi
    rm -rf "$target/jetified/probe"
  fi
  list+=("$out")
done
if [ ${#todo[@]} -gt 0 ]; then
  java -cp "$target/jetifier/*" "$base/build/Jetify.java" "${todo[@]}"
fi

resdirs=()
packages=()
lstar=()
for aar in "${list[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$target/aars/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || true
    unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  done
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
  # An R class is needed only where the library's classes read one.
  if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\\$" || true)" != 0 ]; then
    packages+=("$pkg")
  fi
  [ -d "$dir/res" ] || continue
  # aapt1 does not know the -v30.. qualifiers of newer libraries.
  find "$dir/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
  # Expand aapt2's macros (<macro name="m">v</macro>) into their uses, then drop the definitions.
  cat "$dir"/res/values/*.xml 2>/dev/null | perl -0777 -ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }'  > "$dir/macros.tsv" || true
  if [ -s "$dir/macros.tsv" ]; then
    find "$dir/res" -name '*.xml' -print0 | xargs -0 perl -i -e '
      BEGIN { open my $f, "<", "'"$dir/macros.tsv"'"; while (<$f>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
      while (<>) { s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : $&/ge; s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; print }'
  fi
  for f in "$dir"/res/values*/*.xml; do
    [ -f "$f" ] || continue
    perl -0777 -i -pe '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g;' "$f"
    # android:lStar is API 31; note the styleables that hold it, then drop it.
    while read -r s; do lstar+=("$s"); done < <(perl -0777 -ne 'while (/<declare-styleable name="([^"]+)">((?:(?!<\/declare-styleable>).)*?)<attr name="android:lStar"\s*\/>/sg) { print "$1\n" }' "$f")
    perl -0777 -i -pe 's/\s*<attr name="android:lStar"\s*\/>//g' "$f"
  done
  find "$dir/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -i -pe 's/"\@id\//"\@+id\//g'
  resdirs+=(-S "$dir/res")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.zenratra.battleme$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"

# What aapt2 would have made: android:lStar (0x01010647) in each styleable that declared it.
if [ ${#lstar[@]} -gt 0 ]; then
  printf '%s\n' "${lstar[@]}" | sort -u > "$target/lstar.txt"
  find "$target/generated-sources/aapt" -name R.java -print0 | xargs -0 python3 "$base/build/lstar.py" "$target/lstar.txt"
fi
cp "$target/aars.txt" "$stamp"

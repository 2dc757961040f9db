#!/usr/bin/env bash
# Lists the compile errors of everything that the start reaches, while part of it still waits in
# src/unbuilt/java: the reached files of src/unbuilt/java are linked into target/cycle/src and
# compiled with src/main/java (Kotlin through Maven); then javac runs alone over the reached Java
# files, so that Java errors show even while Kotlin still fails (errors that only say a class
# written in Kotlin is missing are left out then).
# Usage: build/cycle.sh [START_FQCN...]   (default: com.zenratra.battleme.PreloadActivity)
# Output: target/cycle/kotlin.txt and target/cycle/java.txt, one error per line.
set -uo pipefail
cd "$(dirname "$0")/.."
starts=("${@:-com.zenratra.battleme.PreloadActivity}")
out=target/cycle
rm -rf "$out/src" "$out/javac" && mkdir -p "$out/src" "$out/javac"
python3 build/reach.py src/main/java src/unbuilt/java stubs/java -- "${starts[@]}" > "$out/files.txt"
grep '^src/unbuilt/java/' "$out/files.txt" | while read -r f; do
  rel=${f#src/unbuilt/java/}
  mkdir -p "$out/src/$(dirname "$rel")"
  ln -sf "$PWD/$f" "$out/src/$rel"
done
echo "$(wc -l < "$out/files.txt") files reached, $(grep -c '^src/unbuilt/' "$out/files.txt") of them in src/unbuilt"
mvn -B -o compile -Dunbuilt.dir="$PWD/$out/src" > "$out/maven.log" 2>&1
grep -E '^\[ERROR\] (file://)?/.*\.kt: \(' "$out/maven.log" | sed -E 's#^\[ERROR\] (file://)?##; s#'"$PWD/$out/src/"'#src/unbuilt/java/#; s#'"$PWD"'/##' | sort -u > "$out/kotlin.txt"
echo "kotlin: $(wc -l < "$out/kotlin.txt") errors (target/cycle/kotlin.txt)"
if grep -q 'exec (resources) on project' "$out/maven.log"; then
  echo "resources failed (aapt), so Kotlin did not run:"; grep ': error: ' "$out/maven.log" | head -20
fi
[ target/cp.txt -nt pom.xml ] || mvn -B -o -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt > /dev/null
grep '\.java$' "$out/files.txt" > "$out/java-files.txt"
find target/generated-sources/aapt -name '*.java' >> "$out/java-files.txt"
# Classes written in Kotlin: their absence alone is not a Java error while Kotlin fails.
grep '\.kt$' "$out/files.txt" | xargs grep -hoE '^(\w+ )*(class|object|interface) \w+' | awk '{print $NF}' | sort -u > "$out/kotlin-classes.txt"
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$out/javac" \
  -cp "target/classes:$(cat target/cp.txt)" @"$out/java-files.txt" > "$out/javac.log" 2>&1
python3 - "$out" "$PWD" <<'PY'
import re, sys
out, base = sys.argv[1], sys.argv[2]
kotlin = set(open(out + '/kotlin-classes.txt').read().split())
lines = open(out + '/javac.log', errors='replace').read().split('\n')
errs, i = [], 0
while i < len(lines):
    m = re.match(r'(.+\.java):(\d+): error: (.*)', lines[i])
    if m:
        detail = [l for l in lines[i + 1:i + 5] if re.match(r'\s+(symbol|location):', l)]
        sym = ' '.join(l.strip() for l in detail)
        name = re.search(r'symbol:\s+(?:class|variable|method)\s+(\w+)', sym)
        pkgname = re.search(r'package ([\w.]+) does not exist', m.group(3))
        skip = (name and name.group(1) in kotlin) or (m.group(3).startswith('cannot find symbol') and 'class' in sym and name and name.group(1) in kotlin)
        if not skip:
            errs.append('%s:%s: %s %s' % (m.group(1).replace(base + '/', ''), m.group(2), m.group(3), sym))
    i += 1
open(out + '/java.txt', 'w').write('\n'.join(sorted(set(errs))) + '\n')
print('java: %d errors (target/cycle/java.txt)' % len(set(errs)))
PY

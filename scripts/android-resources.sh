#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven resolved (their classes into
# target/classes, test AARs into target/test-classes), compiles the app's and the libraries'
# resources with Debian's aapt into target/resources.ap_, writes the libraries' R classes, checks
# the app's R.java against the ids aapt gave, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
A=$T/aars
GEN=$T/generated-sources/aapt
STAMP=$T/aapt.stamp
if [[ -f $STAMP && -z "$(find pom.xml scripts src/main/res src/main/AndroidManifest.xml \
      src/main/java/com/alvavan/entregas/R.java -newer "$STAMP")" ]]; then exit 0; fi
rm -rf "$A" "$GEN"; mkdir -p "$A" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

aars() { grep -o '/[^ ]*\.aar' "$1" | sort -u; }
unpack() { # $1 aar, $2 classes folder
  local d=$A/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [[ -f $j ]] && unzip -qq -o "$j" -d "$2" -x 'META-INF/*'
  done
  echo "$d"
}
res=(); pkgs=()
for aar in $(aars "$T/aars-main.txt"); do
  d=$(unpack "$aar" "$T/classes")
  [[ -d $d/res ]] || continue
  # aapt 1 does not know newer resource forms: rewrite the copies.
  find "$d/res" -maxdepth 1 -type d \( -name '*-v3[0-9]' -o -name '*-v[4-9][0-9]' \) -exec rm -rf {} +
  find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
    s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g' {} +
  res+=("$d/res")
  pkgs+=("$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
comm -13 <(aars "$T/aars-main.txt") <(aars "$T/aars-test.txt") | while read -r aar; do
  unpack "$aar" "$T/test-classes" >/dev/null
done
# Order the first -S wins by: app, material, appcompat, appcompat-resources, the rest.
first=(); rest=()
for r in "${res[@]}"; do
  case $r in */material-*) first=("$r" "${first[@]}");; */appcompat-[0-9]*|*/appcompat-resources-*) first+=("$r");; *) rest+=("$r");; esac
done
# Forward @id references: declare every @+id of all resource folders.
mkdir -p "$A/_ids/values"
{ echo '<resources>'
  grep -rhoE '@\+id/[^"]+' src/main/res "${res[@]}" | sed 's/@+id\///' | sort -u |
    sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$A/_ids/values/ids.xml"
args=()
for r in src/main/res "${first[@]}" "${rest[@]}" "$A/_ids"; do args+=(-S "$r"); done
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
  -M src/main/AndroidManifest.xml "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/resources.ap_" -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
mv "$GEN/com/alvavan/entregas/R.java" "$T/R-aapt.java"

# The app's R.java keeps its numbers: each resource that the app pins or its code names must
# have the same number in aapt's R.
python3 - "$T/R-aapt.java" src/main/java/com/alvavan/entregas/R.java <<'PY'
import glob, re, sys
def ids(path):
    out, cls = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m: cls = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
        if m: out[cls + '.' + m.group(1)] = int(m.group(2), 16)
    return out
given, ours = ids(sys.argv[1]), ids(sys.argv[2])
used = set(re.findall(r'<public type="(\w+)" name="([\w.]+)"', open('src/main/res/values/public.xml').read()))
used = {t + '.' + n.replace('.', '_') for t, n in used}
for f in glob.glob('src/main/java/**/*.java', recursive=True):
    used |= {m[0] + '.' + m[1] for m in re.findall(r'\bR\.(\w+)\.(\w+)', open(f, encoding='utf-8').read())}
bad = [f'{k}: R.java 0x{v:08x}, aapt 0x{given.get(k, 0):08x}' for k, v in ours.items()
       if k in used and given.get(k) != v]
if bad: sys.exit('R.java differs from aapt:\n' + '\n'.join(bad))
PY
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alvavan.entregas
PROPS
touch "$STAMP"

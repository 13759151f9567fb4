"""Copies each AAR's res/ (unpacked under target/aar) to target/res-libs, rewritten for Debian's
aapt 1; writes the framework names API 29 lacks as a small package (target/res-extra/fw, ids read
from android-all's android.R), every id declared up front (target/res-extra/ids), the order of the
-S folders and the library packages that get an R."""
import glob, os, re, shutil, subprocess, sys, zipfile

T, FW = sys.argv[1], sys.argv[2]
FIRST = ["material", "play-services-maps", "play-services-base", "play-services-basement",
         "constraintlayout", "appcompat", "appcompat-resources", "viewpager2", "recyclerview",
         "coordinatorlayout", "drawerlayout", "transition", "fragment", "activity"]
LAST = ["core"]
libs = sorted(d for d in os.listdir(f"{T}/aar") if os.path.isdir(f"{T}/aar/{d}/res"))
name = lambda d: d.rsplit("-", 1)[0]
rank = lambda d: (FIRST.index(name(d)) if name(d) in FIRST else
                  len(FIRST) + 1 + LAST.index(name(d)) if name(d) in LAST else len(FIRST))
libs.sort(key=rank)

packages = []
for d in sorted(os.listdir(f"{T}/aar")):
    pkg = re.search(r'package="([^"]+)"', open(f"{T}/aar/{d}/AndroidManifest.xml").read()).group(1)
    if pkg != "androidx.cardview":  # the app ships its own androidx/cardview/R.java
        packages.append(pkg)

files = {}
for d in libs:
    for f in glob.glob(f"{T}/aar/{d}/res/**/*.xml", recursive=True):
        files[f] = open(f, encoding="utf-8").read()

macros = {}
for text in files.values():
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))

def fix(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr [^>]*name="([^"]+)"', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
                if a.group(1).startswith("android:") and line.rstrip().endswith("/>"):
                    line = re.sub(r' format="[^"]*"', "", line)
            out.append(line)
        return "\n".join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)

for f, text in files.items():
    out = f.replace(f"{T}/aar/", f"{T}/res-libs/").replace("/res/", "/", 1)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w", encoding="utf-8").write(fix(text))
for f in glob.glob(f"{T}/aar/*/res/**/*", recursive=True):
    if os.path.isfile(f) and not f.endswith(".xml"):
        out = f.replace(f"{T}/aar/", f"{T}/res-libs/").replace("/res/", "/", 1)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        shutil.copy(f, out)

# Names of android: resources the libraries use and API 29's framework-res.apk lacks.
dump = subprocess.run(["aapt", "dump", "resources", FW], capture_output=True, text=True).stdout
have = set(re.findall(r"spec resource 0x\w+ android:(\w+/\w+):", dump))
app = [open(f, encoding="utf-8").read() for f in glob.glob("src/main/res/**/*.xml", recursive=True)]
used = set()
for text in list(files.values()) + app:
    used |= {"attr/" + n for n in re.findall(r'\bandroid:(\w+)="', text)}
    used |= {"attr/" + n for n in re.findall(r'name="android:(\w+)"', text)}
    used |= {t + "/" + n for t, n in re.findall(r'[@?]android:(\w+)/(\w+)', text)}
missing = sorted(u for u in used if u not in have)
rclass = {}
jar = f"{T}/android-all/android-all.jar"
for t in sorted({m.split("/")[0] for m in missing}):
    out = subprocess.run(["javap", "-cp", jar, "-constants", f"android.R${t}"],
                         capture_output=True, text=True).stdout
    rclass.update({f"{t}/{n}": int(v) for n, v in re.findall(r"int (\w+) = (-?\d+);", out)})
values = {"attr": '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
          "color": '<color name="%s">#ff808080</color>', "dimen": '<dimen name="%s">0dp</dimen>'}
os.makedirs(f"{T}/res-extra/fw/res/values", exist_ok=True)
pub, defs = [], []
for m in missing:
    t, n = m.split("/")
    if m in rclass and t in values:
        pub.append(f'  <public type="{t}" name="{n}" id="0x{rclass[m] & 0xffffffff:08x}"/>')
        defs.append("  " + values[t] % n)
    else:
        print("framework lacks", m, file=sys.stderr)
open(f"{T}/res-extra/fw/res/values/public.xml", "w").write(
    "<resources>\n" + "\n".join(defs + pub) + "\n</resources>\n")
open(f"{T}/res-extra/fw/AndroidManifest.xml", "w").write(
    '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')

ids = set()
for text in list(files.values()) + app:
    ids |= set(re.findall(r'@\+?id/([\w.]+)', text))
os.makedirs(f"{T}/res-extra/ids/values", exist_ok=True)
open(f"{T}/res-extra/ids/values/ids.xml", "w").write("<resources>\n" + "".join(
    f'  <item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")
open(f"{T}/res-libs/order", "w").write(" ".join(d for d in libs if os.path.isdir(f"{T}/res-libs/{d}")))
open(f"{T}/res-libs/packages", "w").write(":".join(packages))
